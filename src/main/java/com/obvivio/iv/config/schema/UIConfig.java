/*
 * Holds the viewer UI defaults read from XML: three booleans and two strings. Each boolean has a
 * has-flag that its setter raises and its delete method lowers, so UIConfigDescriptor can tell an
 * absent element from one given as false. The strings need no flag, because null means absent.
 */
package com.obvivio.iv.config.schema;

/**
 * Defaults for the viewer user interface, passed to the client as they are.
 * Bound to XML by UIConfigDescriptor.
 */
public class UIConfig implements java.io.Serializable {

	/**
	 * Meaningful only when hasShowToc is true; false when never set.
	 */
	private boolean _showToc;

	/**
	 * Whether ShowToc was given in the file.
	 */
	private boolean _hasShowToc;

	/**
	 * Null when DefaultSavingFolder was not given.
	 */
	private java.lang.String _defaultSavingFolder;

	private boolean _showParameterPanel;

	/**
	 * Whether ShowParameterPanel was given in the file.
	 */
	private boolean _hasShowParameterPanel;

	private boolean _showFacebookCommentPanel;

	/**
	 * Whether ShowFacebookCommentPanel was given in the file.
	 */
	private boolean _hasShowFacebookCommentPanel;

	/**
	 * Null when DefaultPrintFormat was not given.
	 */
	private java.lang.String _defaultPrintFormat;

	public boolean getShowToc() {
		return this._showToc;
	}

	public void setShowToc(boolean showToc) {
		this._showToc = showToc;
		this._hasShowToc = true;
	}

	public boolean hasShowToc() {
		return this._hasShowToc;
	}

	/**
	 * Lowers only the flag: getShowToc still returns the last value set, so callers should check
	 * hasShowToc first.
	 */
	public void deleteShowToc() {
		this._hasShowToc = false;
	}

	public java.lang.String getDefaultSavingFolder() {
		return this._defaultSavingFolder;
	}

	public void setDefaultSavingFolder(java.lang.String defaultSavingFolder) {
		this._defaultSavingFolder = defaultSavingFolder;
	}

	public boolean getShowParameterPanel() {
		return this._showParameterPanel;
	}

	public void setShowParameterPanel(boolean showParameterPanel) {
		this._showParameterPanel = showParameterPanel;
		this._hasShowParameterPanel = true;
	}

	public boolean hasShowParameterPanel() {
		return this._hasShowParameterPanel;
	}

	/**
	 * As with ShowToc, the stored value is kept and only the flag drops.
	 */
	public void deleteShowParameterPanel() {
		this._hasShowParameterPanel = false;
	}

	public boolean getShowFacebookCommentPanel() {
		return this._showFacebookCommentPanel;
	}

	public void setShowFacebookCommentPanel(boolean showFacebookCommentPanel) {
		this._showFacebookCommentPanel = showFacebookCommentPanel;
		this._hasShowFacebookCommentPanel = true;
	}

	public boolean hasShowFacebookCommentPanel() {
		return this._hasShowFacebookCommentPanel;
	}

	public void deleteShowFacebookCommentPanel() {
		this._hasShowFacebookCommentPanel = false;
	}

	public java.lang.String getDefaultPrintFormat() {
		return this._defaultPrintFormat;
	}

	public void setDefaultPrintFormat(java.lang.String defaultPrintFormat) {
		this._defaultPrintFormat = defaultPrintFormat;
	}

}
