/*
 * Gathers the string and character constants that the viewer's Java side shares, grouped by name
 * prefix. The groups are aggregation function codes and a table pairing each code with a label
 * key, CSV separator characters, dotted script class paths for dialogs and UI parts, extended item
 * type names, metadata type names, theme style names, design element type names, datamart access
 * modes, and context property and expression type names. The type has no methods and no state
 * beyond these fields. Every String and char field is set from a literal, so each is a
 * compile-time constant that Java copies into the classes that read it, and changing a value means
 * recompiling those classes as well. The two-dimensional label array is not a constant expression,
 * so it is read at run time instead.
 */
package com.obvivio.iv;

/**
 * @classdesc Constants used by Interactive Viewer UI SDK.
 * 
 */
public interface IIVConstants {

	/**
	 * Two fixed path strings: the workgroup value is the bare root "/" and the enterprise value is
	 * "/Resources", which has no trailing slash.
	 */
	public static final String WORKGROUP_DATAMART_PATH = "/";
	public static final String ENTERPRISE_DATAMART_PATH = "/Resources";
	/**
	 * The code values do not always spell the same as the constant names, so look them up by value
	 * and not by name. For example, STDEV holds "STDDEV", VAR holds "VARIANCE", COUNTVALUE holds
	 * "COUNTDISTINCT" and AVERAGE holds "AVE". All values are uppercase, and String.equals is
	 * case-sensitive, so "ave" matches none of them.
	 */
	public static final String Aggregation_function_FIRST = "FIRST";
	public static final String Aggregation_function_LAST = "LAST";
	public static final String Aggregation_function_MEDIAN = "MEDIAN";
	public static final String Aggregation_function_MODE = "MODE";
	public static final String Aggregation_function_STDEV = "STDDEV";
	public static final String Aggregation_function_VAR = "VARIANCE";
	public static final String Aggregation_function_MAX = "MAX";
	public static final String Aggregation_function_MIN = "MIN";
	public static final String Aggregation_function_COUNT = "COUNT";
	public static final String Aggregation_function_COUNTVALUE = "COUNTDISTINCT";
	public static final String Aggregation_function_SUM = "SUM";
	public static final String Aggregation_function_AVERAGE = "AVE";
	public static final String Aggregation_function_WEIGHTEDAVERAGE = "WEIGHTEDAVE";
	public static final String Aggregation_function_QUARTILE = "QUARTILE";
	/**
	 * This is a property key and not an aggregation code. It has no row in the label table below,
	 * so a scan of that table for this value finds nothing.
	 */
	public static final String PROPERTY_NAME_CAlCULATION_FUNCTION = "__DA_CALCULATION_FUNCTION";

	/**
	 * Each inner array has two entries: index 0 is an aggregation code taken from the constants
	 * above, and index 1 is a dotted label key. There are fourteen rows, one for each code, in the
	 * same order as the constants are declared. Finding a label means scanning the rows for a
	 * match at index 0. For "COUNTDISTINCT" the scan stops at the tenth row and yields
	 * "columnAggregationDialog.functionItem.COUNTVALUE". The key suffix follows the constant name
	 * and not the code value, so "AVE" maps to a key ending in AVERAGE. A new code needs both a
	 * constant and a row here, or the scan will not find it.
	 */
	public static final String[][] Aggregation_function_Label = {
			{Aggregation_function_FIRST, "columnAggregationDialog.functionItem.FIRST"},
			{Aggregation_function_LAST, "columnAggregationDialog.functionItem.LAST"},
			{Aggregation_function_MEDIAN, "columnAggregationDialog.functionItem.MEDIAN"},
			{Aggregation_function_MODE, "columnAggregationDialog.functionItem.MODE"},
			{Aggregation_function_STDEV, "columnAggregationDialog.functionItem.STDEV"},
			{Aggregation_function_VAR, "columnAggregationDialog.functionItem.VAR"},
			{Aggregation_function_MAX, "columnAggregationDialog.functionItem.MAX"},
			{Aggregation_function_MIN, "columnAggregationDialog.functionItem.MIN"},
			{Aggregation_function_COUNT, "columnAggregationDialog.functionItem.COUNT"},
			{Aggregation_function_COUNTVALUE, "columnAggregationDialog.functionItem.COUNTVALUE"},
			{Aggregation_function_SUM, "columnAggregationDialog.functionItem.SUM"},
			{Aggregation_function_AVERAGE, "columnAggregationDialog.functionItem.AVERAGE"},
			{Aggregation_function_WEIGHTEDAVERAGE, "columnAggregationDialog.functionItem.WEIGHTEDAVERAGE"},
			{Aggregation_function_QUARTILE, "columnAggregationDialog.functionItem.QUARTILE"}
		};

