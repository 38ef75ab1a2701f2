package com.obvivio.common.config.schema;

/**
 * Class ODA_Config.
 */
public class ODA_Config implements java.io.Serializable {

  // --------------------------/
  // - Class/Member Variables -
  // --------------------------/

  private java.lang.String _name;

  /**
   * Starts true, so a fresh instance reads as enabled even though hasEnabledInEnterpriseMode() is
   * false; the descriptor's getValue then returns null and no element is written.
   */
  private boolean _enabledInEnterpriseMode = true;

  /**
   * keeps track of state for field: _enabledInEnterpriseMode
   */
  private boolean _has_enabledInEnterpriseMode;

  /**
   * Starts true like the enterprise flag, and the paired _has_ flag starts false, so the default
   * is readable but counts as unset for marshalling.
   */
  private boolean _enabledInWorkgroupMode = true;

  /**
   * keeps track of state for field: _enabledInWorkgroupMode
   */
  private boolean _has_enabledInWorkgroupMode;

  private java.lang.String _displayName;

  private java.lang.String _description;

  private java.lang.String _datasourceExtensionId;

  private java.lang.String _datasourceDisplayName;

  private java.lang.String _datasetExtensionId;

  private java.lang.String _datasetDisplayName;

  private java.lang.String _odaDriverClass;

  private java.lang.String _odaURL;

  private java.lang.String _odaUser;

  private java.lang.String _odaPassword;

  private java.lang.String _dataObject;

  private java.lang.String _queryText;

  private OdaColumns _odaColumns;

  private java.lang.String _entryPoint;

  // ----------------/
  // - Constructors -
  // ----------------/

  public ODA_Config() {
    super();
  }

  // -----------/
  // - Methods -
  // -----------/

  public void deleteEnabledInEnterpriseMode() {
    // Clears only the "has been set" flag and leaves the boolean value as it was, so after a
    // delete the getter still returns the last value set (or true) while marshalling treats the
    // field as absent.
    this._has_enabledInEnterpriseMode = false;
  }

  /**
   * Same rule as deleteEnabledInEnterpriseMode(): the stored value survives and only the presence
   * flag is cleared.
   */
  public void deleteEnabledInWorkgroupMode() {
    this._has_enabledInWorkgroupMode = false;
  }

  /**
   * Returns the value of field 'dataObject'.
   * 
   * @return the value of field 'dataObject'.
   */
  public java.lang.String getDataObject() {
    return this._dataObject;
  }

  /**
   * Returns the value of field 'datasetDisplayName'.
   * 
   * @return the value of field 'datasetDisplayName'.
   */
  public java.lang.String getDatasetDisplayName() {
    return this._datasetDisplayName;
  }

  /**
   * Returns the value of field 'datasetExtensionId'.
   * 
   * @return the value of field 'datasetExtensionId'.
   */
  public java.lang.String getDatasetExtensionId() {
    return this._datasetExtensionId;
  }

  /**
   * Returns the value of field 'datasourceDisplayName'.
   * 
   * @return the value of field 'datasourceDisplayName'.
   */
  public java.lang.String getDatasourceDisplayName() {
    return this._datasourceDisplayName;
  }

  /**
   * Returns the value of field 'datasourceExtensionId'.
   * 
   * @return the value of field 'datasourceExtensionId'.
   */
  public java.lang.String getDatasourceExtensionId() {
    return this._datasourceExtensionId;
  }

  /**
   * Returns the value of field 'description'.
   * 
   * @return the value of field 'description'.
   */
  public java.lang.String getDescription() {
    return this._description;
  }

  /**
   * Returns the value of field 'displayName'.
   * 
   * @return the value of field 'displayName'.
   */
  public java.lang.String getDisplayName() {
    return this._displayName;
  }

  /**
   * Returns the value of field 'enabledInEnterpriseMode'.
   * 
   * @return the value of field 'enabledInEnterpriseMode'.
   */
  public boolean getEnabledInEnterpriseMode() {
    // A primitive can't be null, so this can't tell "false" from "never set"; check
    // hasEnabledInEnterpriseMode() first when that matters.
    return this._enabledInEnterpriseMode;
  }

  /**
   * Returns the value of field 'enabledInWorkgroupMode'.
   * 
   * @return the value of field 'enabledInWorkgroupMode'.
   */
  public boolean getEnabledInWorkgroupMode() {
    // Check hasEnabledInWorkgroupMode() to tell an explicit value from the default true.
    return this._enabledInWorkgroupMode;
  }

