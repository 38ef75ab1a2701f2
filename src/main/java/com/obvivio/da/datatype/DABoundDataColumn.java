/*
 * Holds the settings of one data binding column: its name, expression, aggregate function, the
 * targets it aggregates on, function arguments and data type. It also holds calculation settings:
 * a calculation type and its arguments, a reference date type and value, and a time dimension. All
 * fields start as null and are set through plain setters. Only getExpression changes a value on
 * the way out.
 */
package com.obvivio.da.datatype;

import com.obvivio.da.utility.DAExpressionUtil;

import java.util.Map;

public class DABoundDataColumn {
	private String name = null;
	private String expression = null;
	private String aggregateFunction = null;
	/**
	 * The array is stored and returned as the same object, so changes a caller makes to it are
	 * seen here.
	 */
	private String[] aggregationOns = null;
	private Map<String,String> argments = null;
	private String dataType = null;
	
	private String CalculationType = null;
	private Map<String,String> calculationArgments = null;
	private String refDateType = null;
	private String RefDateValue = null;
	private String TimeDimension = null;
	
	public String getCalculationType() {
		return CalculationType;
	}

	public void setCalculationType(String calculationType) {
		CalculationType = calculationType;
	}

	public Map<String, String> getCalculationArgments() {
		return calculationArgments;
	}

	public void setCalculationArgments(Map<String, String> calculationArgments) {
		this.calculationArgments = calculationArgments;
	}

	public String getRefDateType() {
		return refDateType;
	}

	public void setRefDateType(String refDateType) {
		this.refDateType = refDateType;
	}

	public String getRefDateValue() {
		return RefDateValue;
	}

	public void setRefDateValue(String refDateValue) {
		RefDateValue = refDateValue;
	}

	public String getTimeDimension() {
		return TimeDimension;
	}

	public void setTimeDimension(String timeDimension) {
		TimeDimension = timeDimension;
	}

	public DABoundDataColumn() {}

	public DABoundDataColumn(String name, String expression) {
		this.name = name;
		this.expression = expression;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExpression() {
		// The raw text from the constructor or setExpression is stored unchanged. It is passed
		// through cleanBlank on every read, so each caller sees the cleaned form.
		return DAExpressionUtil.cleanBlank(expression);
	}

	public String[] getAggregationOns() {
		return aggregationOns;
	}

	public void setAggregationOns(String[] aggregationOns) {
		this.aggregationOns = aggregationOns;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getAggregateFunction() {
		return aggregateFunction;
	}

	public void setAggregateFunction(String aggregateFunction) {
		this.aggregateFunction = aggregateFunction;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public Map<String,String> getArgments() {
		return argments;
	}

	/**
	 * The map is kept by reference. It is not copied.
	 */
	public void setArgments(Map<String,String> argments) {
		this.argments = argments;
	}

}