	/**
	 * This is a plain name string with a leading double underscore, like the calculation function
	 * property above. The two are separate keys, and nothing in this type links them.
	 */
	public static final String IPORTAL_SESSION = "__portalSession";

	// CSV separator characters.
	public static final char CSV_SEP_COMMA = ',';
	/**
	 * These separators are char values, not Strings, so compare them with == against a char, as in
	 * line.charAt(i) == CSV_SEP_SEMICOLON. Use String.valueOf when a String is needed. CSV_SEP_TAB
	 * is the single tab character produced by the escape, not a backslash followed by t.
	 */
	public static final char CSV_SEP_SEMICOLON = ';';
	public static final char CSV_SEP_COLON = ':';
	public static final char CSV_SEP_VLINE = '|';
	public static final char CSV_SEP_TAB = '\t';

	/**
	 * JS path.
	 */
	public static final String IV_PRINT_DIALOG_JS = "actuate.iv.ui.dialog.IVPrintDialog";
	/**
	 * Each value is a dotted, case-sensitive class path. Some live in subpackages that group
	 * related dialogs (file, column, chart, aggregation, group, style, exportReport). Others sit
	 * directly under a dialog package, or under contextmenu, app or font and format packages.
	 * Because these are compile-time constants, a renamed script class means editing the value
	 * here and recompiling every class that reads it.
	 */
	public static final String IV_SAVEFILE_DIALOG_JS = "actuate.iv.ui.dialog.file.IVSaveFileDialog";
	public static final String IV_SAVEDOCUMENT_DIALOG_JS = "actuate.iv.ui.dialog.file.IVSaveDocumentDialog";
	public static final String IV_SERVERPRINT_DIALOG_JS = "actuate.iv.ui.dialog.IVServerPrintDialog";
	public static final String IV_ADVANCED_SORT_DIALOG_JS = "actuate.iv.ui.dialog.IVAdvancedSortDialog";
	public static final String IV_WARNING_DIALOG_JS = "actuate.iv.ui.dialog.IVWarningDialog";
	public static final String IV_PROMPT_DIALOG_JS = "actuate.iv.ui.dialog.IVPromptDialog";
	public static final String IV_EDITTEXT_DIALOG_JS = "actuate.iv.ui.dialog.IVEditTextDialog";
	public static final String IV_FONT_DIALOG_JS = "actuate.dialog.font.FontDialog";
	public static final String IV_FONT_DIALOG_EX_JS = "actuate.dialog.font.FontDialogEx";
	public static final String IV_STRING_FROMATTING_DIALOG_JS = "actuate.dialog.format.StringFormattingDialog";
	public static final String IV_DATETIME_FORMATTING_DIALOG_JS = "actuate.dialog.format.DateTimeFormattingDialog";
	public static final String IV_DATE_FORMATTING_DIALOG_JS = "actuate.dialog.format.DateFormattingDialog";
	public static final String IV_TIME_FORMATTING_DIALOG_JS = "actuate.dialog.format.TimeFormattingDialog";
	public static final String IV_NUMBER_FORMATTING_DIALOG_JS = "actuate.dialog.format.NumberFormattingDialog";
	public static final String IV_BOOLEAN_FORMATTING_DIALOG_JS = "actuate.dialog.format.BooleanFormattingDialog";
	public static final String IV_ARRANGE_COLUMN_DIALOG_JS = "actuate.iv.ui.dialog.column.IVArrangeColumnDialog";
	public static final String IV_SHOWCOLUMN_DIALOG_JS = "actuate.iv.ui.dialog.column.IVShowColumnDialog";
	public static final String IV_MOVETOGROUP_DIALOG_JS = "actuate.iv.ui.dialog.column.IVMoveToGroupDialog";
	public static final String IV_EXCEPTION_DIALOG_JS = "actuate.iv.ui.dialog.IVExceptionDialog";
	public static final String IV_SIMPLE_EXPORTDATA_DIALOG_JS = "actuate.iv.ui.dialog.IVSimpleExportDataDialog";
	public static final String IV_EXPROTREPORT_DIALOG_JS = "actuate.iv.ui.dialog.exportReport.IVExportReportDialog";
	public static final String IV_SELECTED_FILETER_DIALOG_JS = "actuate.dialog.SelectedFilterDialog";
	public static final String IV_CHART_FILTER_DIALOG_JS = "actuate.dialog.ChartFilterDialog";
	public static final String IV_CHART_CATEGORIES_DIALOG_JS = "actuate.dialog.ChartCategoriesDialog";
	public static final String IV_CHART_SERIES_DIALOG_JS = "actuate.dialog.ChartSeriesDialog";
	public static final String IV_CHART_SUBTYPE_DIALOG_JS = "actuate.iv.ui.dialog.chart.IVChartSubTypeDialog";
	public static final String IV_FLASHGADGET_TYPE_DIALOG_JS = "actuate.iv.ui.dialog.chart.IVFlashGadgetTypeDialog";
	public static final String IV_CHART_FORMAT_DIALOG_JS = "actuate.iv.ui.dialog.chart.IVChartFormatDialog";
	public static final String IV_COLUMN_AGGREGATION_DIALOG_JS ="actuate.iv.ui.dialog.aggregation.IVColumnAggregationDialog";
	public static final String IV_AGGREGATION_ACCORDION_DIALOG_JS ="actuate.iv.ui.dialog.aggregation.IVAggregationAccordionDialog";
	public static final String IV_CALCULATED_COLUMN_DIALOG_JS = "actuate.dialog.CalculationDialog";
	public static final String IV_HIDE_SHOW_ITEM_DIALOG_JS = "actuate.iv.ui.dialog.group.IVHideShowItemDialog";
	public static final String IV_PAGEBREAK_DIALOG_JS = "actuate.iv.ui.dialog.IVPageBreakDialog";
	public static final String IV_GROUPDETAIL_DIALOG_JS = "actuate.iv.ui.dialog.group.IVGroupDetailDialog";
	public static final String IV_TOP_BOTTOMN_DIALOG_JS = "actuate.dialog.TopBottomNDialog";
	public static final String IV_CONDITIONAL_FORMATTING_DIALOG_JS = "actuate.iv.ui.dialog.style.IVConditionalFormattingDialog";
	public static final String IV_VALUE_DIALOG_JS = "actuate.iv.ui.dialog.style.IVValueDialog";
	public static final String IV_CALENDAR_DIALOG_JS = "actuate.dialog.CalendarDialog";
	public static final String IV_ADVANCED_FILTER_DIALOG_JS = "actuate.dialog.AdvancedFilterDialog";
	public static final String IV_GADGETBUILDER_FILTER_DIALOG_JS = "actuate.dialog.impl.helper.GadgetBuilderFilterTab";
	public static final String IV_AVAILABLE_DATAITEM_DIALOG_JS = "actuate.iv.ui.dialog.IVAvailableDataItemDialog";
	public static final String IV_CONTEXT_MENU_JS = "actuate.iv.ui.contextmenu.IVContextMenu";
	public static final String IV_NAV_BAR_JS = "actuate.iv.ui.app.IVNavigationBar";
	public static final String IV_COLUMNDATATYPE_DIALOG_JS="actuate.iv.ui.dialog.column.IVColumnDataTypeDialog";
	public static final String IV_LINKTOTHISPAGE_DIALOG_JS="actuate.iv.ui.dialog.IVLinkToThisPageDialog";
	/**
	 * Unlike the neighbouring fields, this value is not a dotted class path. It is a short
	 * identifier that starts with an underscore and has no package segments.
	 */
	public static final String IV_LABELOVERLAY="_labelOverlay";
	public static final String IV_DATA_ANALYZER_DIALOG_JS="actuate.iv.ui.dialog.IVDataAnalyzerDialog";
	
