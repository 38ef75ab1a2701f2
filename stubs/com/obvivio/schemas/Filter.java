// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class Filter implements java.io.Serializable {
	private ConditionLineList[] conditionLineList;
	private FilterExpression expression;
	private String[] filterParameters;
	private FilterType type;
	private Boolean updateAggregation;

	public Filter() {
	}

	public ConditionLineList[] getConditionLineList() {
		return conditionLineList;
	}

	public void setConditionLineList(ConditionLineList[] conditionLineList) {
		this.conditionLineList = conditionLineList;
	}

	public FilterExpression getExpression() {
		return expression;
	}

	public void setExpression(FilterExpression expression) {
		this.expression = expression;
	}

	public String[] getFilterParameters() {
		return filterParameters;
	}

	public void setFilterParameters(String[] filterParameters) {
		this.filterParameters = filterParameters;
	}

	public FilterType getType() {
		return type;
	}

	public void setType(FilterType type) {
		this.type = type;
	}

	public Boolean getUpdateAggregation() {
		return updateAggregation;
	}

	public void setUpdateAggregation(Boolean updateAggregation) {
		this.updateAggregation = updateAggregation;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(Filter.class);
	}
}
