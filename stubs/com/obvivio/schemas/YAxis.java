// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class YAxis implements java.io.Serializable {
	private int categoryYLabelsInterval;
	private String categoryYLabelsRotateDegrees;
	private AxisScale scaleForYAxis;
	private String YAxis;
	private Font YAxisFont;
	private Font YAxisLabelFont;
	private Boolean YAxisTitleVisible;
	private Integer YGroupingColumnDataType;
	private String YGroupingOn;
	private String YGroupingUnit;
	private boolean groupingAtY;
	private boolean showCategoryYLabels;
	private boolean staggerCategoryYLabels;

	public YAxis() {
	}

	public int getCategoryYLabelsInterval() {
		return categoryYLabelsInterval;
	}

	public void setCategoryYLabelsInterval(int categoryYLabelsInterval) {
		this.categoryYLabelsInterval = categoryYLabelsInterval;
	}

	public String getCategoryYLabelsRotateDegrees() {
		return categoryYLabelsRotateDegrees;
	}

	public void setCategoryYLabelsRotateDegrees(String categoryYLabelsRotateDegrees) {
		this.categoryYLabelsRotateDegrees = categoryYLabelsRotateDegrees;
	}

	public AxisScale getScaleForYAxis() {
		return scaleForYAxis;
	}

	public void setScaleForYAxis(AxisScale scaleForYAxis) {
		this.scaleForYAxis = scaleForYAxis;
	}

	public String getYAxis() {
		return YAxis;
	}

	public void setYAxis(String YAxis) {
		this.YAxis = YAxis;
	}

	public Font getYAxisFont() {
		return YAxisFont;
	}

	public void setYAxisFont(Font YAxisFont) {
		this.YAxisFont = YAxisFont;
	}

	public Font getYAxisLabelFont() {
		return YAxisLabelFont;
	}

	public void setYAxisLabelFont(Font YAxisLabelFont) {
		this.YAxisLabelFont = YAxisLabelFont;
	}

	public Boolean getYAxisTitleVisible() {
		return YAxisTitleVisible;
	}

	public void setYAxisTitleVisible(Boolean YAxisTitleVisible) {
		this.YAxisTitleVisible = YAxisTitleVisible;
	}

	public Integer getYGroupingColumnDataType() {
		return YGroupingColumnDataType;
	}

	public void setYGroupingColumnDataType(Integer YGroupingColumnDataType) {
		this.YGroupingColumnDataType = YGroupingColumnDataType;
	}

	public String getYGroupingOn() {
		return YGroupingOn;
	}

	public void setYGroupingOn(String YGroupingOn) {
		this.YGroupingOn = YGroupingOn;
	}

	public String getYGroupingUnit() {
		return YGroupingUnit;
	}

	public void setYGroupingUnit(String YGroupingUnit) {
		this.YGroupingUnit = YGroupingUnit;
	}

	public boolean isGroupingAtY() {
		return groupingAtY;
	}

	public void setGroupingAtY(boolean groupingAtY) {
		this.groupingAtY = groupingAtY;
	}

	public boolean isShowCategoryYLabels() {
		return showCategoryYLabels;
	}

	public void setShowCategoryYLabels(boolean showCategoryYLabels) {
		this.showCategoryYLabels = showCategoryYLabels;
	}

	public boolean isStaggerCategoryYLabels() {
		return staggerCategoryYLabels;
	}

	public void setStaggerCategoryYLabels(boolean staggerCategoryYLabels) {
		this.staggerCategoryYLabels = staggerCategoryYLabels;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(YAxis.class);
	}
}
