// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class TableColumnDefinition implements java.io.Serializable {
	private AggregateDefinition[] aggregate;
	private BoundDataColumn boundDataColumn;
	private Integer dataType;
	private String expr;
	private Font font;
	private Format format;
	private FormatRuleSet formatRuleSet;
	private String header;
	private boolean hidden;
	private String iid;
	private Integer index;
	private Boolean isGrouped;
	private Boolean isRealIndex;
	private Integer newIndex;
	private PageBreak pageBreak;
	private ColumnProperties properties;
	private SortingDirection sortDir;

	public TableColumnDefinition() {
	}

	public AggregateDefinition[] getAggregate() {
		return aggregate;
	}

	public void setAggregate(AggregateDefinition[] aggregate) {
		this.aggregate = aggregate;
	}

	public AggregateDefinition getAggregate(int i) {
		return this.aggregate[i];
	}

	public void setAggregate(int i, AggregateDefinition _value) {
		this.aggregate[i] = _value;
	}

	public BoundDataColumn getBoundDataColumn() {
		return boundDataColumn;
	}

	public void setBoundDataColumn(BoundDataColumn boundDataColumn) {
		this.boundDataColumn = boundDataColumn;
	}

	public Integer getDataType() {
		return dataType;
	}

	public void setDataType(Integer dataType) {
		this.dataType = dataType;
	}

	public String getExpr() {
		return expr;
	}

	public void setExpr(String expr) {
		this.expr = expr;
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

	public FormatRuleSet getFormatRuleSet() {
		return formatRuleSet;
	}

	public void setFormatRuleSet(FormatRuleSet formatRuleSet) {
		this.formatRuleSet = formatRuleSet;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public boolean getHidden() {
		return hidden;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public String getIid() {
		return iid;
	}

	public void setIid(String iid) {
		this.iid = iid;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public Boolean getIsGrouped() {
		return isGrouped;
	}

	public void setIsGrouped(Boolean isGrouped) {
		this.isGrouped = isGrouped;
	}

	public Boolean getIsRealIndex() {
		return isRealIndex;
	}

	public void setIsRealIndex(Boolean isRealIndex) {
		this.isRealIndex = isRealIndex;
	}

	public Integer getNewIndex() {
		return newIndex;
	}

	public void setNewIndex(Integer newIndex) {
		this.newIndex = newIndex;
	}

	public PageBreak getPageBreak() {
		return pageBreak;
	}

	public void setPageBreak(PageBreak pageBreak) {
		this.pageBreak = pageBreak;
	}

	public ColumnProperties getProperties() {
		return properties;
	}

	public void setProperties(ColumnProperties properties) {
		this.properties = properties;
	}

	public SortingDirection getSortDir() {
		return sortDir;
	}

	public void setSortDir(SortingDirection sortDir) {
		this.sortDir = sortDir;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(TableColumnDefinition.class);
	}
}
