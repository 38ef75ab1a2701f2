/*
 * Shared string and integer constants for the DA code: script class names, servlet and resource
 * paths, request attribute and cookie keys, report item and cell type names, file extensions, user
 * property names, action names and numeric error codes. The interface holds no methods and no
 * state, so any class can implement it or refer to its fields directly. Every field is a
 * compile-time constant, and Java inlines such values into the classes that use them. Changing a
 * value here therefore takes effect in a caller only after that caller is recompiled too.
 */
package com.obvivio.da;

/**
 * Defines common constants used in the DA.
 */
public interface IDAConstants
{

	public static final String IPORTAL_SESSION = "__portalSession";

	/**
	 * Unlike the other script names below, this one has no dotted package prefix.
	 */
	public static final String DA_DAVIEW_JS = "DAViewer";

	/**
	 * The *_JS constants hold dotted script class names as plain strings, so the Java compiler
	 * cannot check them against the script side. Case and dots must match the script class
	 * exactly.
	 */
	public static final String DA_TOOLBAR_JS = "actuate.da.ui.app.DAToolbar";

	public static final String DA_CONTENT_PANEL_VIEW_JS = "actuate.da.ui.view.DAContentPanel";

	public static final String DA_EXCEPTION_DIALOG_JS = "actuate.da.ui.dialog.DAExceptionDialog";

	public static final String DA_WARNING_DIALOG_JS = "actuate.da.ui.dialog.DAWarningDialog";

	public static final String DA_PROMPT_DIALOG_JS = "actuate.da.ui.dialog.DAPromptDialog";

	public static final String DA_ADVANCED_TOTALS_DIALOG_JS = "actuate.da.ui.dialog.DAAdvancedTotalsDialog";

	public static final String DA_SELECTED_SORTER_DIALOG_JS = "actuate.da.ui.dialog.DASelectedSorterDialog";

	/**
	 * Some dialogs sit one package deeper than the rest, here under "dialog.filter" and elsewhere
	 * under file, computedMeasure and exportReport. If a script class moves to another package,
	 * its string must be edited here.
	 */
	public static final String DA_SELECTED_FILTER_DIALOG_JS = "actuate.da.ui.dialog.filter.DASelectedFilterDialog";

	public static final String DA_TOPBOTTOMN_FILTER_DIALOG_JS = "actuate.da.ui.dialog.filter.DATopBottomNFilterDialog";

	public static final String DA_COMPUTED_MEASURE_DIALOG_JS = "actuate.da.ui.dialog.computedMeasure.DAComputedMeasureDialog";

	public static final String DA_FONT_DIALOG_JS = "actuate.da.ui.dialog.DAFontDialog";

	public static final String DA_DATA_FORMATTING_DIALOG_JS = "actuate.da.ui.dialog.DADataFormattingDialog";

	public static final String DA_SAVEDOCUMENT_DIALOG_JS = "actuate.da.ui.dialog.file.DASaveDocumentDialog";

	public static final String DA_SAVEFILE_DIALOG_JS = "actuate.da.ui.dialog.file.DASaveFileDialog";

	public static final String DA_SELECTED_CUBE_DIALOG_JS = "actuate.da.ui.dialog.DASelectedCubeDialog";

	public static final String DA_PARAMETER_DIALOG_JS = "actuate.da.ui.dialog.DAParameterDialog";

	public static final String DA_EXPROTREPORT_DIALOG_JS = "actuate.da.ui.dialog.exportReport.DAExportReportDialog";

	public static final String DA_DRILL_DIALOG_JS = "actuate.da.ui.dialog.DADrillDialog";

	public static final String DA_CONDITION_FORMAT_DIALOG_JS = "actuate.da.ui.dialog.DAConditionFormatDialog";

	public static final String DA_ATTRIBUTES_DIALOG_JS = "actuate.da.ui.dialog.DAAttributesDialog";

	public static final String DA_ACCORDION_PANEL_VIEW_JS = "actuate.da.ui.view.DAAccordionPanel";

	public static final String DA_CROSSTAB_LAYOUT_VIEW_JS = "actuate.da.ui.view.DACrosstabLayout";

