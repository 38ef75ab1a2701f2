/*
 * A fixed set of feature names, each pairing an int code (0 to 52) with a case-sensitive string
 * such as "Print". A static Hashtable keyed by that string backs valueOf for lookups and enumerate
 * for listing. toString gives back the string, so valueOf(x.toString()) returns x for every
 * constant, and readResolve uses the same lookup to swap a deserialized copy for the shared
 * constant. The table is filled only after all constants exist, because its field is declared
 * below them.
 */
package com.obvivio.iv.config.schema.types;

public class FeatureNameType implements java.io.Serializable {
	/**
	 * Codes start at 0 and rise by one in declaration order, so each constant's code equals its
	 * position in this list, for example PRINT is 2 and SORT is 19.
	 */
	public static final int SAVEDESIGN_TYPE = 0;
	/**
	 * The second constructor argument is the exact key that init registers and valueOf looks up.
	 * "SaveDesign" is found, but "savedesign" or "SAVEDESIGN" is not.
	 */
	public static final FeatureNameType SAVEDESIGN = new FeatureNameType(SAVEDESIGN_TYPE, "SaveDesign");
	public static final int SAVEDOCUMENT_TYPE = 1;
	public static final FeatureNameType SAVEDOCUMENT = new FeatureNameType(SAVEDOCUMENT_TYPE, "SaveDocument");
	public static final int PRINT_TYPE = 2;
	public static final FeatureNameType PRINT = new FeatureNameType(PRINT_TYPE, "Print");
	public static final int SERVERPRINT_TYPE = 3;
	public static final FeatureNameType SERVERPRINT = new FeatureNameType(SERVERPRINT_TYPE, "ServerPrint");
	public static final int EXPORTREPORT_TYPE = 4;
	public static final FeatureNameType EXPORTREPORT = new FeatureNameType(EXPORTREPORT_TYPE, "ExportReport");
	public static final int FACEBOOKCOMMENTS_TYPE = 5;
	public static final FeatureNameType FACEBOOKCOMMENTS = new FeatureNameType(FACEBOOKCOMMENTS_TYPE, "FacebookComments");
	public static final int EXPORTELEMENT_TYPE = 6;
	public static final FeatureNameType EXPORTELEMENT = new FeatureNameType(EXPORTELEMENT_TYPE, "ExportElement");
	public static final int EXPORTDATA_TYPE = 7;
	public static final FeatureNameType EXPORTDATA = new FeatureNameType(EXPORTDATA_TYPE, "ExportData");
	public static final int EXPORTELEMENTDATA_TYPE = 8;
	public static final FeatureNameType EXPORTELEMENTDATA = new FeatureNameType(EXPORTELEMENTDATA_TYPE, "ExportElementData");
	public static final int TOC_TYPE = 9;
	public static final FeatureNameType TOC = new FeatureNameType(TOC_TYPE, "Toc");
	public static final int HIDESHOWITEMS_TYPE = 10;
	public static final FeatureNameType HIDESHOWITEMS = new FeatureNameType(HIDESHOWITEMS_TYPE, "HideShowItems");
	public static final int COLUMNEDIT_TYPE = 11;
	public static final FeatureNameType COLUMNEDIT = new FeatureNameType(COLUMNEDIT_TYPE, "ColumnEdit");
	public static final int REORDERCOLUMNS_TYPE = 12;
	public static final FeatureNameType REORDERCOLUMNS = new FeatureNameType(REORDERCOLUMNS_TYPE, "ReorderColumns");
	public static final int CALCULATEDCOLUMN_TYPE = 13;
	public static final FeatureNameType CALCULATEDCOLUMN = new FeatureNameType(CALCULATEDCOLUMN_TYPE, "CalculatedColumn");
	public static final int DELETECOLUMN_TYPE = 14;
	public static final FeatureNameType DELETECOLUMN = new FeatureNameType(DELETECOLUMN_TYPE, "DeleteColumn");
	public static final int RESIZE_TYPE = 15;
	public static final FeatureNameType RESIZE = new FeatureNameType(RESIZE_TYPE, "Resize");
	public static final int SUPPRESSDUPLICATE_TYPE = 16;
	public static final FeatureNameType SUPPRESSDUPLICATE = new FeatureNameType(SUPPRESSDUPLICATE_TYPE, "SuppressDuplicate");
	public static final int GROUPEDIT_TYPE = 17;
	public static final FeatureNameType GROUPEDIT = new FeatureNameType(GROUPEDIT_TYPE, "GroupEdit");
	public static final int MOVECOLUMN_TYPE = 18;
	public static final FeatureNameType MOVECOLUMN = new FeatureNameType(MOVECOLUMN_TYPE, "MoveColumn");
	public static final int SORT_TYPE = 19;
	public static final FeatureNameType SORT = new FeatureNameType(SORT_TYPE, "Sort");
	public static final int ADVANCEDSORT_TYPE = 20;
	public static final FeatureNameType ADVANCEDSORT = new FeatureNameType(ADVANCEDSORT_TYPE, "AdvancedSort");
	public static final int FILTER_TYPE = 21;
	public static final FeatureNameType FILTER = new FeatureNameType(FILTER_TYPE, "Filter");
	public static final int CHARTSUBTYPE_TYPE = 22;
	public static final FeatureNameType CHARTSUBTYPE = new FeatureNameType(CHARTSUBTYPE_TYPE, "ChartSubType");
	public static final int FLASHGADGETTYPE_TYPE = 23;
	public static final FeatureNameType FLASHGADGETTYPE = new FeatureNameType(FLASHGADGETTYPE_TYPE, "FlashGadgetType");
	public static final int CHARTPROPERTY_TYPE = 24;
	public static final FeatureNameType CHARTPROPERTY = new FeatureNameType(CHARTPROPERTY_TYPE, "ChartProperty");
	public static final int TOPBOTTOMNFILTER_TYPE = 25;
	public static final FeatureNameType TOPBOTTOMNFILTER = new FeatureNameType(TOPBOTTOMNFILTER_TYPE, "TopBottomNFilter");
	public static final int AGGREGATION_TYPE = 26;
	public static final FeatureNameType AGGREGATION = new FeatureNameType(AGGREGATION_TYPE, "Aggregation");
	public static final int TEXTEDIT_TYPE = 27;
	public static final FeatureNameType TEXTEDIT = new FeatureNameType(TEXTEDIT_TYPE, "TextEdit");
	public static final int COLLAPSEEXPAND_TYPE = 28;
	public static final FeatureNameType COLLAPSEEXPAND = new FeatureNameType(COLLAPSEEXPAND_TYPE, "CollapseExpand");
	public static final int FORMAT_TYPE = 29;
	public static final FeatureNameType FORMAT = new FeatureNameType(FORMAT_TYPE, "Format");
	public static final int SHARESTYLE_TYPE = 30;
	public static final FeatureNameType SHARESTYLE = new FeatureNameType(SHARESTYLE_TYPE, "ShareStyle");
	public static final int SHAREFORMAT_TYPE = 31;
	public static final FeatureNameType SHAREFORMAT = new FeatureNameType(SHAREFORMAT_TYPE, "ShareFormat");
	public static final int FLASHGADGETFORMAT_TYPE = 32;
	public static final FeatureNameType FLASHGADGETFORMAT = new FeatureNameType(FLASHGADGETFORMAT_TYPE, "FlashGadgetFormat");
	public static final int CONDITIONALFORMAT_TYPE = 33;
	public static final FeatureNameType CONDITIONALFORMAT = new FeatureNameType(CONDITIONALFORMAT_TYPE, "ConditionalFormat");
	public static final int PAGEBREAK_TYPE = 34;
	public static final FeatureNameType PAGEBREAK = new FeatureNameType(PAGEBREAK_TYPE, "PageBreak");
	public static final int SWITCHVIEW_TYPE = 35;
	public static final FeatureNameType SWITCHVIEW = new FeatureNameType(SWITCHVIEW_TYPE, "SwitchView");
	public static final int TOOLBAR_TYPE = 36;
	public static final FeatureNameType TOOLBAR = new FeatureNameType(TOOLBAR_TYPE, "Toolbar");
	public static final int MAINMENU_TYPE = 37;
	public static final FeatureNameType MAINMENU = new FeatureNameType(MAINMENU_TYPE, "MainMenu");
	public static final int PARAMETER_TYPE = 38;
	public static final FeatureNameType PARAMETER = new FeatureNameType(PARAMETER_TYPE, "Parameter");
	public static final int EDITREPORT_TYPE = 39;
	public static final FeatureNameType EDITREPORT = new FeatureNameType(EDITREPORT_TYPE, "EditReport");
	public static final int TOOLBARHELP_TYPE = 40;
	public static final FeatureNameType TOOLBARHELP = new FeatureNameType(TOOLBARHELP_TYPE, "ToolbarHelp");
	public static final int LINKTOTHISPAGE_TYPE = 41;
	public static final FeatureNameType LINKTOTHISPAGE = new FeatureNameType(LINKTOTHISPAGE_TYPE, "LinkToThisPage");
	public static final int HIGHLIGHT_TYPE = 42;
	public static final FeatureNameType HIGHLIGHT = new FeatureNameType(HIGHLIGHT_TYPE, "Highlight");
	public static final int HOVERHIGHLIGHT_TYPE = 43;
	public static final FeatureNameType HOVERHIGHLIGHT = new FeatureNameType(HOVERHIGHLIGHT_TYPE, "HoverHighlight");
	public static final int PAGENAVIGATION_TYPE = 44;
	public static final FeatureNameType PAGENAVIGATION = new FeatureNameType(PAGENAVIGATION_TYPE, "PageNavigation");
	public static final int ANALYZE_TYPE = 45;
	public static final FeatureNameType ANALYZE = new FeatureNameType(ANALYZE_TYPE, "Analyze");
	public static final int SHOWTOOLTIP_TYPE = 46;
	public static final FeatureNameType SHOWTOOLTIP = new FeatureNameType(SHOWTOOLTIP_TYPE, "ShowTooltip");
	public static final int GRANDTOTAL_TYPE = 47;
	public static final FeatureNameType GRANDTOTAL = new FeatureNameType(GRANDTOTAL_TYPE, "GrandTotal");
	public static final int SUBTOTAL_TYPE = 48;
	public static final FeatureNameType SUBTOTAL = new FeatureNameType(SUBTOTAL_TYPE, "SubTotal");
	public static final int AUTOENABLEIV_TYPE = 49;
	public static final FeatureNameType AUTOENABLEIV = new FeatureNameType(AUTOENABLEIV_TYPE, "AutoEnableIV");
	public static final int ANALYZERCUBEVIEW_TYPE = 50;
	public static final FeatureNameType ANALYZERCUBEVIEW = new FeatureNameType(ANALYZERCUBEVIEW_TYPE, "AnalyzerCubeView");
	public static final int ANALYZERFILTERVIEW_TYPE = 51;
	public static final FeatureNameType ANALYZERFILTERVIEW = new FeatureNameType(ANALYZERFILTERVIEW_TYPE, "AnalyzerFilterView");
	public static final int ANALYZERCROSSTABVIEW_TYPE = 52;
	/**
	 * Adding a feature takes three steps: an int code, a constant built with that code, and a
	 * matching put in init. Without the put, valueOf, enumerate and readResolve cannot find the
	 * new constant.
	 */
	public static final FeatureNameType ANALYZERCROSSTABVIEW = new FeatureNameType(ANALYZERCROSSTABVIEW_TYPE, "AnalyzerCrosstabView");
	