	/**
	 * This is another dotted dialog path, placed apart from the list above. The subscription list
	 * path just below uses yet another top-level package segment.
	 */
	public static final String IV_COLUMNCHART_BUILDER_DIALOG_JS = "actuate.dialog.ColumnChartBuilderDialog";
	
	//mobile support
	public static final String IV_SUSCRIPTIONLIST_JS="actuate.mobilelanding.SubscriptionList";
	/**
	 * Design element extension item types.
	 */
	public static final String EXTENDED_ITEM_CHART = "Chart";
	/**
	 * These values use mixed spellings ("Chart", "FlashCharts", "HTML5GADGET"), while the element
	 * type values below are uppercase ("CHART", "FLASHCHART"). An equals check between the two
	 * groups therefore never matches, so a mapping between them needs explicit pairs.
	 */
	public static final String EXTENDED_ITEM_FLASH_CHART = "FlashCharts";
	public static final String EXTENDED_ITEM_FLASH_GADGET = "FlashGadgets";
	public static final String EXTENDED_ITEM_HTML5_GADGET = "HTML5GADGET";
	public static final String EXTENDED_ITEM_GENERAL_FLASH = "GeneralFlash";
	public static final String EXTENDED_ITEM_CROSSTAB = "Crosstab";
	public static final String EXTENDED_ITEM_HTMLBUTTON = "HTMLButton";
	public static final String EXTENDED_ITEM_MAP = "Map";
	
