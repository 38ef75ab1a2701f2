// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class BoundDataColumn implements java.io.Serializable {
	private Integer dataType;
	private String displayName;
	private String expression;
	private String expressionType;
	private Boolean isAggregation;
	private Boolean isDimension;
	private String name;
	private String pattern;
	private String type;
	private String aggregationFunction;
	private String intervalType;

	public BoundDataColumn() {
	}

	public Integer getDataType() {
		return dataType;
	}

	public void setDataType(Integer dataType) {
		this.dataType = dataType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getExpressionType() {
		return expressionType;
	}

	public void setExpressionType(String expressionType) {
		this.expressionType = expressionType;
	}

	public Boolean getIsAggregation() {
		return isAggregation;
	}

	public void setIsAggregation(Boolean isAggregation) {
		this.isAggregation = isAggregation;
	}

	public Boolean getIsDimension() {
		return isDimension;
	}

	public void setIsDimension(Boolean isDimension) {
		this.isDimension = isDimension;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPattern() {
		return pattern;
	}

	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAggregationFunction() {
		return aggregationFunction;
	}

	public void setAggregationFunction(String aggregationFunction) {
		this.aggregationFunction = aggregationFunction;
	}

	public String getIntervalType() {
		return intervalType;
	}

	public void setIntervalType(String intervalType) {
		this.intervalType = intervalType;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(BoundDataColumn.class);
	}
}
