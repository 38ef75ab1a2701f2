// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public String getAggregationOn() {
		return aggregationOn;
	}

	public void setAggregationOn(String aggregationOn) {
		this.aggregationOn = aggregationOn;
	}

	public String getCellIid() {
		return cellIid;
	}

	public void setCellIid(String cellIid) {
		this.cellIid = cellIid;
	}

	public String getColumnLevelName() {
		return columnLevelName;
	}

	public void setColumnLevelName(String columnLevelName) {
		this.columnLevelName = columnLevelName;
	}

	public boolean isHasAxisChart() {
		return hasAxisChart;
	}

	public void setHasAxisChart(boolean hasAxisChart) {
		this.hasAxisChart = hasAxisChart;
	}

	public boolean isHasDataItem() {
		return hasDataItem;
	}

	public void setHasDataItem(boolean hasDataItem) {
		this.hasDataItem = hasDataItem;
	}

	public boolean isIsChartView() {
		return isChartView;
	}

	public void setIsChartView(boolean isChartView) {
		this.isChartView = isChartView;
	}

	public String getResultSetColumnName() {
		return resultSetColumnName;
	}

	public void setResultSetColumnName(String resultSetColumnName) {
		this.resultSetColumnName = resultSetColumnName;
	}

	public String getRowLevelName() {
		return rowLevelName;
	}

	public void setRowLevelName(String rowLevelName) {
		this.rowLevelName = rowLevelName;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(CrosstabAggregation.class);
	}
}