	/**
	 * Design related metadata type.
	 */
	public static final String METADATA_TYPE_ELEMENT = "Element";
	/**
	 * Metadata type values are case-sensitive. Several share a word with an element type but
	 * differ in case, such as "Group" here and "GROUP" below, or "Cube" and "CUBE", so the two
	 * groups cannot be swapped for each other.
	 */
	public static final String METADATA_TYPE_BASE = "Base";
	public static final String METADATA_TYPE_TYPE = "Type";		
	public static final String METADATA_TYPE_FEATURES = "Features";
	public static final String METADATA_TYPE_COLUMN_DEF = "ColumnDef";
	public static final String METADATA_TYPE_GROUP = "Group";
	public static final String METADATA_TYPE_FILTER = "Filter";
	public static final String METADATA_TYPE_BINDING = "Binding";
	public static final String METADATA_TYPE_DATA_ITEM = "DataItem";
	public static final String METADATA_TYPE_SORT = "Sort";
	public static final String METADATA_TYPE_REPORT_ITEMS = "ReportItems";
	public static final String METADATA_TYPE_FORMAT_RULES = "FormatRules";
	public static final String METADATA_TYPE_AGGREGATIONS = "Aggregations";
	public static final String METADATA_TYPE_STYLE = "Style";
	public static final String METADATA_TYPE_DATA_FORMAT = "DataFormat";
	public static final String METADATA_TYPE_FORMAT = "Format";
	
	public static final String METADATA_TYPE_RESULT_SET = "ResultSet";
	public static final String METADATA_TYPE_SUBSCRIPTION_lIST = "SubscriptionList";
	public static final String METADATA_TYPE_DATASETS = "DataSets";
	public static final String METADATA_TYPE_DATASET = "DataSet";
	/**
	 * Unlike the capitalised values around them, xAxisSeries, yAxisSeries, tooltip,
	 * useDefaultHyperLink and print below start with a lowercase letter. Code that builds or
	 * compares these strings must keep that case exactly.
	 */
	public static final String METADATA_TYPE_XAXISSERIES = "xAxisSeries";
	public static final String METADATA_TYPE_YAXISSERIES = "yAxisSeries";
	public static final String METADATA_TYPE_TOOLTIP = "tooltip";
	public static final String METADATA_TYPE_USEDEFAULTHYPERLINK = "useDefaultHyperLink";
	public static final String METADATA_TYPE_DATASET_BINDING = "DataSetBinding";
	public static final String METADATA_TYPE_CUBES = "Cubes";
	public static final String METADATA_TYPE_DATAMARTS = "DataMarts";
	public static final String METADATA_TYPE_DATAMART_VERSIONS = "DataMartVersions";
	public static final String METADATA_TYPE_THEMESTYLES = "ThemeStyles";
	public static final String METADATA_TYPE_FONTOPTIONS = "FontOptions";
	public static final String METADATA_TYPE_CAN_DRILL ="CanDrill";
	public static final String METADATA_TYPE_CATEGORIES = "Categories";
	public static final String METADATA_TYPE_SERIES = "Series";
	public static final String METADATA_TYPE_PARAMETERS = "Parameters";
	public static final String METADATA_TYPE_CUBE = "Cube";
	public static final String METADATA_TYPE_DACROSSTAB="DACrosstab";
	public static final String METADATA_TYPE_SUBSCRIBERS = "Subscribers";
	public static final String METADATA_TYPE_OBSERVERS = "Observers";
	public static final String METADATA_TYPE_DETAILS = "Details";
	public static final String METADATA_TYPE_VALUEDEFINITIONS = "ValueDefinitions";
	public static final String METADATA_TYPE_THEMES = "Themes";
	public static final String METADATA_TYPE_PRINT = "print";
	
