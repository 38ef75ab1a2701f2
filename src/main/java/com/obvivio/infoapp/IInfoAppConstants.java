/*
 * Shared constants for the info application: data mart root paths, aggregation function codes, a
 * session attribute key, CSV separator characters, the JavaScript class names of client dialogs,
 * and type tags for extended items, metadata sections, theme styles, elements, data mart access
 * modes and expression types. Every member is an implicitly static final field, so code reads them
 * by name and needs no instance. The String and char values are compile-time constants, so they
 * are copied into the classes that use them, and changing one means recompiling those callers. The
 * label table further down reuses the function codes, so its first column always matches them.
 */
package com.obvivio.infoapp;

/**
 * IInfoAppConstants
 * 
 */
public interface IInfoAppConstants
{

	/**
	 * Path strings for the two data mart scopes: the workgroup one is the bare root "/", and the
	 * enterprise one is the "/Resources" folder under it.
	 */
	public static final String WORKGROUP_DATAMART_PATH = "/";
	public static final String ENTERPRISE_DATAMART_PATH = "/Resources";
	
	/**
	 * Aggregation function codes. Code must compare stored or received values with these
	 * constants, not with their names, because several values differ from the names. The label
	 * table pairs each code with a resource key for the column aggregation dialog's item text.
	 */
	public static final String Aggregation_function_FIRST = "FIRST";
	public static final String Aggregation_function_LAST = "LAST";
	public static final String Aggregation_function_MEDIAN = "MEDIAN";
	public static final String Aggregation_function_MODE = "MODE";
	/**
	 * The STDEV constant holds "STDDEV", with two D's, so a literal "STDEV" compared by equals
	 * would never match it.
	 */
	public static final String Aggregation_function_STDEV = "STDDEV";
	/**
	 * The VAR constant holds the full word "VARIANCE".
	 */
	public static final String Aggregation_function_VAR = "VARIANCE";
	public static final String Aggregation_function_MAX = "MAX";
	public static final String Aggregation_function_MIN = "MIN";
	public static final String Aggregation_function_COUNT = "COUNT";
	/**
	 * The COUNTVALUE constant holds "COUNTDISTINCT", and the AVERAGE constant below holds the
	 * short form "AVE".
	 */
	public static final String Aggregation_function_COUNTVALUE = "COUNTDISTINCT";
	public static final String Aggregation_function_SUM = "SUM";
	public static final String Aggregation_function_AVERAGE = "AVE";
	public static final String Aggregation_function_WEIGHTEDAVERAGE = "WEIGHTEDAVE";
	public static final String Aggregation_function_QUARTILE = "QUARTILE";
	
	/**
	 * Key string for a calculation-function property. Lookups must use this exact value, with its
	 * two leading underscores, because keys are matched as strings.
	 */
	public static final String PROPERTY_NAME_CAlCULATION_FUNCTION = "__DA_CALCULATION_FUNCTION";
	
	/**
	 * Aggregation function label
	 */
	public static final String[][] Aggregation_function_Label = 
	{
		{ Aggregation_function_FIRST, "columnAggregationDialog.functionItem.FIRST" },
		{ Aggregation_function_LAST, "columnAggregationDialog.functionItem.LAST" },
		{ Aggregation_function_MEDIAN, "columnAggregationDialog.functionItem.MEDIAN" },
		{ Aggregation_function_MODE, "columnAggregationDialog.functionItem.MODE" },
		{ Aggregation_function_STDEV, "columnAggregationDialog.functionItem.STDEV" },
		{ Aggregation_function_VAR, "columnAggregationDialog.functionItem.VAR" },
		{ Aggregation_function_MAX, "columnAggregationDialog.functionItem.MAX" },
		{ Aggregation_function_MIN, "columnAggregationDialog.functionItem.MIN" },
		{ Aggregation_function_COUNT,"columnAggregationDialog.functionItem.COUNT" },
		{ Aggregation_function_COUNTVALUE, "columnAggregationDialog.functionItem.COUNTVALUE" },
		{ Aggregation_function_SUM, "columnAggregationDialog.functionItem.SUM" },
		{ Aggregation_function_AVERAGE, "columnAggregationDialog.functionItem.AVERAGE" },
		{ Aggregation_function_WEIGHTEDAVERAGE, "columnAggregationDialog.functionItem.WEIGHTEDAVERAGE" },
		{ Aggregation_function_QUARTILE, "columnAggregationDialog.functionItem.QUARTILE" },
	};
	/**
	 * The key of attribute which is used to access PortalSession through application
	 * session attribute map.
	 * 
	 */
	public static final String IPORTAL_SESSION = "__portalSession";
	