	/**
	 * This field must stay below every constant. Static fields initialise in textual order, so if
	 * it were moved above them, init would see null constants, and Hashtable.put would throw
	 * NullPointerException on a null value while the class loads.
	 */
	private static java.util.Hashtable _memberTable = init();
	
	/**
	 * The -1 default is always overwritten by the only constructor, so every instance carries a
	 * code from 0 to 52.
	 */
	private int type = -1;
	private java.lang.String stringValue = null;
	
	/**
	 * The constructor is private, so outside deserialization the constants declared above are the
	 * only instances.
	 */
	private FeatureNameType( int type, java.lang.String value) {
		this.type = type;
		this.stringValue = value;
	}
	
	/**
	 * Hashtable enumeration order is unspecified, so elements do not come back in code order. A
	 * caller that needs order 0 to 52 has to sort by getType.
	 */
	public static java.util.Enumeration enumerate() {
		return _memberTable.elements();
	}
	
	/**
	 * Returns the int code, for example SERVERPRINT.getType() is 3, which lets callers switch on
	 * the *_TYPE constants.
	 */
	public int getType() {
		return this.type;
	}
	
	/**
	 * Builds a map from each string value to its constant. A repeated key would silently replace
	 * the earlier entry, and valueOf would then return the later constant for that string.
	 */
	private static java.util.Hashtable init() {
		java.util.Hashtable members = new java.util.Hashtable();
		// Each key must match the string passed to that constant's constructor. If it did not,
		// valueOf(constant.toString()) would throw and readResolve would fail for that constant.
		members.put("SaveDesign", SAVEDESIGN);
		members.put("SaveDocument", SAVEDOCUMENT);
		members.put("Print", PRINT);
		members.put("ServerPrint", SERVERPRINT);
		members.put("ExportReport", EXPORTREPORT);
		members.put("FacebookComments", FACEBOOKCOMMENTS);
		members.put("ExportElement", EXPORTELEMENT);
		members.put("ExportData", EXPORTDATA);
		members.put("ExportElementData", EXPORTELEMENTDATA);
		members.put("Toc", TOC);
		members.put("HideShowItems", HIDESHOWITEMS);
		members.put("ColumnEdit", COLUMNEDIT);
		members.put("ReorderColumns", REORDERCOLUMNS);
		members.put("CalculatedColumn", CALCULATEDCOLUMN);
		members.put("DeleteColumn", DELETECOLUMN);
		members.put("Resize", RESIZE);
		members.put("SuppressDuplicate", SUPPRESSDUPLICATE);
		members.put("GroupEdit", GROUPEDIT);
		members.put("MoveColumn", MOVECOLUMN);
		members.put("Sort", SORT);
		members.put("AdvancedSort", ADVANCEDSORT);
		members.put("Filter", FILTER);
		members.put("ChartSubType", CHARTSUBTYPE);
		members.put("FlashGadgetType", FLASHGADGETTYPE);
		members.put("ChartProperty", CHARTPROPERTY);
		members.put("TopBottomNFilter", TOPBOTTOMNFILTER);
		members.put("Aggregation", AGGREGATION);
		members.put("TextEdit", TEXTEDIT);
		members.put("CollapseExpand", COLLAPSEEXPAND);
		members.put("Format", FORMAT);
		members.put("ShareStyle", SHARESTYLE);
		members.put("ShareFormat", SHAREFORMAT);
		members.put("FlashGadgetFormat", FLASHGADGETFORMAT);
		members.put("ConditionalFormat", CONDITIONALFORMAT);
		members.put("PageBreak", PAGEBREAK);
		members.put("SwitchView", SWITCHVIEW);
		members.put("Toolbar", TOOLBAR);
		members.put("MainMenu", MAINMENU);
		members.put("Parameter", PARAMETER);
		members.put("EditReport", EDITREPORT);
		members.put("ToolbarHelp", TOOLBARHELP);
		members.put("LinkToThisPage", LINKTOTHISPAGE);
		members.put("Highlight", HIGHLIGHT);
		members.put("HoverHighlight", HOVERHIGHLIGHT);
		members.put("PageNavigation", PAGENAVIGATION);
		members.put("Analyze", ANALYZE);
		members.put("ShowTooltip", SHOWTOOLTIP);
		members.put("GrandTotal", GRANDTOTAL);
		members.put("SubTotal", SUBTOTAL);
		members.put("AutoEnableIV", AUTOENABLEIV);
		members.put("AnalyzerCubeView", ANALYZERCUBEVIEW);
		members.put("AnalyzerFilterView", ANALYZERFILTERVIEW);
		members.put("AnalyzerCrosstabView", ANALYZERCROSSTABVIEW);
		return members;
	}
	
