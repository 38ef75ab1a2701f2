// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class TableLayout implements java.io.Serializable {
	private TableGroups groups;
	private boolean hasMergedCell;
	private TableSections sections;
	private TableRowInfo CH_Row;
	private String chartHyperlinkJson;
	private ColumnHeaderRow[] columnHeaderRow;
	private EditableColumnIndexList editableColumnIndexList;
	private FilterColumnIndexList filterColumnIndexList;
	private int g_Count;
	private boolean hasFilter;
	private int hiddenColumnsCount;
	private boolean hideDetailFlag;
	private long id;
	private boolean isLocalDeleteEnabled;
	private boolean isSummaryTable;
	private boolean isWellFormed;
	private MergedColumnIndexList mergedColumnIndexList;
	private String metadata;
	private MovedColumnIndexList movedColumnIndexList;
	private int s_Count;
	private Boolean TC_Flash;
	private TableRowInfo TC_Row;

	public TableLayout() {
	}

	public TableGroups getGroups() {
		return groups;
	}

	public void setGroups(TableGroups groups) {
		this.groups = groups;
	}

	public boolean getHasMergedCell() {
		return hasMergedCell;
	}

	public void setHasMergedCell(boolean hasMergedCell) {
		this.hasMergedCell = hasMergedCell;
	}

	public TableSections getSections() {
		return sections;
	}

	public void setSections(TableSections sections) {
		this.sections = sections;
	}

	public TableRowInfo getCH_Row() {
		return CH_Row;
	}

	public void setCH_Row(TableRowInfo CH_Row) {
		this.CH_Row = CH_Row;
	}

	public String getChartHyperlinkJson() {
		return chartHyperlinkJson;
	}

	public void setChartHyperlinkJson(String chartHyperlinkJson) {
		this.chartHyperlinkJson = chartHyperlinkJson;
	}

	public ColumnHeaderRow[] getColumnHeaderRow() {
		return columnHeaderRow;
	}

	public void setColumnHeaderRow(ColumnHeaderRow[] columnHeaderRow) {
		this.columnHeaderRow = columnHeaderRow;
	}

	public EditableColumnIndexList getEditableColumnIndexList() {
		return editableColumnIndexList;
	}

	public void setEditableColumnIndexList(EditableColumnIndexList editableColumnIndexList) {
		this.editableColumnIndexList = editableColumnIndexList;
	}

	public FilterColumnIndexList getFilterColumnIndexList() {
		return filterColumnIndexList;
	}

	public void setFilterColumnIndexList(FilterColumnIndexList filterColumnIndexList) {
		this.filterColumnIndexList = filterColumnIndexList;
	}

	public int getG_Count() {
		return g_Count;
	}

	public void setG_Count(int g_Count) {
		this.g_Count = g_Count;
	}

	public boolean isHasFilter() {
		return hasFilter;
	}

	public void setHasFilter(boolean hasFilter) {
		this.hasFilter = hasFilter;
	}

	public int getHiddenColumnsCount() {
		return hiddenColumnsCount;
	}

	public void setHiddenColumnsCount(int hiddenColumnsCount) {
		this.hiddenColumnsCount = hiddenColumnsCount;
	}

	public boolean isHideDetailFlag() {
		return hideDetailFlag;
	}

	public void setHideDetailFlag(boolean hideDetailFlag) {
		this.hideDetailFlag = hideDetailFlag;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isIsLocalDeleteEnabled() {
		return isLocalDeleteEnabled;
	}

	public void setIsLocalDeleteEnabled(boolean isLocalDeleteEnabled) {
		this.isLocalDeleteEnabled = isLocalDeleteEnabled;
	}

	public boolean isIsSummaryTable() {
		return isSummaryTable;
	}

	public void setIsSummaryTable(boolean isSummaryTable) {
		this.isSummaryTable = isSummaryTable;
	}

	public boolean isIsWellFormed() {
		return isWellFormed;
	}

	public void setIsWellFormed(boolean isWellFormed) {
		this.isWellFormed = isWellFormed;
	}

	public MergedColumnIndexList getMergedColumnIndexList() {
		return mergedColumnIndexList;
	}

	public void setMergedColumnIndexList(MergedColumnIndexList mergedColumnIndexList) {
		this.mergedColumnIndexList = mergedColumnIndexList;
	}

	public String getMetadata() {
		return metadata;
	}

	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}

	public MovedColumnIndexList getMovedColumnIndexList() {
		return movedColumnIndexList;
	}

	public void setMovedColumnIndexList(MovedColumnIndexList movedColumnIndexList) {
		this.movedColumnIndexList = movedColumnIndexList;
	}

	public int getS_Count() {
		return s_Count;
	}

	public void setS_Count(int s_Count) {
		this.s_Count = s_Count;
	}

	public Boolean getTC_Flash() {
		return TC_Flash;
	}

	public void setTC_Flash(Boolean TC_Flash) {
		this.TC_Flash = TC_Flash;
	}

	public TableRowInfo getTC_Row() {
		return TC_Row;
	}

	public void setTC_Row(TableRowInfo TC_Row) {
		this.TC_Row = TC_Row;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(TableLayout.class);
	}
}