	/**
	 * CSV separator choices, each a single char. That means a separator is always one character:
	 * for example ',' splits "a,b" into two fields. Tab is given by the '\t' escape.
	 */
	public static final char CSV_SEP_COMMA = ',';
	public static final char CSV_SEP_SEMICOLON = ';';
	public static final char CSV_SEP_COLON = ':';
	public static final char CSV_SEP_VLINE = '|';
	public static final char CSV_SEP_TAB = '\t';
	
	/**
	 * Fully qualified client-side JavaScript class names, passed as plain strings. Most live under
	 * an iv.ui.dialog namespace, and some sit directly under dialog. A typo here fails only at
	 * runtime on the client, never at compile time.
	 */
	public static final String IV_PRINT_DIALOG_JS="actuate.iv.ui.dialog.IVPrintDialog";
	
	public static final String IV_SAVEFILE_DIALOG_JS = "actuate.iv.ui.dialog.file.IVSaveFileDialog";
	
	public static final String IV_SAVEDOCUMENT_DIALOG_JS = "actuate.iv.ui.dialog.file.IVSaveDocumentDialog";
	
	public static final String IV_SERVERPRINT_DIALOG_JS = "actuate.iv.ui.dialog.IVServerPrintDialog";

	public static final String IV_ADVANCED_SORT_DIALOG_JS = "actuate.iv.ui.dialog.IVAdvancedSortDialog";

	public static final String IV_WARNING_DIALOG_JS = "actuate.iv.ui.dialog.IVWarningDialog";

	public static final String IV_PROMPT_DIALOG_JS="actuate.iv.ui.dialog.IVPromptDialog";
	
	public static final String IV_EDITTEXT_DIALOG_JS="actuate.iv.ui.dialog.IVEditTextDialog";
	
	/**
	 * The font dialog has two separate classes, FontDialog and FontDialogEx, so callers pick one
	 * explicitly.
	 */
	public static final String IV_FONT_DIALOG_JS="actuate.dialog.font.FontDialog";
	
	public static final String IV_FONT_DIALOG_EX_JS="actuate.dialog.font.FontDialogEx";
		
	/**
	 * One formatting dialog class for each data kind: string, date-time, date, time, number and
	 * boolean. They sit together under dialog.format.
	 */
	public static final String IV_STRING_FROMATTING_DIALOG_JS="actuate.dialog.format.StringFormattingDialog";
	
	public static final String IV_DATETIME_FORMATTING_DIALOG_JS="actuate.dialog.format.DateTimeFormattingDialog";
	
	public static final String IV_DATE_FORMATTING_DIALOG_JS="actuate.dialog.format.DateFormattingDialog";
	
	public static final String IV_TIME_FORMATTING_DIALOG_JS="actuate.dialog.format.TimeFormattingDialog";
	
	public static final String IV_NUMBER_FORMATTING_DIALOG_JS="actuate.dialog.format.NumberFormattingDialog";
	
	public static final String IV_BOOLEAN_FORMATTING_DIALOG_JS="actuate.dialog.format.BooleanFormattingDialog";
	
	public static final String IV_ARRANGE_COLUMN_DIALOG_JS="actuate.iv.ui.dialog.column.IVArrangeColumnDialog";
	
	public static final String IV_SHOWCOLUMN_DIALOG_JS="actuate.iv.ui.dialog.column.IVShowColumnDialog";
	
	public static final String IV_MOVETOGROUP_DIALOG_JS="actuate.iv.ui.dialog.column.IVMoveToGroupDialog";
	
	public static final String IV_EXCEPTION_DIALOG_JS="actuate.iv.ui.dialog.IVExceptionDialog";
	
	public static final String IV_SIMPLE_EXPORTDATA_DIALOG_JS = "actuate.iv.ui.dialog.IVSimpleExportDataDialog";
	
	public static final String IV_EXPROTREPORT_DIALOG_JS = "actuate.iv.ui.dialog.exportReport.IVExportReportDialog";
	