  /**
   * Returns the value of field 'entryPoint'.
   * 
   * @return the value of field 'entryPoint'.
   */
  public java.lang.String getEntryPoint() {
    return this._entryPoint;
  }

  /**
   * Returns the value of field 'name'.
   * 
   * @return the value of field 'name'.
   */
  public java.lang.String getName() {
    return this._name;
  }

  /**
   * Returns the value of field 'odaColumns'.
   * 
   * @return the value of field 'odaColumns'.
   */
  public OdaColumns getOdaColumns() {
    return this._odaColumns;
  }

  /**
   * Returns the value of field 'odaDriverClass'.
   * 
   * @return the value of field 'odaDriverClass'.
   */
  public java.lang.String getOdaDriverClass() {
    return this._odaDriverClass;
  }

  /**
   * Returns the value of field 'odaPassword'.
   * 
   * @return the value of field 'odaPassword'.
   */
  public java.lang.String getOdaPassword() {
    return this._odaPassword;
  }

  /**
   * Returns the value of field 'odaURL'.
   * 
   * @return the value of field 'odaURL'.
   */
  public java.lang.String getOdaURL() {
    return this._odaURL;
  }

  /**
   * Returns the value of field 'odaUser'.
   * 
   * @return the value of field 'odaUser'.
   */
  public java.lang.String getOdaUser() {
    return this._odaUser;
  }

  /**
   * Returns the value of field 'queryText'.
   * 
   * @return the value of field 'queryText'.
   */
  public java.lang.String getQueryText() {
    return this._queryText;
  }

  /**
   * Method hasEnabledInEnterpriseMode.
   * 
   * @return true if the field 'enabledInEnterpriseMode' has been
   * set
   */
  public boolean hasEnabledInEnterpriseMode() {
    return this._has_enabledInEnterpriseMode;
  }

  /**
   * Method hasEnabledInWorkgroupMode.
   * 
   * @return true if the field 'enabledInWorkgroupMode' has been
   * set
   */
  public boolean hasEnabledInWorkgroupMode() {
    return this._has_enabledInWorkgroupMode;
  }

  /**
   * Method isValid.
   * 
   * @return true if this object is valid according to the schema
   */
  public boolean isValid() {
    // Turns the ValidationException from validate() into a boolean, so the failure message is
    // lost; call validate() directly to see which field broke the rules.
    try {
      this.validate();
    } catch (org.exolab.castor.xml.ValidationException vex) {
      return false;
    }
    return true;
  }

  /**
   * 
   * 
   * @param out
   */
  public void marshal(final java.io.Writer out) throws org.exolab.castor.xml.MarshalException,
      org.exolab.castor.xml.ValidationException {
    // Marshaller.marshal(Object, Writer) finds ODA_ConfigDescriptor by class name, so renaming or
    // moving either class breaks marshalling.
    org.exolab.castor.xml.Marshaller.marshal(this, out);
  }

