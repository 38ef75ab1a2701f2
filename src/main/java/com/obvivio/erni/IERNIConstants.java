/*
 * Shared constants for report design: file extensions and types, report property names,
 * aggregation function names with their label resource keys, hyperlink keys, ODA connection keys,
 * default labels and layout values. Any class reads them by name or by implementing the interface.
 * The class holds no state and no behaviour, only compile-time values that callers compare against
 * or combine with other strings.
 */
package com.obvivio.erni;

/**
 * Every field is implicitly public static final, whether or not the modifiers are written, so both
 * declaration styles below behave alike.
 */
public interface IERNIConstants 
{
	String WR_ROOT_FOLDER    =  "bizRD";
	/**
	 * Built at compile time from WR_ROOT_FOLDER, giving "/bizRD"; renaming the folder changes this
	 * path with it.
	 */
	String WR_ROOT_PATH    =  "/"+ WR_ROOT_FOLDER;

	// maximum column width specified in BIRT report.
	public static final double MAX_COLUMN_WIDTH = 999.00;

	/**
	 * Lower counterpart of MAX_COLUMN_WIDTH; together they span 0.01 to 999.00.
	 */
	double MIN_COLUMN_WIDTH = 0.01;	

	/**
	 * Key and value of a theme setting, theme paired with defaultTheme.
	 */
	public static final String OPERATION_THEME_KEY  = "theme";
	public static final String OPERATION_THEME_VALUE  = "defaultTheme";

	public static final String GROUP_HEADER_STYLE_NAME = "groupHeaderStyle";
	public static final String GROUP_FOOTER_STYLE_NAME = "groupFooterStyle";

	public static final String NAME_SEPERATOR = "_";
	/**
	 * Both prefixes already end in the underscore that NAME_SEPERATOR holds, so appending an id
	 * gives e.g. "gh_12" with no extra separator.
	 */
	public static final String GROUP_HEADER_PREFIX = "gh_";
	public static final String SECTION_HEADER_PREFIX = "sh_";

	public static final String GROUP_SUMMARYROW_LABEL = "Total:";
	
	/**
	 * Each literal label here has a resource-key counterpart just below; the subtotal key names a
	 * bracketed form, unlike the plain "Sub Total" literal.
	 */
	public static final String SUMMARYTABLE_GRANDTOTAL_LABEL = "Grand Total";
	public static final String SUMMARYTABLE_SUBTOTAL_LABEL = "Sub Total";
	
	public static final String SUMMARYTABLE_GRANDTOTAL_LABEL_KEY = "Label.GrandTotal.Text";
	public static final String SUMMARYTABLE_SUBTOTAL_LABEL_KEY = "Label.SubTotalWithBracket.Text";
	
	/**
	 * Negative, so it can never equal a zero-based column index.
	 */
	public static final int NO_COLUMN_SPECIFIED = -1;
	
	
	public static final String REDIRECT_REPORT_TAG = "$$$";
	
	/**
	 *   file extensions
	 */
	
	String WEB_DESIGN_EXTENSION = ".bizdesign";
	/**
	 * Each extension carries its leading dot, so e.g. RPT_DESIGN_EXTENSION equals "." plus
	 * FILETYPE_RPTDESIGN further down.
	 */
	String RPT_TEMPLATE_EXTENSION = ".rpttemplate";
	String RPT_DESIGN_EXTENSION = ".rptdesign";
	String RPT_DOCUMENT_EXTENSION = ".rptdocument";
	
	/**
	 * Case differs across these bean type names, OdaSession and CallbackURL starting in uppercase
	 * unlike the first two, and String.equals matches case exactly.
	 */
	String BEAN_Type_Attribute    = "attributeBean";
	String BEAN_Type_Config       = "configBean";
	String BEAN_Type_OdaSession   = "OdaSession";
	String BEAN_Type_OdaCallbackURL   = "CallbackURL";
	
	
	
	/**
	 * Starts and ends with a slash, so an image file name can be appended directly.
	 */
	static final String IMG_Directory = "/report/erni_images/";
	