	public static final String IV_SELECTED_FILETER_DIALOG_JS = "actuate.dialog.SelectedFilterDialog";
	
	/**
	 * Chart filter, categories and series dialogs sit under the shared dialog namespace. The
	 * subtype, gadget type and format dialogs below sit under iv.ui.dialog.chart.
	 */
	public static final String IV_CHART_FILTER_DIALOG_JS = "actuate.dialog.ChartFilterDialog";
	public static final String IV_CHART_CATEGORIES_DIALOG_JS = "actuate.dialog.ChartCategoriesDialog";
	public static final String IV_CHART_SERIES_DIALOG_JS = "actuate.dialog.ChartSeriesDialog";

	public static final String IV_CHART_SUBTYPE_DIALOG_JS = "actuate.iv.ui.dialog.chart.IVChartSubTypeDialog";	
	public static final String IV_FLASHGADGET_TYPE_DIALOG_JS = "actuate.iv.ui.dialog.chart.IVFlashGadgetTypeDialog";
	public static final String IV_CHART_FORMAT_DIALOG_JS = "actuate.iv.ui.dialog.chart.IVChartFormatDialog";

	/**
	 * Two aggregation dialogs share the iv.ui.dialog.aggregation namespace: a per-column one and
	 * an accordion one.
	 */
	public static final String IV_COLUMN_AGGREGATION_DIALOG_JS = "actuate.iv.ui.dialog.aggregation.IVColumnAggregationDialog";
	public static final String IV_AGGREGATION_ACCORDION_DIALOG_JS = "actuate.iv.ui.dialog.aggregation.IVAggregationAccordionDialog";
	
	public static final String IV_CALCULATED_COLUMN_DIALOG_JS = "actuate.dialog.CalculationDialog";

	public static final String IV_HIDE_SHOW_ITEM_DIALOG_JS = "actuate.iv.ui.dialog.group.IVHideShowItemDialog";
	
	public static final String IV_PAGEBREAK_DIALOG_JS = "actuate.iv.ui.dialog.IVPageBreakDialog";
	
	public static final String IV_GROUPDETAIL_DIALOG_JS = "actuate.iv.ui.dialog.group.IVGroupDetailDialog";

	public static final String IV_TOP_BOTTOMN_DIALOG_JS = "actuate.dialog.TopBottomNDialog";
	
	public static final String IV_CONDITIONAL_FORMATTING_DIALOG_JS = "actuate.iv.ui.dialog.style.IVConditionalFormattingDialog";
	
	public static final String IV_VALUE_DIALOG_JS = "actuate.iv.ui.dialog.style.IVValueDialog";
	
	public static final String IV_CALENDAR_DIALOG_JS = "actuate.dialog.CalendarDialog";
	
	public static final String IV_ADVANCED_FILTER_DIALOG_JS = "actuate.dialog.AdvancedFilterDialog";
	
	/**
	 * Despite the _DIALOG_JS suffix, this value names a class in a dialog.impl.helper namespace
	 * whose name ends in FilterTab.
	 */
	public static final String IV_GADGETBUILDER_FILTER_DIALOG_JS = "actuate.dialog.impl.helper.GadgetBuilderFilterTab";	

	public static final String IV_AVAILABLE_DATAITEM_DIALOG_JS = "actuate.iv.ui.dialog.IVAvailableDataItemDialog";

	/**
	 * Not dialogs: the context menu and navigation bar classes follow the same naming pattern
	 * under iv.ui.contextmenu and iv.ui.app.
	 */
	public static final String IV_CONTEXT_MENU_JS = "actuate.iv.ui.contextmenu.IVContextMenu";

	public static final String IV_NAV_BAR_JS = "actuate.iv.ui.app.IVNavigationBar";
	
	public static final String IV_COLUMNDATATYPE_DIALOG_JS = "actuate.iv.ui.dialog.column.IVColumnDataTypeDialog";
	
	public static final String IV_LINKTOTHISPAGE_DIALOG_JS = "actuate.iv.ui.dialog.IVLinkToThisPageDialog";
	
	/**
	 * Unlike its neighbours, this is a short underscore-prefixed token, not a fully qualified
	 * class name.
	 */
	public static final String IV_LABELOVERLAY = "_labelOverlay";

