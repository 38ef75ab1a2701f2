package com.obvivio.common.config.schema;

/**
 * Castor-bound bean for the Action element; ActionDescriptor maps each field to a child element of
 * the same name.
 */
public class Action implements java.io.Serializable
{
  private java.lang.String _name;

  /**
   * Defaults to true; since a primitive cannot be null, _has_enabled records whether a value was
   * set explicitly.
   */
  private boolean _enabled = true;

  /** keeps track of state for field: _enabled */
  private boolean _has_enabled;

  private java.lang.String _helpText;

  private java.lang.String _displayName;

  private java.lang.String _description;

  public Action ( ) 
  {
    super();
  }

  public void deleteEnabled()
  {
      // Clears only the flag; _enabled keeps its last value, so getEnabled still returns it while
      // the descriptor reports the field as absent.
      this._has_enabled= false;
  }

  /**
    *
    * @return the value of field 'Description'.
    */
  public java.lang.String getDescription()
  {
      return this._description;
  }

  /**
    *
    * @return the value of field 'DisplayName'.
    */
  public java.lang.String getDisplayName()
  {
      return this._displayName;
  }

  /**
    *
    * @return the value of field 'Enabled'.
    */
  public boolean getEnabled()
  {
      return this._enabled;
  }

  /**
    *
    * @return the value of field 'HelpText'.
    */
  public java.lang.String getHelpText()
  {
      return this._helpText;
  }

  /**
    *
    * @return the value of field 'Name'.
    */
  public java.lang.String getName()
  {
      return this._name;
  }

  /**
    *
    * @return boolean
    */
  public boolean hasEnabled()
  {
      return this._has_enabled;
  }

  /**
    *
    * @return boolean
    */
  public boolean isValid()
  {
      // Only a ValidationException becomes false; any other exception still propagates.
      try {
          validate();
      }
      catch (org.exolab.castor.xml.ValidationException vex) {
          return false;
      }
      return true;
  }

  /**
    *
    * @param out
    * @throws org.exolab.castor.xml.MarshalException
    * @throws org.exolab.castor.xml.ValidationException
    */
  public void marshal(java.io.Writer out)
      throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
  {
      org.exolab.castor.xml.Marshaller.marshal(this, out);
  }

  /**
    *
    * @param handler
    * @throws java.io.IOException if an IOException occurs during
    * marshaling
    * @throws org.exolab.castor.xml.ValidationException if this
    * object is an invalid instance according to the schema
    * @throws org.exolab.castor.xml.MarshalException if object is
    * null or if any SAXException is thrown during marshaling
    */
  public void marshal(org.xml.sax.ContentHandler handler)
      throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
  {
      org.exolab.castor.xml.Marshaller.marshal(this, handler);
  }

  /**
    *
    * @param Description the value of field 'Description'.
    */
  public void setDescription(java.lang.String Description)
  {
      this._description = Description;
  }

  /**
    *  set the notion of a display name
    * 
    * @param displayName The value of the display name
    */
  public void setDisplayName(java.lang.String displayName)
  {
      this._displayName = displayName;
  }

  /**
    *
    * @param Enabled the value of field 'Enabled'.
    */
  public void setEnabled(boolean Enabled)
  {
      this._enabled = Enabled;
      // Setting even the default value marks the field as present.
      this._has_enabled = true;
  }

  /**
    *
    * @param HelpText the value of field 'HelpText'.
    */
  public void setHelpText(java.lang.String HelpText)
  {
      this._helpText = HelpText;
  }

  /**
    *  set the name of the action
    * 
    * @param name the name of the action
    */
  public void setName(java.lang.String name)
  {
      this._name = name;
  }

  /**
    *
    * @param reader
    * @throws org.exolab.castor.xml.MarshalException if object is
    * null or if any SAXException is thrown during marshaling
    * @throws org.exolab.castor.xml.ValidationException if this
    * object is an invalid instance according to the schema
    * @return the unmarshaled Action
    */
  public static com.obvivio.common.config.schema.Action unmarshal(java.io.Reader reader)
      throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
  {
      return (com.obvivio.common.config.schema.Action) org.exolab.castor.xml.Unmarshaller.unmarshal(com.obvivio.common.config.schema.Action.class, reader);
  }

  /**
    *
    * @throws org.exolab.castor.xml.ValidationException if this
    * object is an invalid instance according to the schema
    */
  public void validate()
      throws org.exolab.castor.xml.ValidationException
  {
      org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
      validator.validate(this);
  }

}
