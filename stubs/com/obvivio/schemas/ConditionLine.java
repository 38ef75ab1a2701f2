// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ConditionLine implements java.io.Serializable {
	private ReportParameter dynamicFilter;
	private FilterOperand[] filterOperand;
	private String logicOp;
	private String operator;
	private String row;
	private AggregateSetting subTotal;
	private String value1;
	private String value2;
	private boolean hasLeftBracket;
	private boolean hasNot;
	private boolean hasRightBracket;

	public ConditionLine() {
	}

	public ReportParameter getDynamicFilter() {
		return dynamicFilter;
	}

	public void setDynamicFilter(ReportParameter dynamicFilter) {
		this.dynamicFilter = dynamicFilter;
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

	public String getLogicOp() {
		return logicOp;
	}

	public void setLogicOp(String logicOp) {
		this.logicOp = logicOp;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getRow() {
		return row;
	}

	public void setRow(String row) {
		this.row = row;
	}

	public AggregateSetting getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(AggregateSetting subTotal) {
		this.subTotal = subTotal;
	}

	public String getValue1() {
		return value1;
	}

	public void setValue1(String value1) {
		this.value1 = value1;
	}

	public String getValue2() {
		return value2;
	}

	public void setValue2(String value2) {
		this.value2 = value2;
	}

	public boolean isHasLeftBracket() {
		return hasLeftBracket;
	}

	public void setHasLeftBracket(boolean hasLeftBracket) {
		this.hasLeftBracket = hasLeftBracket;
	}

	public boolean isHasNot() {
		return hasNot;
	}

	public void setHasNot(boolean hasNot) {
		this.hasNot = hasNot;
	}

	public boolean isHasRightBracket() {
		return hasRightBracket;
	}

	public void setHasRightBracket(boolean hasRightBracket) {
		this.hasRightBracket = hasRightBracket;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ConditionLine.class);
	}
}