	public static final String IV_DATA_ANALYZER_DIALOG_JS = "actuate.iv.ui.dialog.IVDataAnalyzerDialog";
	
	public static final String IV_COLUMNCHART_BUILDER_DIALOG_JS = "actuate.dialog.ColumnChartBuilderDialog";
	
	/**
	 * The subscription list class comes from a mobilelanding namespace, not from the dialog
	 * namespaces above.
	 */
	public static final String IV_SUSCRIPTIONLIST_JS = "actuate.mobilelanding.SubscriptionList";
	/**
	 * Item types
	 */

	public static final String EXTENDED_ITEM_CHART = "Chart";
	/**
	 * Extended item names use mixed case ("Chart", "Crosstab"). The element type constants below
	 * use upper case ("CHART", "CROSSTAB"), so the two sets are not interchangeable under a
	 * case-sensitive equals.
	 */
	public static final String EXTENDED_ITEM_FLASH_CHART = "FlashCharts";
	public static final String EXTENDED_ITEM_FLASH_GADGET = "FlashGadgets";
	public static final String EXTENDED_ITEM_GENERAL_FLASH = "GeneralFlash";
	public static final String EXTENDED_ITEM_CROSSTAB = "Crosstab";
	public static final String EXTENDED_ITEM_HTMLBUTTON = "HTMLButton";
	
	/**
	 * Meta data type
	 */
	public static final String METADATA_TYPE_ELEMENT = "Element";
	/**
	 * Metadata section names, mostly in upper camel case. They are matched exactly as written.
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
	public static final String METADATA_TYPE_FORMAT_RULES= "FormatRules";
	public static final String METADATA_TYPE_AGGREGATIONS= "Aggregations";
	public static final String METADATA_TYPE_STYLE = "Style";
	public static final String METADATA_TYPE_DATA_FORMAT = "DataFormat";
	public static final String METADATA_TYPE_FORMAT = "Format";
	public static final String METADATA_TYPE_RESULT_SET = "ResultSet";
	public static final String METADATA_TYPE_SUBSCRIPTION_lIST = "SubscriptionList";
	public static final String METADATA_TYPE_DATASETS = "DataSets";
	/**
	 * DATASETS and DATASET differ only by a trailing "s", so the plural and singular sections are
	 * easy to mix up.
	 */
	public static final String METADATA_TYPE_DATASET = "DataSet";
	// for ChartType
	public static final String METADATA_TYPE_XAXISSERIES = "xAxisSeries";
	/**
	 * The axis series tags start in lower case ("xAxisSeries", "yAxisSeries"), unlike most section
	 * names, and must be used in that exact case.
	 */
	public static final String METADATA_TYPE_YAXISSERIES = "yAxisSeries";
	// for tooltip
	public static final String METADATA_TYPE_TOOLTIP = "tooltip";
	// UseDefaultHyperLink is case sensitive.
	public static final String METADATA_TYPE_USEDEFAULTHYPERLINK = "useDefaultHyperLink";
	
	/**
	 * Further metadata section names, covering bindings, cubes, data marts and their versions,
	 * theme styles, font options and drill capability.
	 */
	public static final String METADATA_TYPE_DATASET_BINDING = "DataSetBinding";
	public static final String METADATA_TYPE_CUBES = "Cubes";
	public static final String METADATA_TYPE_DATAMARTS = "DataMarts";
	public static final String METADATA_TYPE_DATAMART_VERSIONS = "DataMartVersions";
	public static final String METADATA_TYPE_THEMESTYLES = "ThemeStyles";
	public static final String METADATA_TYPE_FONTOPTIONS = "FontOptions";
	public static final String METADATA_TYPE_CAN_DRILL = "CanDrill";
	public static final String METADATA_TYPE_CATEGORIES = "Categories";  // for chart builder
	public static final String METADATA_TYPE_SERIES = "Series"; // for chart builder
	public static final String METADATA_TYPE_PARAMETERS = "Parameters"; // for chart builder
	/**
	 * "Cube" (singular) sits alongside "Cubes" declared above, and "DACrosstab" is a separate tag
	 * from the crosstab element type.
	 */
	public static final String METADATA_TYPE_CUBE = "Cube";
	public static final String METADATA_TYPE_DACROSSTAB = "DACrosstab";
	/**
	 * Section names for subscribers, observers, details and value definitions, matched as exact
	 * strings like the rest.
	 */
	public static final String METADATA_TYPE_SUBSCRIBERS = "Subscribers";
	public static final String METADATA_TYPE_OBSERVERS = "Observers";
	public static final String METADATA_TYPE_DETAILS = "Details";
	public static final String METADATA_TYPE_VALUEDEFINITIONS = "ValueDefinitions";
	// Theme
	public static final String METADATA_TYPE_THEMES = "Themes";
	

