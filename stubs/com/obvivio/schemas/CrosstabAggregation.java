// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CrosstabAggregation implements java.io.Serializable {
	private String dataType;
	private String expression;
	private String function;
	private ArrayOfNameValuePair parameterList;
	private String aggregationOn;
	private String cellIid;
	private String columnLevelName;
	private boolean hasAxisChart;
	private boolean hasDataItem;
	private boolean isChartView;
	private String resultSetColumnName;
	private String rowLevelName;

	public CrosstabAggregation() {
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public String getFunction() {
		return function;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public ArrayOfNameValuePair getParameterList() {
		return parameterList;
	}

	public void setParameterList(ArrayOfNameValuePair parameterList) {
		this.parameterList = parameterList;
	}

	public void setAggregationOn(String aggregationOn) {
		this.aggregationOn = aggregationOn;
	}

	public void setCellIid(String cellIid) {
		this.cellIid = cellIid;
	}

	public void setColumnLevelName(String columnLevelName) {
		this.columnLevelName = columnLevelName;
	}

	public void setHasAxisChart(boolean hasAxisChart) {
		this.hasAxisChart = hasAxisChart;
	}

	public void setHasDataItem(boolean hasDataItem) {
		this.hasDataItem = hasDataItem;
	}

	public void setIsChartView(boolean isChartView) {
		this.isChartView = isChartView;
	}

	public void setResultSetColumnName(String resultSetColumnName) {
		this.resultSetColumnName = resultSetColumnName;
	}

	public void setRowLevelName(String rowLevelName) {
		this.rowLevelName = rowLevelName;
	}
}
