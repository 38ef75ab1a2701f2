// Stand-in for the report server's SOAP client type: only the members that the portal calls.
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

	public String getDataMartName() {
		return dataMartName;
	}

	public Boolean getIsFlashChart() {
		return isFlashChart;
	}

	public ChartLabels getLabels() {
		return labels;
	}

	public void setLabels(ChartLabels labels) {
		this.labels = labels;
	}
}