	/**
	 * Table theme style names.
	 */
	public static final String THEMESTYLES_TABLE = "table";
	/**
	 * The theme style names are lowercase and joined by hyphens. Each builds on the base "table":
	 * a section (header or detail) is added, and then "cell" is added to that section.
	 */
	public static final String THEMESTYLES_TABLE_HEADER = "table-header";
	public static final String THEMESTYLES_TABLE_DETAIL = "table-detail";
	public static final String THEMESTYLES_TABLE_HEADER_CELL = "table-header-cell";
	public static final String THEMESTYLES_TABLE_DETAIL_CELL = "table-detail-cell";
	
	

	
	/**
	 * Design element types.
	 */
	public static final String ELEMENT_TYPE_TABLE = "TABLE";
	/**
	 * Design element type values are uppercase words with no separators, and each equals its
	 * constant's suffix, except where two constants share one value. Since the values are plain
	 * strings, a value that is added or renamed here must also change wherever that string is
	 * compared.
	 */
	public static final String ELEMENT_TYPE_SUMMARYTABLE = "SUMMARYTABLE";
	public static final String ELEMENT_TYPE_CHART = "CHART";
	public static final String ELEMENT_TYPE_FLASHCHART = "FLASHCHART";
	public static final String ELEMENT_TYPE_FLASHGADGET = "FLASHGADGET";
	public static final String ELEMENT_TYPE_HTML5GADGET = "FLASHGADGET";
	public static final String ELEMENT_TYPE_FLASHOBJECT = "FLASHOBJECT";
	public static final String ELEMENT_TYPE_DATAITEM = "DATAITEM";
	public static final String ELEMENT_TYPE_TEXT = "TEXT";
	public static final String ELEMENT_TYPE_DYNAMICTEXT = "DYNAMICTEXT";
	public static final String ELEMENT_TYPE_HTMLBUTTON = "HTMLBUTTON";
	public static final String ELEMENT_TYPE_MAP = "MAP";
	public static final String ELEMENT_TYPE_LIST = "LIST";
	public static final String ELEMENT_TYPE_GRID = "GRID";
	public static final String ELEMENT_TYPE_LABEL = "LABEL";
	public static final String ELEMENT_TYPE_CROSSTAB = "CROSSTAB";
	public static final String ELEMENT_TYPE_GROUP = "GROUP";
	public static final String ELEMENT_TYPE_COLUMN = "COLUMN";
	public static final String ELEMENT_TYPE_CELL = "CELL";
	public static final String ELEMENT_TYPE_IMAGE = "IMAGE";
	public static final String ELEMENT_TYPE_DOCUMENT = "DOCUMENT";
	public static final String ELEMENT_TYPE_SELECTOR = "SELECTOR";
	public static final String ELEMENT_TYPE_UNKNOWN = "UNKNOWN";
	
