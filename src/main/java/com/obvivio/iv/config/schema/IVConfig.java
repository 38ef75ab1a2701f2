/*
 * Holds a parsed viewer configuration as plain fields, one for each child of the root element.
 * Castor fills the fields through IVConfigDescriptor's handlers, and the application reads them
 * back through the getters. The static unmarshal method reads a whole document into a new
 * IVConfig, whose nested objects are built the same way.
 */
package com.obvivio.iv.config.schema;

/**
 * The root of the viewer configuration file: running mode, export and page options, UI defaults, the
 * features allowed per role and display mode, and the functions of the calculation dialog.
 * Bound to XML by IVConfigDescriptor.
 */
public class IVConfig implements java.io.Serializable {

	/**
	 * This field is null when the file has no RunningMode element; the other fields likewise stay
	 * null when their element is absent.
	 */
	private com.obvivio.iv.config.schema.types.RunningModeType _runningMode;

	private java.lang.String _exportNameConfig;

	private java.lang.String _floatingFooter;

	private java.lang.String _viewPort;

	private UIConfig _uIConfig;

	private Features _features;

	private CalculationDialog _calculationDialog;

	public com.obvivio.iv.config.schema.types.RunningModeType getRunningMode() {
		return this._runningMode;
	}

	public void setRunningMode(com.obvivio.iv.config.schema.types.RunningModeType runningMode) {
		this._runningMode = runningMode;
	}

	public java.lang.String getExportNameConfig() {
		return this._exportNameConfig;
	}

	public void setExportNameConfig(java.lang.String exportNameConfig) {
		this._exportNameConfig = exportNameConfig;
	}

	public java.lang.String getFloatingFooter() {
		return this._floatingFooter;
	}

	public void setFloatingFooter(java.lang.String floatingFooter) {
		this._floatingFooter = floatingFooter;
	}

	public java.lang.String getViewPort() {
		return this._viewPort;
	}

	public void setViewPort(java.lang.String viewPort) {
		this._viewPort = viewPort;
	}

	/**
	 * Returns the stored object itself, so changes made through it show in this configuration.
	 */
	public UIConfig getUIConfig() {
		return this._uIConfig;
	}

	public void setUIConfig(UIConfig uIConfig) {
		this._uIConfig = uIConfig;
	}

	public Features getFeatures() {
		return this._features;
	}

	public void setFeatures(Features features) {
		this._features = features;
	}

	public CalculationDialog getCalculationDialog() {
		return this._calculationDialog;
	}

	public void setCalculationDialog(CalculationDialog calculationDialog) {
		this._calculationDialog = calculationDialog;
	}

	/**
	 * Reads a whole configuration file.
	 */
	public static com.obvivio.iv.config.schema.IVConfig unmarshal(java.io.Reader reader)
		throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException
	{
		// Castor finds IVConfigDescriptor by class name and builds the whole tree from the reader;
		// the declared exceptions come from Castor when the XML can't be read or breaks the
		// descriptors' rules.
		return (com.obvivio.iv.config.schema.IVConfig) org.exolab.castor.xml.Unmarshaller.unmarshal(com.obvivio.iv.config.schema.IVConfig.class, reader);
	}

}
