// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ChartProperties implements java.io.Serializable {
	private ChartAppearance apperance;
	private ChartType chartType;
	private ChartDataBinding dataBinding;
	private String dataMartAccessType;
	private String dataMartName;
	private Boolean isFlashChart;
	private ChartLabels labels;

	public ChartProperties() {
	}

	public ChartAppearance getApperance() {
		return apperance;
	}

	public void setApperance(ChartAppearance apperance) {
		this.apperance = apperance;
	}

	public ChartType getChartType() {
		return chartType;
	}

	public void setChartType(ChartType chartType) {
		this.chartType = chartType;
	}

	public ChartDataBinding getDataBinding() {
		return dataBinding;
	}

	public void setDataBinding(ChartDataBinding dataBinding) {
		this.dataBinding = dataBinding;
	}

	public String getDataMartAccessType() {
		return dataMartAccessType;
	}

	public void setDataMartAccessType(String dataMartAccessType) {
		this.dataMartAccessType = dataMartAccessType;
	}

	public String getDataMartName() {
		return dataMartName;
	}

	public void setDataMartName(String dataMartName) {
		this.dataMartName = dataMartName;
	}

	public Boolean getIsFlashChart() {
		return isFlashChart;
	}

	public void setIsFlashChart(Boolean isFlashChart) {
		this.isFlashChart = isFlashChart;
	}

	public ChartLabels getLabels() {
		return labels;
	}

	public void setLabels(ChartLabels labels) {
		this.labels = labels;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ChartProperties.class);
	}
}