	public static final String DA_FILTER_SUMMARY_PANEL_VIEW_JS = "actuate.da.ui.view.DAFilterSummaryPanel";

	public static final String DA_THEME_PANEL_VIEW_JS = "actuate.da.ui.view.DAThemePanel";

	public static final String DA_CHARTVIEW_BUILDER_DIALOG_JS = "actuate.da.ui.dialog.DAChartViewBuilderDialog";

	public static final String DA_CHARTVIEW_CONTEXTMENU_JS = "actuate.da.ui.contextmenu.DACrosstabChartViewContextMenu";

	public static final String DA_CALENDAR_DIALOG_JS = "actuate.da.ui.dialog.DACalendarDialog";

	public static final String DA_CONFIRMATION_DIALOG_JS = "actuate.da.ui.dialog.DAConfirmationDialog";

	public static final String DA_SELECTITEM_DIALOG_JS = "actuate.da.ui.dialog.DASelectItemDialog";

	/**
	 * Each servlet path starts with a slash and has no trailing slash.
	 */
	public static final String SERVLET_PATH_DA = "/da";

	public static final String SERVLET_PATH_DAPOPUP = "/dapopup";

	public static final String SERVLET_PATH_JSAPI = "/jsapi";

	/**
	 * Unlike the three servlet paths above, this one names a JSP file rather than a bare path.
	 */
	public static final String SERVLET_PATH_NOAUTHENTICATED = "/login.jsp";

	/**
	 * This path and the next differ only in their extension, ".js" versus ".jsp".
	 */
	public static final String RESOURCE_PATH_ACTUATEAPI_JS = "/iportal/jsapi/actuateAPI.js";

	public static final String RESOURCE_PATH_ACTUATEAPI_JSP = "/iportal/jsapi/actuateAPI.jsp";

	/**
	 * Request attribute names are plain keys. The code that stores an attribute and the code that
	 * reads it must use the same constant, or the lookup finds nothing.
	 */
	public static final String REQUEST_ATTRIBUTE_TARGET_URL = "targeturl";

	public static final String REQUEST_ATTRIBUTE_PRESENTATION_BEAN = "presentationBean";

	public static final String REQUEST_ATTRIBUTE_CONFIGURATION = "configuration";

	public static final String COOKIE_STANDALONE_FLAG = "da_standalone";

	public static final String SUPER_TRANSACTION_NAME = "XTabAnalyzerTransaction";

	/**
	 * Extended item names are mixed-case strings, so an equals comparison against them is
	 * case-sensitive: "crosstab" would not match.
	 */
	public static final String EXTENDED_ITEM_CROSSTAB = "Crosstab";

	public static final String EXTENDED_ITEM_LEVELVIEW = "LevelView";

	public static final String EXTENDED_ITEM_MEASUREVIEW = "MeasureView";

	public static final String EXTENDED_ITEM_CHART = "Chart";

	public static final String EXTENDED_ITEM_FLASH_CHART = "FlashCharts";

	public static final String EXTENDED_ITEM_FLASH_GADGET = "FlashGadgets";

	public static final String EXTENDED_ITEM_GENERAL_FLASH = "GeneralFlash";

	public static final String EXTENDED_ITEM_HTMLBUTTON = "HTMLButton";

	/**
	 * All four cell type names share the "Crosstab" prefix, so a prefix test alone cannot tell
	 * them apart.
	 */
	public static final String CELL_TYPE_LEVEL = "CrosstabLevel";

	public static final String CELL_TYPE_MEASURE = "CrosstabMeasure";

	public static final String CELL_TYPE_AGGREGATION = "CrosstabAggregation";

	public static final String CELL_TYPE_HEADER = "CrosstabHeader";

	/**
	 * Total type names use the same capitalized style as the cell types above.
	 */
	public static final String GRAND_TOTAL_TYPE = "GrandTotal";

	public static final String SUB_TOTAL_TYPE = "SubTotal";

	/**
	 * The three target item values are all lower case.
	 */
	public static final String TARGET_ITEM_BOTH = "both";

	public static final String TARGET_ITEM_HEADER = "header";

	public static final String TARGET_ITEM_DATA = "data";

