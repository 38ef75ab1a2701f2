// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class Data implements java.io.Serializable {
	private BRDExpression BRDExpression;
	private BRSBookmark BRSBookmark;
	private Border border;
	private BoundDataColumnList boundDataColumnList;
	private CellDefinition cellDef;
	private ChartProperties chart;
	private ColumnDefinitionGroup columnDefs;
	private Crosstab crosstab;
	private CrosstabDriller crosstabDriller;
	private CrosstabFilterList crosstabFilterList;
	private CrosstabSorterList crosstabSorterList;
	private CrosstabTotalList crosstabTotalList;
	private Cube cube;
	private String dataItemId;
	private DataSet dataSetDef;
	private DataSetReorder dataSetReorder;
	private DataSetList dataSets;
	private DesignState designState;
	private DimensionView dimensionView;
	private DimensionViewList dimensionViewList;
	private ReportElementList editableItemList;
	private String featureOptions;
	private RepositoryFile file;
	private FileBrowsing fileBrowsing;
	private Filter filter;
	private FilterList filterList;
	private FlashGadget flashGadget;
	private Font font;
	private Format format;
	private CrosstabFormatRuleList formatRuleList;
	private ParameterValues generalProps;
	private GroupDetail groupDetail;
	private IOInfoList IOInfoList;
	private InsertDeleteRow insertDeleteRow;
	private JoinMetadata joinMetadata;
	private String json;
	private String labelText;
	private LevelView levelView;
	private MeasureView measureView;
	private MergeSplit mergeSplit;
	private MessageList messageList;
	private String metadata;
	private Page page;
	private PageLayout pageLayout;
	private ReportParameter parameter;
	private ParameterDefinitions parameterDefinitions;
	private ParameterSelections parameterSelections;
	private ParameterValues parameterValues;
	private ReportElementList reportItemList;
	private ReportItemVisibleList reportItemVisibleList;
	private ResultSetRequest resultSetRequest;
	private SectionDefinition sectionDef;
	private Data[] selectorDatas;
	private SortDefinitionList sortDefinitionList;
	private TableGroups tableGroups;
	private TemplateCategoryList templateCategoryList;
	private ThemeList themes;
	private ValueList valueList;
	private String allowedFeatureOptions;
	private AvailableDataItemList availableDataItemList;
	private BindingList bindingList;
	private String calculationFunctions;
	private Vector columnValues;
	private ConditionalFormatting condFormatting;
	private DataSetList dataSetsToUse;
	private DataSourceList dataSources;
	private ErrorList errorList;
	private FormRequest formRequest;
	private Vector groupNames;
	private SubtotalSelectionList subtotalSelectionList;
	private TOC TOC;
	private TableColContextMenuState tableColContextMenu;
	private TableContextMenuState tableContextMenu;
	private TableLayoutList tableLayoutList;
	private TableSectionContextMenuState tableSectContextMenu;
	private TemplateCategory templateCategory;
	private ToolbarState toolbarState;
	private String UIConfig;
	private String webxml;

	public Data() {
	}

	public BRDExpression getBRDExpression() {
		return BRDExpression;
	}

	public void setBRDExpression(BRDExpression BRDExpression) {
		this.BRDExpression = BRDExpression;
	}

	public BRSBookmark getBRSBookmark() {
		return BRSBookmark;
	}

	public void setBRSBookmark(BRSBookmark BRSBookmark) {
		this.BRSBookmark = BRSBookmark;
	}

	public Border getBorder() {
		return border;
	}

	public void setBorder(Border border) {
		this.border = border;
	}

	public BoundDataColumnList getBoundDataColumnList() {
		return boundDataColumnList;
	}

	public void setBoundDataColumnList(BoundDataColumnList boundDataColumnList) {
		this.boundDataColumnList = boundDataColumnList;
	}

	public CellDefinition getCellDef() {
		return cellDef;
	}

	public void setCellDef(CellDefinition cellDef) {
		this.cellDef = cellDef;
	}

	public ChartProperties getChart() {
		return chart;
	}

	public void setChart(ChartProperties chart) {
		this.chart = chart;
	}

	public ColumnDefinitionGroup getColumnDefs() {
		return columnDefs;
	}

	public void setColumnDefs(ColumnDefinitionGroup columnDefs) {
		this.columnDefs = columnDefs;
	}

	public Crosstab getCrosstab() {
		return crosstab;
	}

	public void setCrosstab(Crosstab crosstab) {
		this.crosstab = crosstab;
	}

	public CrosstabDriller getCrosstabDriller() {
		return crosstabDriller;
	}

	public void setCrosstabDriller(CrosstabDriller crosstabDriller) {
		this.crosstabDriller = crosstabDriller;
	}

	public CrosstabFilterList getCrosstabFilterList() {
		return crosstabFilterList;
	}

	public void setCrosstabFilterList(CrosstabFilterList crosstabFilterList) {
		this.crosstabFilterList = crosstabFilterList;
	}

	public CrosstabSorterList getCrosstabSorterList() {
		return crosstabSorterList;
	}

	public void setCrosstabSorterList(CrosstabSorterList crosstabSorterList) {
		this.crosstabSorterList = crosstabSorterList;
	}

	public CrosstabTotalList getCrosstabTotalList() {
		return crosstabTotalList;
	}

	public void setCrosstabTotalList(CrosstabTotalList crosstabTotalList) {
		this.crosstabTotalList = crosstabTotalList;
	}

	public Cube getCube() {
		return cube;
	}

	public void setCube(Cube cube) {
		this.cube = cube;
	}

	public String getDataItemId() {
		return dataItemId;
	}

	public void setDataItemId(String dataItemId) {
		this.dataItemId = dataItemId;
	}

	public DataSet getDataSetDef() {
		return dataSetDef;
	}

	public void setDataSetDef(DataSet dataSetDef) {
		this.dataSetDef = dataSetDef;
	}

	public DataSetReorder getDataSetReorder() {
		return dataSetReorder;
	}

	public void setDataSetReorder(DataSetReorder dataSetReorder) {
		this.dataSetReorder = dataSetReorder;
	}

	public DataSetList getDataSets() {
		return dataSets;
	}

	public void setDataSets(DataSetList dataSets) {
		this.dataSets = dataSets;
	}

	public DesignState getDesignState() {
		return designState;
	}

	public void setDesignState(DesignState designState) {
		this.designState = designState;
	}

	public DimensionView getDimensionView() {
		return dimensionView;
	}

	public void setDimensionView(DimensionView dimensionView) {
		this.dimensionView = dimensionView;
	}

	public DimensionViewList getDimensionViewList() {
		return dimensionViewList;
	}

	public void setDimensionViewList(DimensionViewList dimensionViewList) {
		this.dimensionViewList = dimensionViewList;
	}

	public ReportElementList getEditableItemList() {
		return editableItemList;
	}

	public void setEditableItemList(ReportElementList editableItemList) {
		this.editableItemList = editableItemList;
	}

	public String getFeatureOptions() {
		return featureOptions;
	}

	public void setFeatureOptions(String featureOptions) {
		this.featureOptions = featureOptions;
	}

	public RepositoryFile getFile() {
		return file;
	}

	public void setFile(RepositoryFile file) {
		this.file = file;
	}

	public FileBrowsing getFileBrowsing() {
		return fileBrowsing;
	}

	public void setFileBrowsing(FileBrowsing fileBrowsing) {
		this.fileBrowsing = fileBrowsing;
	}

	public Filter getFilter() {
		return filter;
	}

	public void setFilter(Filter filter) {
		this.filter = filter;
	}

	public FilterList getFilterList() {
		return filterList;
	}

	public void setFilterList(FilterList filterList) {
		this.filterList = filterList;
	}

	public FlashGadget getFlashGadget() {
		return flashGadget;
	}

	public void setFlashGadget(FlashGadget flashGadget) {
		this.flashGadget = flashGadget;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Format getFormat() {
		return format;
	}

	public void setFormat(Format format) {
		this.format = format;
	}

	public CrosstabFormatRuleList getFormatRuleList() {
		return formatRuleList;
	}

	public void setFormatRuleList(CrosstabFormatRuleList formatRuleList) {
		this.formatRuleList = formatRuleList;
	}

	public ParameterValues getGeneralProps() {
		return generalProps;
	}

	public void setGeneralProps(ParameterValues generalProps) {
		this.generalProps = generalProps;
	}

	public GroupDetail getGroupDetail() {
		return groupDetail;
	}

	public void setGroupDetail(GroupDetail groupDetail) {
		this.groupDetail = groupDetail;
	}

	public IOInfoList getIOInfoList() {
		return IOInfoList;
	}

	public void setIOInfoList(IOInfoList IOInfoList) {
		this.IOInfoList = IOInfoList;
	}

	public InsertDeleteRow getInsertDeleteRow() {
		return insertDeleteRow;
	}

	public void setInsertDeleteRow(InsertDeleteRow insertDeleteRow) {
		this.insertDeleteRow = insertDeleteRow;
	}

	public JoinMetadata getJoinMetadata() {
		return joinMetadata;
	}

	public void setJoinMetadata(JoinMetadata joinMetadata) {
		this.joinMetadata = joinMetadata;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getLabelText() {
		return labelText;
	}

	public void setLabelText(String labelText) {
		this.labelText = labelText;
	}

	public LevelView getLevelView() {
		return levelView;
	}

	public void setLevelView(LevelView levelView) {
		this.levelView = levelView;
	}

	public MeasureView getMeasureView() {
		return measureView;
	}

	public void setMeasureView(MeasureView measureView) {
		this.measureView = measureView;
	}

	public MergeSplit getMergeSplit() {
		return mergeSplit;
	}

	public void setMergeSplit(MergeSplit mergeSplit) {
		this.mergeSplit = mergeSplit;
	}

	public MessageList getMessageList() {
		return messageList;
	}

	public void setMessageList(MessageList messageList) {
		this.messageList = messageList;
	}

	public String getMetadata() {
		return metadata;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	public Page getPage() {
		return page;
	}

	public void setPage(Page page) {
		this.page = page;
	}

	public PageLayout getPageLayout() {
		return pageLayout;
	}

	public void setPageLayout(PageLayout pageLayout) {
		this.pageLayout = pageLayout;
	}

	public ReportParameter getParameter() {
		return parameter;
	}

	public void setParameter(ReportParameter parameter) {
		this.parameter = parameter;
	}

	public ParameterDefinitions getParameterDefinitions() {
		return parameterDefinitions;
	}

	public void setParameterDefinitions(ParameterDefinitions parameterDefinitions) {
		this.parameterDefinitions = parameterDefinitions;
	}

	public ParameterSelections getParameterSelections() {
		return parameterSelections;
	}

	public void setParameterSelections(ParameterSelections parameterSelections) {
		this.parameterSelections = parameterSelections;
	}

	public ParameterValues getParameterValues() {
		return parameterValues;
	}

	public void setParameterValues(ParameterValues parameterValues) {
		this.parameterValues = parameterValues;
	}

	public ReportElementList getReportItemList() {
		return reportItemList;
	}

	public void setReportItemList(ReportElementList reportItemList) {
		this.reportItemList = reportItemList;
	}

	public ReportItemVisibleList getReportItemVisibleList() {
		return reportItemVisibleList;
	}

	public void setReportItemVisibleList(ReportItemVisibleList reportItemVisibleList) {
		this.reportItemVisibleList = reportItemVisibleList;
	}

	public ResultSetRequest getResultSetRequest() {
		return resultSetRequest;
	}

	public void setResultSetRequest(ResultSetRequest resultSetRequest) {
		this.resultSetRequest = resultSetRequest;
	}

	public SectionDefinition getSectionDef() {
		return sectionDef;
	}

	public void setSectionDef(SectionDefinition sectionDef) {
		this.sectionDef = sectionDef;
	}

	public Data[] getSelectorDatas() {
		return selectorDatas;
	}

	public void setSelectorDatas(Data[] selectorDatas) {
		this.selectorDatas = selectorDatas;
	}

	public SortDefinitionList getSortDefinitionList() {
		return sortDefinitionList;
	}

	public void setSortDefinitionList(SortDefinitionList sortDefinitionList) {
		this.sortDefinitionList = sortDefinitionList;
	}

	public TableGroups getTableGroups() {
		return tableGroups;
	}

	public void setTableGroups(TableGroups tableGroups) {
		this.tableGroups = tableGroups;
	}

	public TemplateCategoryList getTemplateCategoryList() {
		return templateCategoryList;
	}

	public void setTemplateCategoryList(TemplateCategoryList templateCategoryList) {
		this.templateCategoryList = templateCategoryList;
	}

	public ThemeList getThemes() {
		return themes;
	}

	public void setThemes(ThemeList themes) {
		this.themes = themes;
	}

	public ValueList getValueList() {
		return valueList;
	}

	public void setValueList(ValueList valueList) {
		this.valueList = valueList;
	}

	public String getAllowedFeatureOptions() {
		return allowedFeatureOptions;
	}

	public void setAllowedFeatureOptions(String allowedFeatureOptions) {
		this.allowedFeatureOptions = allowedFeatureOptions;
	}

	public AvailableDataItemList getAvailableDataItemList() {
		return availableDataItemList;
	}

	public void setAvailableDataItemList(AvailableDataItemList availableDataItemList) {
		this.availableDataItemList = availableDataItemList;
	}

	public BindingList getBindingList() {
		return bindingList;
	}

	public void setBindingList(BindingList bindingList) {
		this.bindingList = bindingList;
	}

	public String getCalculationFunctions() {
		return calculationFunctions;
	}

	public void setCalculationFunctions(String calculationFunctions) {
		this.calculationFunctions = calculationFunctions;
	}

	public Vector getColumnValues() {
		return columnValues;
	}

	public void setColumnValues(Vector columnValues) {
		this.columnValues = columnValues;
	}

	public ConditionalFormatting getCondFormatting() {
		return condFormatting;
	}

	public void setCondFormatting(ConditionalFormatting condFormatting) {
		this.condFormatting = condFormatting;
	}

	public DataSetList getDataSetsToUse() {
		return dataSetsToUse;
	}

	public void setDataSetsToUse(DataSetList dataSetsToUse) {
		this.dataSetsToUse = dataSetsToUse;
	}

	public DataSourceList getDataSources() {
		return dataSources;
	}

	public void setDataSources(DataSourceList dataSources) {
		this.dataSources = dataSources;
	}

	public ErrorList getErrorList() {
		return errorList;
	}

	public void setErrorList(ErrorList errorList) {
		this.errorList = errorList;
	}

	public FormRequest getFormRequest() {
		return formRequest;
	}

	public void setFormRequest(FormRequest formRequest) {
		this.formRequest = formRequest;
	}

	public Vector getGroupNames() {
		return groupNames;
	}

	public void setGroupNames(Vector groupNames) {
		this.groupNames = groupNames;
	}

	public SubtotalSelectionList getSubtotalSelectionList() {
		return subtotalSelectionList;
	}

	public void setSubtotalSelectionList(SubtotalSelectionList subtotalSelectionList) {
		this.subtotalSelectionList = subtotalSelectionList;
	}

	public TOC getTOC() {
		return TOC;
	}

	public void setTOC(TOC TOC) {
		this.TOC = TOC;
	}

	public TableColContextMenuState getTableColContextMenu() {
		return tableColContextMenu;
	}

	public void setTableColContextMenu(TableColContextMenuState tableColContextMenu) {
		this.tableColContextMenu = tableColContextMenu;
	}

	public TableContextMenuState getTableContextMenu() {
		return tableContextMenu;
	}

	public void setTableContextMenu(TableContextMenuState tableContextMenu) {
		this.tableContextMenu = tableContextMenu;
	}

	public TableLayoutList getTableLayoutList() {
		return tableLayoutList;
	}

	public void setTableLayoutList(TableLayoutList tableLayoutList) {
		this.tableLayoutList = tableLayoutList;
	}

	public TableSectionContextMenuState getTableSectContextMenu() {
		return tableSectContextMenu;
	}

	public void setTableSectContextMenu(TableSectionContextMenuState tableSectContextMenu) {
		this.tableSectContextMenu = tableSectContextMenu;
	}

	public TemplateCategory getTemplateCategory() {
		return templateCategory;
	}

	public void setTemplateCategory(TemplateCategory templateCategory) {
		this.templateCategory = templateCategory;
	}

	public ToolbarState getToolbarState() {
		return toolbarState;
	}

	public void setToolbarState(ToolbarState toolbarState) {
		this.toolbarState = toolbarState;
	}

	public String getUIConfig() {
		return UIConfig;
	}

	public void setUIConfig(String UIConfig) {
		this.UIConfig = UIConfig;
	}

	public String getWebxml() {
		return webxml;
	}

	public void setWebxml(String webxml) {
		this.webxml = webxml;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(Data.class);
	}
}