	/**
	 * Both paths are the single root slash.
	 */
	public static final String REPOSITORY_ROOT_PATH = "/";
	public static final String WORKGROUP_DATAMART_PATH = "/";
	
	/**
	 * Three datamart access modes: transient, latest, or a specific version.
	 */
	static final String DATAMART_ACCESS_TRANSIENT = "transient"; 
	static final String DATAMART_ACCESS_LATEST = "latest";
	static final String DATAMART_ACCESS_SPECIFIC = "specificVersion";
	
	
	static final String AGGREGATION_LABEL_ID_PROP = "__erni_aggregation_label_id";
	
	public static final String Dialog_Id_Parameter = "parameterDialog";
	public static final String Dialog_Id_Warning = "warningDialog";
	public static final String Dialog_Id_DataAnalyzer = "dataAnalyzerDialog";
	public static final String Dialog_Id_All = "all";
	
	public static final String URL_Parameter_repositoryType = "repositoryType";
	public static final String URL_Parameter_userid = "userid";
	public static final String URL_Parameter_volume = "volume";
	public static final String URL_Parameter_serverurl = "serverurl";
	
	
	/**
	 * Several values differ from their constant names: STDEV holds "STDDEV", VAR holds "VARIANCE",
	 * COUNTVALUE holds "COUNTDISTINCT" and AVERAGE holds "AVE". Of these 21 names only the first
	 * 14, FIRST to QUARTILE, have an entry in Aggregation_function_Label below; ISBOTTOMN through
	 * RANK have none, so a search of that table for them finds nothing.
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
	public static final String Aggregation_function_ISBOTTOMN = "ISBOTTOMN";
	public static final String Aggregation_function_ISTOPN = "ISTOPN";
	public static final String Aggregation_function_ISTOPNPERCENT = "ISTOPNPERCENT";
	public static final String Aggregation_function_ISBOTTOMNPERCENT = "ISBOTTOMNPERCENT";
	public static final String Aggregation_function_MOVINGAVE = "MOVINGAVE";
	public static final String Aggregation_function_PERCENTILE = "PERCENTILE";
	public static final String Aggregation_function_RANK = "RANK";	
	
	// aggregation function name paired with its label resource key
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
		{Aggregation_function_QUARTILE, "columnAggregationDialog.functionItem.QUARTILE"},
	};

	
	/**
	 * Extension ids for the data source and data set.
	 */
	public static final String ACTUATE_AIS_ODA_DataSource_EXTENSION_ID = "com.obvivio.ais.oda";
	public static final String ACTUATE_AIS_ODA_DataSet_EXTENSION_ID = "ActuateIntegrationServiceDataSource";
	
	/**
	 * The data set prefix ends with a space, so appending a number gives e.g. "Data Set 1".
	 */
	String ERNI_CREATED_IO_ODA_DATASOURCE_NAME = "bizRDDataSource";
	String ERNI_CREATED_IO_ODA_DATASET_PREFIX = "Data Set ";
	
	/**
	 * Most property names begin with "__erni_", but PROP_ERNI_JOIN_METADATA, PROP_BRD_EXPRESSION
	 * and PROP_GROUP_BINDING_FOR_WEEK do not, so a prefix test on "__erni_" misses those three.
	 */
	public static final String PROP_ERNI_JOIN_METADATA = "BIZRD_JOIN_METADATA";
	public static final String PROP_CREATED_IN_ERNI = "__erni_dataset_createdInErni";
	public static final String PROP_TABLE_ID_FOR_DATA_SET = "__erni_table_id_for_data_set";
	public static final String PROP_GRID_CREATED_FOR_CHART = "__erni_grid_created_for_chart";
	public static final String PROP_DATASET_CREATED_FOR_PARAMETER = "__erni_dataset_created_for_parameter";
	public static final String PROP_DATASET_CREATED_FROM = "__erni_dataset_created_from";
	public static final String PROP_BRD_EXPRESSION = "brdExpression";
	