  /**
   * 
   * 
   * @param handler
   */
  public void marshal(final org.xml.sax.ContentHandler handler) throws java.io.IOException,
      org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    org.exolab.castor.xml.Marshaller.marshal(this, handler);
  }

  /**
   * Sets the value of field 'dataObject'.
   * 
   * @param dataObject the value of field 'dataObject'.
   */
  public void setDataObject(final java.lang.String dataObject) {
    this._dataObject = dataObject;
  }

  /**
   * Sets the value of field 'datasetDisplayName'.
   * 
   * @param datasetDisplayName the value of field
   * 'datasetDisplayName'.
   */
  public void setDatasetDisplayName(final java.lang.String datasetDisplayName) {
    this._datasetDisplayName = datasetDisplayName;
  }

  /**
   * Sets the value of field 'datasetExtensionId'.
   * 
   * @param datasetExtensionId the value of field
   * 'datasetExtensionId'.
   */
  public void setDatasetExtensionId(final java.lang.String datasetExtensionId) {
    this._datasetExtensionId = datasetExtensionId;
  }

  /**
   * Sets the value of field 'datasourceDisplayName'.
   * 
   * @param datasourceDisplayName the value of field
   * 'datasourceDisplayName'.
   */
  public void setDatasourceDisplayName(final java.lang.String datasourceDisplayName) {
    this._datasourceDisplayName = datasourceDisplayName;
  }

  /**
   * Sets the value of field 'datasourceExtensionId'.
   * 
   * @param datasourceExtensionId the value of field
   * 'datasourceExtensionId'.
   */
  public void setDatasourceExtensionId(final java.lang.String datasourceExtensionId) {
    this._datasourceExtensionId = datasourceExtensionId;
  }

  /**
   * Sets the value of field 'description'.
   * 
   * @param description the value of field 'description'.
   */
  public void setDescription(final java.lang.String description) {
    this._description = description;
  }

  /**
   * Sets the value of field 'displayName'.
   * 
   * @param displayName the value of field 'displayName'.
   */
  public void setDisplayName(final java.lang.String displayName) {
    this._displayName = displayName;
  }

  /**
   * Sets the value of field 'enabledInEnterpriseMode'.
   * 
   * @param enabledInEnterpriseMode the value of field
   * 'enabledInEnterpriseMode'.
   */
  public void setEnabledInEnterpriseMode(final boolean enabledInEnterpriseMode) {
    // Both lines are needed: without setting the _has_ flag the descriptor's getValue returns null
    // and the value is dropped on marshal.
    this._enabledInEnterpriseMode = enabledInEnterpriseMode;
    this._has_enabledInEnterpriseMode = true;
  }

  /**
   * Sets the value of field 'enabledInWorkgroupMode'.
   * 
   * @param enabledInWorkgroupMode the value of field
   * 'enabledInWorkgroupMode'.
   */
  public void setEnabledInWorkgroupMode(final boolean enabledInWorkgroupMode) {
    // The presence flag must be set with the value, for the same reason as
    // setEnabledInEnterpriseMode().
    this._enabledInWorkgroupMode = enabledInWorkgroupMode;
    this._has_enabledInWorkgroupMode = true;
  }

  /**
   * Sets the value of field 'entryPoint'.
   * 
   * @param entryPoint the value of field 'entryPoint'.
   */
  public void setEntryPoint(final java.lang.String entryPoint) {
    this._entryPoint = entryPoint;
  }

  /**
   * Sets the value of field 'name'.
   * 
   * @param name the value of field 'name'.
   */
  public void setName(final java.lang.String name) {
    this._name = name;
  }

  /**
   * Sets the value of field 'odaColumns'.
   * 
   * @param odaColumns the value of field 'odaColumns'.
   */
  public void setOdaColumns(final OdaColumns odaColumns) {
    this._odaColumns = odaColumns;
  }

  /**
   * Sets the value of field 'odaDriverClass'.
   * 
   * @param odaDriverClass the value of field 'odaDriverClass'.
   */
  public void setOdaDriverClass(final java.lang.String odaDriverClass) {
    this._odaDriverClass = odaDriverClass;
  }

  /**
   * Sets the value of field 'odaPassword'.
   * 
   * @param odaPassword the value of field 'odaPassword'.
   */
  public void setOdaPassword(final java.lang.String odaPassword) {
    this._odaPassword = odaPassword;
  }

  /**
   * Sets the value of field 'odaURL'.
   * 
   * @param odaURL the value of field 'odaURL'.
   */
  public void setOdaURL(final java.lang.String odaURL) {
    this._odaURL = odaURL;
  }

  /**
   * Sets the value of field 'odaUser'.
   * 
   * @param odaUser the value of field 'odaUser'.
   */
  public void setOdaUser(final java.lang.String odaUser) {
    this._odaUser = odaUser;
  }

  /**
   * Sets the value of field 'queryText'.
   * 
   * @param queryText the value of field 'queryText'.
   */
  public void setQueryText(final java.lang.String queryText) {
    this._queryText = queryText;
  }

  /**
   * 
   * 
   * @param reader
   * @return the unmarshaled ODA_Config
   */
  public static ODA_Config unmarshal(final java.io.Reader reader)
      throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
    // The cast holds because the target class is passed in; a document whose root does not map to
    // ODA_Config fails inside Unmarshaller rather than here.
    return (ODA_Config) org.exolab.castor.xml.Unmarshaller.unmarshal(ODA_Config.class, reader);
  }

  /**
   * Checks the rules registered in ODA_ConfigDescriptor, such as name, datasourceExtensionId,
   * datasetExtensionId and entryPoint each needing at least one occurrence.
   */
  public void validate() throws org.exolab.castor.xml.ValidationException {
    final org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
    validator.validate(this);
  }
}