	// Advanced features and sub element types
	public static final String ELEMENT_TYPE_AGGREGATION = "AGGREGATION";
	public static final String ELEMENT_TYPE_APPLY_BUTTON = "APPLY_BUTTON";
	public static final String ELEMENT_TYPE_AXIS_X = "AXIS_X";
	public static final String ELEMENT_TYPE_AXIS_Y = "AXIS_Y";
	public static final String ELEMENT_TYPE_AXIS_Z = "AXIS_Z";
	public static final String ELEMENT_TYPE_CHART_FONT = "CHART_FONT";
	public static final String ELEMENT_TYPE_CHART_LEGEND_LABEL_FONT = "CHART_LEGEND_LABEL_FONT";
	public static final String ELEMENT_TYPE_COLUMN_BINDING = "COLUMN_BINDING";
	public static final String ELEMENT_TYPE_COLUMN_DETAIL= "COLUMN_DETAIL";
	public static final String ELEMENT_TYPE_COLUMN_FOOTER = "COLUMN_FOOTER";
	public static final String ELEMENT_TYPE_COLUMN_HEADER = "COLUMN_HEADER";
	public static final String ELEMENT_TYPE_CROSSTAB_CELL = "CROSSTAB_CELL";
	public static final String ELEMENT_TYPE_CUBE = "CUBE";
	public static final String ELEMENT_TYPE_CUBE_BINDING = "CUBE_BINDING";
	public static final String ELEMENT_TYPE_CURRENT_SELECTIONS = "CURRENT_SELECTIONS";
	public static final String ELEMENT_TYPE_DASHBOARD = "DASHBOARD";
	public static final String ELEMENT_TYPE_DATAMART = "DATAMART";
	public static final String ELEMENT_TYPE_DATASET = "DATASET";
	public static final String ELEMENT_TYPE_DATASET_COLUMN = "DATASET_COLUMN";
	public static final String ELEMENT_TYPE_COLUMN_ATTRIBUTE = "COLUMN_ATTRIBUTE";
	public static final String ELEMENT_TYPE_DATA_VIEW = "DATA_VIEW";
	public static final String ELEMENT_TYPE_FILTER = "FILTER";
	public static final String ELEMENT_TYPE_GADGET_EVENT = "GADGET_EVENT";
	public static final String ELEMENT_TYPE_GROUP_FOOTER = "GROUP_FOOTER";
	public static final String ELEMENT_TYPE_GROUP_HEADER = "GROUP_HEADER";
	public static final String ELEMENT_TYPE_LEGEND = "LEGEND";
	public static final String ELEMENT_TYPE_LEVEL = "LEVEL";
	public static final String ELEMENT_TYPE_LIBRARY = "LIBRARY";
	public static final String ELEMENT_TYPE_MEASURE = "MEASURE";
	public static final String ELEMENT_TYPE_MODEL_CHART = "MODEL_CHART";
	public static final String ELEMENT_TYPE_PARAMETER = "PARAMETER";
	public static final String ELEMENT_TYPE_SERIES = "SERIES";
	public static final String ELEMENT_TYPE_SERIES_DEFINITION = "SERIES_DEFINITION";
	public static final String ELEMENT_TYPE_STYLE = "STYLE";
	
	
	/**
	 * Datamart access type.
	 */
	public static final String DATAMART_ACCESS_TRANSIENT = "transient";
	/**
	 * The three access mode strings are "transient", "latest" and "specificVersion". Only the last
	 * uses mixed case, so a comparison that ignores case behaves differently from equals for that
	 * value alone.
	 */
	public static final String DATAMART_ACCESS_LATEST = "latest";
	public static final String DATAMART_ACCESS_SPECIFIC = "specificVersion";
	
	/**
	 * IVContext property types.
	 */
	public static final String IVCONTEXT_PROPERTY_TIMEZONE = "TimeZone";
	/**
	 * The context property names are capitalised words ("TimeZone", "IsAppMode", "UserEnv"). The
	 * two expression type fields placed among them carry a different prefix and lowercase values
	 * ("bre", "javascript"), and they do not share this group's prefix.
	 */
	public static final String IVCONTEXT_PROPERTY_IS_APP_MODE = "IsAppMode";
	public static final String EXPRESSION_TYPE_BRE = "bre";
	public static final String EXPRESSION_TYPE_JS = "javascript";
	public static final String IVCONTEXT_PROPERTY_USERENV = "UserEnv";
	
}