	public static final String PROP_GROUP_TYPE = "__erni_groupType";
	public static final String PROP_TABLE_TYPE = "__erni_table_type";
	public static final String PROP_MOVE_TO_GROUP_ID = "__erni_move_to_group_id";
	public static final String PROP_MOVED_ELEMENT_ID = "__erni_moved_element_id";
	public static final String PROP_USE_DEFAULT_HYPERLINK = "__erni_use_defaultHyperlink";
	
	public static final String PROP_DATASET_CREATED_FOR_PARAMETER_FILTER = "__erni_dataset_created_for_parameter_filter"; 
	public static final String PROP_DATASET_CREATED_FOR_PARAMETER_NODATASET = "__erni_dataset_created_for_parameter_nodataset";
	public static final String PROP_GROUP_BINDING_FOR_WEEK = "__binding_for_firstDayOfWeek";
	
	public static final String GROUP_TYPE_SECTION = "section";
	public static final String PROP_DETAIL_TABLE_ID = "__erni_detail_table_id";
	public static final String PROP_SUMMARY_TABLE_ID = "__erni_summary_table_id";
	
	public static final String SUMMARY_TABLE_TEMPLATE_ITEM_NAME = "__erni_summary_table_template_item_name";
	public static final String PROP_SUMMARY_TABLE_BINDING = "__erni_summary_table_binding_name";
	
	/**
	 * Lowercase table type values, summary or detail.
	 */
	public static final String TABLE_TYPE_SUMMARY = "summary";
	public static final String TABLE_TYPE_DETAIL= "detail";
	
	/**
	 * Keys and value for identifying the ODA consumer and its connection property context.
	 */
	public static final String ODA_CONSUMER_ID = "OdaConsumerId";
	public static final String ODA_CONN_PROP_CONTEXT = "OdaConnPropertyContext";
	public static final String ACTUATE_ODA_CONSUMER_ID_VALUE = "com.obvivio.data.oda.birt.propertyProvider";
	
	/**
	 * Property keys for server authentication id, server URI and volume.
	 */
	public static final String AIS_SERVER_AUTH_ID_PROP_KEY = "ServerAuthId";
	public static final String AIS_SERVER_URI_PROP_KEY = "ServerUri";
	public static final String AIS_VOLUME_PROP_KEY = "Volume";
	
	/**
	 * File types without a leading dot, unlike the extension constants above; iob, sma,
	 * bizdocument and cubeview have no matching extension constant here.
	 */
	public static final String FILETYPE_IOB = "iob";
	public static final String FILETYPE_SMA = "sma";
	public static final String FILETYPE_BIZDESIGN = "bizdesign";
	public static final String FILETYPE_RPTTEMPLATE = "rpttemplate";
	public static final String FILETYPE_RPTDESIGN = "rptdesign";
	public static final String FILETYPE_BIZDOCUMENT = "bizdocument";
	public static final String FILETYPE_RPTDOCUMENT = "rptdocument";
	public static final String FILETYPE_CUBEVIEW = "cubeview";
	
	/**
	 * Four filter optimization choices; the constant for Always is spelled ALAWYS, so refer to it
	 * by that name.
	 */
	public static final String IO_Property_CanUseInJoin = "CanUseInJoin";
	public static final String FILTER_OPTIMIZATION_PERFORMANCE = "Performance";
	public static final String FILTER_OPTIMIZATION_ONLYONSAVE = "OnlyOnSave";
	public static final String FILTER_OPTIMIZATION_ALAWYS = "Always";
	public static final String FILTER_OPTIMIZATION_NEVER = "Never";
	
	public static final String TEMPLATE_DEFAULT_IMAGE_NAME = "no-preview.png";
	
	public static final String TEMPLATE_CATEGORY_KEY_PREFIX = "t__ct_";
	
	static final String LAYOUT_WEB = "web";
	static final String LAYOUT_PRINT = "print";
	