	public static final String OPRAND_ACTION = "Action";

	public static final String EXPRESSION_TYPE_BRE = "bre";

	public static final String EXPRESSION_TYPE_JS = "javascript";

	/**
	 * Each extension includes its leading dot. For example, "sales" + FILE_EXTENSION_DATA gives
	 * "sales.data", and endsWith(FILE_EXTENSION_DATA) matches that name.
	 */
	public static final String FILE_EXTENSION_DATA = ".data";

	/**
	 * FILE_EXTENSION_DATA (".data") is not a suffix of ".datadesign", so an endsWith test on one
	 * does not match the other.
	 */
	public static final String FILE_EXTENSION_DATADESIGN = ".datadesign";

	public static final String FILE_EXTENSION_CUBEVIEW = ".cubeview";

	public static final String FILE_EXTENSION_RPTESIGN = ".rptdesign";

	public static final String FILE_EXTENSION_RPTDOCUMENT = ".rptdocument";

	public static final String FILE_EXTENSION_BIZDESIGN = ".bizdesign";

	public static final String FILE_EXTENSION_BIZDOCUMENT = ".bizdocument";

	public static final String FILE_EXTENSION_DASHBOARD = ".dashboard";

	public static final String FILE_EXTENSION_DASHBOARDDOCUMENT = ".dashboarddocument";

	/**
	 * The template path starts with a slash, like the resource paths above.
	 */
	public static final String DA_TEMPLATE_FILE = "/xtabAnalyzer.rpttemplate";

	/**
	 * The data mart path is the root, a single slash.
	 */
	public static final String DATAMART_PATH = "/";

	/**
	 * The three access values are compared as exact strings, and "specificVersion" is the only
	 * camel-case one.
	 */
	public static final String DATAMART_ACCESS_TRANSIENT = "transient";

	public static final String DATAMART_ACCESS_LATEST = "latest";

	public static final String DATAMART_ACCESS_SPECIFIC = "specificVersion";

	public static final String DATASOURCE_TYPE_DATAMART = "datamart";

	/**
	 * Metadata type names are capitalized words with no separator.
	 */
	public static final String METADATA_TYPE_BASE = "Base";

	public static final String METADATA_TYPE_BASICCUBES = "BasicCubes";

	public static final String METADATA_TYPE_CUBENAMES = "CubeNames";

	public static final String METADATA_TYPE_CUBE = "Cube";

	public static final String METADATA_TYPE_CUBES = "Cubes";

	public static final String METADATA_TYPE_ALLNAMES = "AllNames";

	public static final String METADATA_TYPE_DATAMARTS = "DataMarts";

	public static final String REPORT_ELEMENT_CUBE = "cube";

	public static final String REPORT_ELEMENT_LINKED_DATA_MODEL = "linkedDataModel";

	/**
	 * This prefix itself begins with USER_PROPERTY_NAME_PREFIX ("__DA_"). A startsWith test
	 * against the shorter prefix therefore also matches non-undoable labels, so check the longer
	 * prefix first when the two must be told apart.
	 */
	public static final String NON_UNDOABLE_LABEL_PREFIX = "__DA_NON_UNDOABLE_";

	public static final String USER_PROPERTY_NAME_PREFIX = "__DA_";

	/**
	 * Every PROPERTY_NAME_* value begins with the same "__DA_" text as USER_PROPERTY_NAME_PREFIX.
	 * That text is written out in each literal rather than built from the prefix constant, so
	 * changing the prefix means editing each name by hand.
	 */
	public static final String PROPERTY_NAME_USE_DEFAULT_HYPERLINK = "__DA_USE_DEFAULT_HYPERLINK";

	public static final String PROPERTY_NAME_FROM_DEFAULT_HYPERLINK = "__DA_FROM_DEFAULT_HYPERLINK";

	public static final String PROPERTY_NAME_ENABLE_PAGEBREAK = "__DA_ENABLE_PAGEBREAK";

	public static final String PROPERTY_NAME_GRANDTOTALS_DISPLAY_OPTION = "__DA_GRANDTOTALS_DISPLAY_OPTION";

