// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class FilterClause implements java.io.Serializable {
	private TableColumnDefinition column;
	private BoundDataColumn columnName;
	private ReportParameter dynamicFilter;
	private String filterOp;
	private FilterOperand[] filterOperand;
	private String[] operand;
	private AggregateSetting subTotal;
	private Boolean updateAggregation;

	public FilterClause() {
	}

	public TableColumnDefinition getColumn() {
		return column;
	}

	public void setColumn(TableColumnDefinition column) {
		this.column = column;
	}

	public BoundDataColumn getColumnName() {
		return columnName;
	}

	public void setColumnName(BoundDataColumn columnName) {
		this.columnName = columnName;
	}

	public ReportParameter getDynamicFilter() {
		return dynamicFilter;
	}

	public void setDynamicFilter(ReportParameter dynamicFilter) {
		this.dynamicFilter = dynamicFilter;
	}

	public String getFilterOp() {
		return filterOp;
	}

	public void setFilterOp(String filterOp) {
		this.filterOp = filterOp;
	}

	public FilterOperand[] getFilterOperand() {
		return filterOperand;
	}

	public void setFilterOperand(FilterOperand[] filterOperand) {
		this.filterOperand = filterOperand;
	}

	public FilterOperand getFilterOperand(int i) {
		return this.filterOperand[i];
	}

	public void setFilterOperand(int i, FilterOperand _value) {
		this.filterOperand[i] = _value;
	}

	public String[] getOperand() {
		return operand;
	}

	public void setOperand(String[] operand) {
		this.operand = operand;
	}

	public AggregateSetting getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(AggregateSetting subTotal) {
		this.subTotal = subTotal;
	}

	public Boolean getUpdateAggregation() {
		return updateAggregation;
	}

	public void setUpdateAggregation(Boolean updateAggregation) {
		this.updateAggregation = updateAggregation;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(FilterClause.class);
	}
}