	/**
	 * Declared as Object, so using it as a String needs a cast; it is still implicitly static and
	 * final like the rest.
	 */
	static Object JREM_BIRT_APP_CONTEXT_USERNAME = "ServerUserName";
	


	/**
	 * Chart size defaults are held as text, so numeric use needs parsing, e.g.
	 * Integer.parseInt("6") gives 6.
	 */
	static final String ChartDialog_Default_ChartWidth = "6";
	static final String ChartDialog_Default_ChartHeight = "3";
	
	public static final String FORCE_TO_GET_ALL_PARAMETER_VALUES = "__forceToGetAllParameterValues";
	
	/**
	 * Three blank-table kinds: no data, filter, or chart only.
	 */
	public static final String BLANK_TABLE_TYPE_NODATA = "NoData";
	public static final String BLANK_TABLE_TYPE_FILTER = "Filter";
	public static final String BLANK_TABLE_CHART_ONLY = "ChartOnly";
	
	
	public static final String TABLE_NOT_VISIBLE = "TABLE_NOT_VISIBLE";
	
	
	/**
	 * Filters apply at report level or data set level.
	 */
	public static final String FILTER_LEVEL_REPORT = "report";
	public static final String FILTER_LEVEL_DATASET = "dataset";
	
	
	public static final String OPRAND_DESIGN_ELEMENT_ID = "DesignElementId";
	public static final String OPRAND_REF_ELEMENT_ID = "RefElementId";
	public static final String OPRAND_INCLUDE_BINDING_ELEMENTS = "IncludeBindingElements";
	
	/**
	 * Lowercase sort directions; equals is case-sensitive, so "ASC" would not match.
	 */
	public static final String SORT_DIRECTION_ASC = "asc";
	public static final String SORT_DIRECTION_DESC = "desc";
	
	public static final String NEW_GRID_SUGGESTED_NAME = "NewGrid";
	public static final String NEW_CHART_SUGGESTED_NAME = "NewChart";
	
	public static final String DEFAULT_GRID_DISPLAY_NAME = "Grid";
	public static final String DEFAULT_CHART_DISPLAY_NAME = "Chart";
	
	/**
	 * Resource keys paired with the default grid and chart display names above.
	 */
	public static final String GRID_DISPLAY_NAME_KEY = "Chart.Grid.DisplayName";
	public static final String CHART_DISPLAY_NAME_KEY = "Chart.Chart.DisplayName";
	
	public static final String PARAM_CONTROL_COMBO_BOX = "combo-box";
	
	public static final String CHART_INHERIT_COLUMN_PROP = "inheritColumns";
	
	/**
	 * Instruction prefixes end with a colon; each has a resource key below for the same text.
	 */
	public static final String TEMPLATE_TABLE_INSTRUCTION_PREFIX = "Table:";
	public static final String TEMPLATE_SUMMARYTABLE_INSTRUCTION_PREFIX = "Auto Summarize Table:";
	public static final String TEMPLATE_TABLE_INSTRUCTION_KEY = "Table.Table.Instruction";
	public static final String TEMPLATE_SUMMARYTABLE_INSTRUCTION_KEY = "SummaryTable.Table.Instruction";

	
	public static final String TABLE_GROUP_STATUS_PROP = "collapsedGroupType";
	public static final String TABLE_GROUP_STATUS_COLLAPSED_ATRRIBUTE_GROUP = "Attribute";
	public static final String TABLE_GROUP_STATUS_COLLAPSED_DIMENSION_GROUP = "Dimension";
	
	public static final String EXPRESSION_TYPE_BRE = "bre";
	public static final String EXPRESSION_TYPE_JS = "javascript";
	
	public static final String BRS_TEMPLATES_FOLDER = "BizRDRptTemplates";
	
	public static final String KEY_TRANSIENT_DOC = "transientDoc";
	public static final String KEY_CONNECTION_HANDLE = "connectionHandle";
	
	/**
	 * Both codes are nonzero, so an int left at its default of 0 matches neither.
	 */
	public static final int NOT_USE_DEFAULT_HYPERLINK = 1;
	public static final int USE_DEFAULT_HYPERLINK = 2;