	public static final String PROPERTY_NAME_SUBTOTALS_DISPLAY_OPTION = "__DA_SUBTOTALS_DISPLAY_OPTION";

	public static final String PROPERTY_NAME_HIDDEN_TEXT = "__DA_HIDDEN_TEXT";

	public static final String PROPERTY_NAME_MAX_DRILL_SIZE = "__DA_MAX_DRILL_SIZE";

	public static final String PROPERTY_NAME_CELL_SIZE = "__DA_CELL_SIZE";

	public static final String PROPERTY_NAME_CELL_SIZE_UNIT = "__DA_CELL_SIZE_UNIT";

	/**
	 * The two display option values are lower-case words.
	 */
	public static final String DISPLAY_OPTION_BEFORE = "before";

	public static final String DISPLAY_OPTION_AFTER = "after";

	/**
	 * The default size is a double and its unit is kept apart in DEFAULT_CELL_SIZE_UNIT. Joining
	 * them as strings gives "120.0px", because String.valueOf(120.0) yields "120.0", not "120".
	 */
	public static final double DEFAULT_CELL_SIZE = 120;

	public static final String DEFAULT_CELL_SIZE_UNIT = "px";

	/**
	 * This string is a cache key, so the code that writes the column bindings and the code that
	 * reads them must both use this constant.
	 */
	public static final String CACHE_KEY_COLUMN_BINDINGS = "columnBindings";

	/**
	 * Action names are capitalized words and are compared as exact strings.
	 */
	public static final String DA_ACTION_REFRESH = "Refresh";

	public static final String DA_ACTION_SET_TRANSNO = "SetTransNo";

	public static final String DA_ACTION_NOTIFY_PAGEBREAK = "NotifyPageBreak";

	/**
	 * Error codes are plain ints, not an enum, so nothing stops two constants from sharing a
	 * value. Each value below is distinct, and a new code should take a number that is not already
	 * listed.
	 */
	public static final int EXCEPTION_INVALID_REPORT_DESIGN = 1;
	public static final int EXCEPTION_INVALID_ELEMENT_HANDLE = 2;
	public static final int EXCEPTION_INVALID_REPORT_DOCUMENT = 4;
	public static final int EXCEPTION_INVALID_ELEMENT_ID = 5;