	/*Predefined Themes styles*/
	public static final String THEMESTYLES_TABLE = "table";
	/**
	 * Predefined theme style names are lower case and hyphenated. Header and detail each have both
	 * a row-level and a cell-level name.
	 */
	public static final String THEMESTYLES_TABLE_HEADER = "table-header";
	public static final String THEMESTYLES_TABLE_DETAIL = "table-detail";
	public static final String THEMESTYLES_TABLE_HEADER_CELL = "table-header-cell";
	public static final String THEMESTYLES_TABLE_DETAIL_CELL = "table-detail-cell";
	

	/**
	 * Element types
	 */
	public static final String ELEMENT_TYPE_TABLE = "TABLE";
	/**
	 * Element type tags, all upper case. UNKNOWN is a value in the same set, so it can be stored
	 * and compared like any other type.
	 */
	public static final String ELEMENT_TYPE_SUMMARYTABLE = "SUMMARYTABLE";
	public static final String ELEMENT_TYPE_CHART = "CHART";
	public static final String ELEMENT_TYPE_FLASHCHART = "FLASHCHART";
	public static final String ELEMENT_TYPE_FLASHGADGET = "FLASHGADGET";
	public static final String ELEMENT_TYPE_FLASHOBJECT = "FLASHOBJECT";
	public static final String ELEMENT_TYPE_DATAITEM = "DATAITEM";
	public static final String ELEMENT_TYPE_TEXT = "TEXT";
	public static final String ELEMENT_TYPE_DYNAMICTEXT = "DYNAMICTEXT";
	public static final String ELEMENT_TYPE_HTMLBUTTON = "HTMLBUTTON";
	public static final String ELEMENT_TYPE_LIST = "LIST";
	public static final String ELEMENT_TYPE_LABEL = "LABEL";
	public static final String ELEMENT_TYPE_CROSSTAB = "CROSSTAB";
	/**
	 * GROUP, COLUMN and CELL are tags for structural parts inside a table or crosstab, listed
	 * alongside top-level item tags such as TABLE and CHART.
	 */
	public static final String ELEMENT_TYPE_GROUP = "GROUP";
	public static final String ELEMENT_TYPE_COLUMN = "COLUMN";
	public static final String ELEMENT_TYPE_CELL = "CELL";
	public static final String ELEMENT_TYPE_IMAGE = "IMAGE";
	public static final String ELEMENT_TYPE_DOCUMENT = "DOCUMENT";
	public static final String ELEMENT_TYPE_SELECTOR = "SELECTOR";
	public static final String ELEMENT_TYPE_UNKNOWN = "UNKNOWN";

	/**
	 * Data mart access modes
	 */
	public static final String DATAMART_ACCESS_TRANSIENT = "transient";
	/**
	 * Access mode values mix cases: "transient" and "latest" are lower case, while the
	 * specific-version mode is "specificVersion" in camel case.
	 */
	public static final String DATAMART_ACCESS_LATEST = "latest";
	public static final String DATAMART_ACCESS_SPECIFIC = "specificVersion";
	
	/**
	 * Property key for a time zone setting on the viewer context. It is read and written by this
	 * exact string.
	 */
	public static final String IVCONTEXT_PROPERTY_TIMEZONE = "TimeZone";
	/**
	 * Expression type tags: "bre" and "javascript". An expression's type field is compared against
	 * these lower-case values.
	 */
	public static final String EXPRESSION_TYPE_BRE = "bre";

	public static final String EXPRESSION_TYPE_JS = "javascript";
	
	/**
	 * Property key for a mobile flag on the viewer context. It sits beside TimeZone and uses the
	 * same upper camel case.
	 */
	public static final String IVCONTEXT_PROPERTY_ISMOBILE = "IsMobile";	
}