	// column kinds of a BRS data set
	public static final int BRS_DIMENSION_COLUMN = 1;
	/**
	 * Together with BRS_DIMENSION_COLUMN the kinds run 1 to 4 with no zero, so an unset int
	 * matches none of them.
	 */
	public static final int BRS_DEPENDENT_ATTRIBUTE_COLUMN = 2;
	public static final int BRS_INDEPENDENT_ATTRIBUTE_COLUMN = 3;
	public static final int BRS_MEASURE_COLUMN = 4;
	
	
	
	/**
	 * Extended item type names, compared case-sensitively.
	 */
	public static final String EXTENDED_ITEM_CHART = "Chart";
	public static final String EXTENDED_ITEM_FLASH_CHART = "FlashCharts";
	public static final String EXTENDED_ITEM_FLASH_GADGET = "FlashGadgets";
	public static final String EXTENDED_ITEM_GENERAL_FLASH = "GeneralFlash";
	public static final String EXTENDED_ITEM_CROSSTAB = "Crosstab";

	public static final String EXTENDED_ITEM_HTMLBUTTON = "HTMLButton";
	

	/**
	 * Keys naming the parts of a hyperlink: type, definition, location, target, tooltip and
	 * parameters.
	 */
	public static final String HYPERLINK_TYPE = "hyperlinkType";
	public static final String HYPERLINK_DEFINITION = "hyperlinkDefinition";
	public static final String HYPERLINK_LOCATION = "location";
	
	public static final String HYPERLINK_TARGET = "target";
	public static final String HYPERLINK_TOOLTIP = "tooltip";
	public static final String HYPERLINK_PARAMETERS = "parameters";

	public static final String HYPERLINK_PARAM_VALUE = "value";
	
	public static final String HYPERLINK_BOOKMARKS = "bookmarks";
	public static final String HYPERLINK_TARGETBOOKMARK = "targetBookmark";
	
	public static final String HYPERLINK_TARGETBOOKMARK_TYPE = "targetBookmarkType";
	public static final String HYPERLINK_TARGETBOOKMARK_TYPE_BOOKMARK = "bookmark";
	
	public static final String HYPERLINK_REPORT = "report";
	public static final String HYPERLINK_FORMAT = "format";
	public static final String HYPERLINK_URI = "uri";
	/**
	 * _self and _blank are the standard HTML target values.
	 */
	public static final String HYPERLINK_TARGET_SELF = "_self";
	public static final String HYPERLINK_TARGET_BLANK = "_blank";
	public static final String HYPERLINK_FILEPATH = "filePath";
	/**
	 * Target file types telling a report design apart from a report document.
	 */
	public static final String HYPERLINK_TARGETFILETYPE_DESIGN = "report-design";
	public static final String HYPERLINK_TARGETFILETYPE_DOCUMENT = "report-document";
	
	
	public static final String USING_LOCAL_IOS_LITERAL = "UsingLocalIOs";
	public static final String LAST_DATA_SOURCE_USED_LITERAL = "Last Data Source Used";
	
	public static final String WS_LOCAL_PROJECT_LITERAL = "WS_Local_Project";
	
	public static final String LOCALIZATIONFILEPATH_LITERAL = "LocalizationFilePath";
	
	/**
	 * A char rather than a String, so adding it to another char gives an int: ',' is 44 and 'a' is
	 * 97, so CSV_SEP_COMMA + 'a' is 141, not ",a".
	 */
	public static final char CSV_SEP_COMMA = ',';
	
	
	public static final String NULL_VALUE_TEXT = "-- No Value --";
	public static final String EMPTY_VALUE_TEXT = "";

	
	/**
	 * Ends with an underscore, so a binding name appended to it yields e.g.
	 * "DateTimeFormat_DataBinding_total".
	 */
	public static final String PREFIX_DATETIMEFORMAT_DATABINDING = "DateTimeFormat_DataBinding_";
	
			
}