	/**
	* Keeps deserialized instances identical to the shared constants.
	***/
	private java.lang.Object readResolve() {
		// Deserialization first builds a new object holding the stored stringValue. Looking that
		// string up returns the shared constant, so == comparisons keep working. If the string is
		// not in the table, valueOf throws IllegalArgumentException, and that exception escapes
		// from deserialization.
		return valueOf(this.stringValue);
	}
	
	/**
	* Note: The return value of the toString method is case
	* sensitive.
	* 
	* @return the string value of this FeatureNameType
	***/
	public java.lang.String toString() {
		// Returns the same string used as the lookup key, for example FILTER gives "Filter".
		return this.stringValue;
	}
	
	/**
	* Returns the FeatureNameType for the given String
	* value.
	* 
	* @param string
	* 
	* @return the FeatureNameType value of parameter 'string'
	* 
	* @exception java.lang.IllegalArgumentException If string is
	* not a valid FeatureNameType
	***/
	public static com.obvivio.iv.config.schema.types.FeatureNameType valueOf( java.lang.String string) {
		// A null argument skips the lookup, because Hashtable.get(null) would throw
		// NullPointerException. Null therefore ends in the IllegalArgumentException below with the
		// message "'null' is not a valid FeatureNameType".
		java.lang.Object obj = null;
		if (string != null) obj = _memberTable.get(string);
		if (obj == null)  {
		// For input "print" this builds "'print' is not a valid FeatureNameType", since keys match
		// case-sensitively and only "Print" is registered.
		String err = "'" + string + "' is not a valid " + "FeatureNameType";
		throw new IllegalArgumentException(err);
		}
		// Every value in the table is a FeatureNameType constant placed there by init, so this
		// cast matches what init stored.
		return (FeatureNameType) obj;
	} //-- valueOf
	
	
}