	/**
	 * The codes are not contiguous: after 5 they resume at 31, and later gaps skip 47–48, 52–55,
	 * 57, 62–63 and 74. Code that loops over a numeric range would hit values with no constant.
	 */
	public static final int EXCEPTION_DIMENSION_NAME_ISNULL = 31;
	public static final int EXCEPTION_DIMENSION_NAME_INVALID = 32;
	public static final int EXCEPTION_CUBE_LEVEL_NAME_ISNULL = 33;
	public static final int EXCEPTION_CUBE_LEVEL_NAME_INVALID = 34;
	public static final int EXCEPTION_LEVEL_NAME_ISNULL = 35;
	public static final int EXCEPTION_LEVEL_NAME_INVALID = 36;
	public static final int EXCEPTION_MEASURE_NAME_ISNULL = 37;
	public static final int EXCEPTION_MEASURE_NAME_INVALID = 38;
	public static final int EXCEPTION_MEASURE_EXPRESSION_ISNULL = 39;
	public static final int EXCEPTION_COMPUTED_MEASURE_EXPRESSION_INVALID = 40;
	public static final int EXCEPTION_COMPUTED_MEASURE_NAME_INVALID = 41;
	public static final int EXCEPTION_NO_CROSSTAB_VIEW = 42;
	public static final int EXCEPTION_NO_CROSSTAB_MEASURE_VIEWS = 43;
	public static final int EXCEPTION_DATA_COLUMN_BINDING_INVALID = 44;
	public static final int EXCEPTION_FILTER_OPERATOR_ISNULL = 45;
	public static final int EXCEPTION_FILTER_VALUE_INVALID = 46;
	public static final int EXCEPTION_NO_DIMENSION_IN_ROW = 49;
	public static final int EXCEPTION_NO_DIMENSION_IN_COLUMN = 50;
	public static final int EXCEPTION_MEASURE_INDEX_INVALID = 51;
	public static final int EXCEPTION_ADD_SUBTOTAL_IN_INNERMOST_LEVEL = 56;
	public static final int EXCEPTION_DIMENSION_INDEX_INVALID = 58;
	public static final int EXCEPTION_LEVEL_INDEX_INVALID = 59;
	public static final int EXCEPTION_MEASURE_GROUP_NAME_ISNULL = 60;
	public static final int EXCEPTION_MEASURE_GROUP_NAME_INVALID = 61;
	public static final int EXCEPTION_INVALID_CUBEVIEW = 64;
	public static final int EXCEPTION_CREATE_JSON_RESPONSE = 65;
	public static final int EXCEPTION_INVALID_DATAMART = 66;
	public static final int EXCEPTION_NO_MATERIALIZED_DATAMART_VERSION = 67;
	public static final int EXCEPTION_NO_DATAMART_CUBE_LINKEDDATAMODEL = 68;
	public static final int EXCEPTION_CUBENAME_ISNULL = 69;
	public static final int EXCEPTION_INVALID_CUBENAME = 70;
	public static final int EXCEPTION_LEVEL_DELETION_CANCELED = 71;
	public static final int EXCEPTION_NO_TEMPLATE_FOUND = 72;
	public static final int EXCEPTION_DELETE_COLUMN_USED_BY_OTHER = 73;
	public static final int EXCEPTION_INVALID_AGGREGATE_FUNCTION = 75;
	public static final int EXCEPTION_NO_CHART_VIEW = 76;
	public static final int EXCEPTION_CHART_VIEW_NO_ACCEPTABLE_VALUE_BINDING = 77;
	public static final int EXCEPTION_DUPLICATE_MEASURE_NAME = 78;
	public static final int EXCEPTION_NOT_SUPPORTED_CHART_VIEW_TYPE = 79;
	/**
	 * Codes 80, 88 and 89 cover bookmark cases; 80 is for a launch by bookmark, 88 for no bookmark
	 * and 89 for an invalid one.
	 */
	public static final int EXCEPTION_LAUNCH_BY_INVALID_BOOKMARK = 80;
	public static final int EXCEPTION_INVALID_VIEW_TYPE = 81;
	public static final int EXCEPTION_DATETIME_AXIS_WITH_STACKED_SERIES = 82;
	public static final int EXCEPTION_INVALID_CROSSTAB = 83;
	public static final int EXCEPTION_INCOMPATIBLE_AXIS_TYPE = 84;
	public static final int EXCEPTION_INVALID_CHART_TYPE = 85;
	public static final int EXCEPTION_INVALID_CHART_VIEW_VALUE_SERIES = 86;
	public static final int EXCEPTION_INVALID_CHART_SIZE_UNIT = 87;
	public static final int EXCEPTION_NO_BOOKMARK = 88;
	public static final int EXCEPTION_INVALID_BOOKMARK = 89;
	public static final int EXCEPTION_NO_GADGETID = 90;
	/**
	 * The numbering jumps from 90 to 101 here and then runs without gaps up to 112.
	 */
	public static final int EXCEPTION_DELETE_LEVEL_USED_BY_OTHER_BINDING = 101;
	public static final int EXCEPTION_MISSING_LEVEL_FOR_TODATE_FILTER = 102;
	public static final int EXCEPTION_CHART_VIEW_INVALID_MEAUSRE_VIEW = 103;
	public static final int EXCEPTION_LEVEL_ATTRIBUTE_NAME_INVALID = 104;
	public static final int EXCEPTION_FILE_NAME_INVALID = 105;
	public static final int EXCEPTION_DATATYPE_INVALID = 106;
	public static final int EXCEPTION_INVALID_X_AXIS = 107;
	public static final int EXCEPTION_LEVEL_NOT_ADDED_IN_CROSSTAB = 108;
	public static final int EXCEPTION_INVALID_DATA_OBJECT = 109;
	public static final int EXCEPTION_INVALID_FILTER_DATA_BINDING = 110;
	public static final int EXCEPTION_CUBE_LINKEDDATAMODEL_ISNULL = 111;
	public static final int EXCEPTION_INVALID_LINKED_DATA_MODEL_NAME = 112;
}
