// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ChartAppearance implements java.io.Serializable {
	private String aggregateFunction;
	private Boolean allowZoomX;
	private Boolean allowZoomY;
	private int categoryLabelsInterval;
	private String categoryLabelsRotateDegrees;
	private int categoryXLabelsInterval;
	private String categoryXLabelsRotateDegrees;
	private String categoryYLabelsRotateDegrees;
	private String dimention;
	private Integer doughnutRadius;
	private Boolean groupingAtY;
	private String height;
	private int legendPosition;
	private String legendTitle;
	private String pieRadius;
	private Double rotation;
	private AxisScale scaleForXAxis;
	private AxisScale scaleForYAxis;
	private String showBottomSlider;
	private Boolean showLegend;
	private String showRangeSelector;
	private String showScrollBar;
	private String theme;
	private Boolean useGlassStyle;
	private String width;
	private String XGroupingOn;
	private YAxisList YAxes;
	private Integer YGroupingColumnDataType;
	private String YGroupingOn;
	private String YGroupingUnit;
	private boolean groupingAtX;
	private boolean orientationFlipAxis;
	private boolean showCategoryLabels;
	private boolean showCategoryXLabels;
	private boolean staggerCategoryLabels;
	private boolean staggerCategoryXLabels;
	private ChartLocation location;
	private Boolean showValues;

	public ChartAppearance() {
	}

	public String getAggregateFunction() {
		return aggregateFunction;
	}

	public void setAggregateFunction(String aggregateFunction) {
		this.aggregateFunction = aggregateFunction;
	}

	public Boolean getAllowZoomX() {
		return allowZoomX;
	}

	public void setAllowZoomX(Boolean allowZoomX) {
		this.allowZoomX = allowZoomX;
	}

	public Boolean getAllowZoomY() {
		return allowZoomY;
	}

	public void setAllowZoomY(Boolean allowZoomY) {
		this.allowZoomY = allowZoomY;
	}

	public int getCategoryLabelsInterval() {
		return categoryLabelsInterval;
	}

	public void setCategoryLabelsInterval(int categoryLabelsInterval) {
		this.categoryLabelsInterval = categoryLabelsInterval;
	}

	public String getCategoryLabelsRotateDegrees() {
		return categoryLabelsRotateDegrees;
	}

	public void setCategoryLabelsRotateDegrees(String categoryLabelsRotateDegrees) {
		this.categoryLabelsRotateDegrees = categoryLabelsRotateDegrees;
	}

	public int getCategoryXLabelsInterval() {
		return categoryXLabelsInterval;
	}

	public void setCategoryXLabelsInterval(int categoryXLabelsInterval) {
		this.categoryXLabelsInterval = categoryXLabelsInterval;
	}

	public String getCategoryXLabelsRotateDegrees() {
		return categoryXLabelsRotateDegrees;
	}

	public void setCategoryXLabelsRotateDegrees(String categoryXLabelsRotateDegrees) {
		this.categoryXLabelsRotateDegrees = categoryXLabelsRotateDegrees;
	}

	public String getCategoryYLabelsRotateDegrees() {
		return categoryYLabelsRotateDegrees;
	}

	public void setCategoryYLabelsRotateDegrees(String categoryYLabelsRotateDegrees) {
		this.categoryYLabelsRotateDegrees = categoryYLabelsRotateDegrees;
	}

	public String getDimention() {
		return dimention;
	}

	public void setDimention(String dimention) {
		this.dimention = dimention;
	}

	public Integer getDoughnutRadius() {
		return doughnutRadius;
	}

	public void setDoughnutRadius(Integer doughnutRadius) {
		this.doughnutRadius = doughnutRadius;
	}

	public Boolean getGroupingAtY() {
		return groupingAtY;
	}

	public void setGroupingAtY(Boolean groupingAtY) {
		this.groupingAtY = groupingAtY;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public int getLegendPosition() {
		return legendPosition;
	}

	public void setLegendPosition(int legendPosition) {
		this.legendPosition = legendPosition;
	}

	public String getLegendTitle() {
		return legendTitle;
	}

	public void setLegendTitle(String legendTitle) {
		this.legendTitle = legendTitle;
	}

	public String getPieRadius() {
		return pieRadius;
	}

	public void setPieRadius(String pieRadius) {
		this.pieRadius = pieRadius;
	}

	public Double getRotation() {
		return rotation;
	}

	public void setRotation(Double rotation) {
		this.rotation = rotation;
	}

	public AxisScale getScaleForXAxis() {
		return scaleForXAxis;
	}

	public void setScaleForXAxis(AxisScale scaleForXAxis) {
		this.scaleForXAxis = scaleForXAxis;
	}

	public AxisScale getScaleForYAxis() {
		return scaleForYAxis;
	}

	public void setScaleForYAxis(AxisScale scaleForYAxis) {
		this.scaleForYAxis = scaleForYAxis;
	}

	public String getShowBottomSlider() {
		return showBottomSlider;
	}

	public void setShowBottomSlider(String showBottomSlider) {
		this.showBottomSlider = showBottomSlider;
	}

	public Boolean getShowLegend() {
		return showLegend;
	}

	public void setShowLegend(Boolean showLegend) {
		this.showLegend = showLegend;
	}

	public String getShowRangeSelector() {
		return showRangeSelector;
	}

	public void setShowRangeSelector(String showRangeSelector) {
		this.showRangeSelector = showRangeSelector;
	}

	public String getShowScrollBar() {
		return showScrollBar;
	}

	public void setShowScrollBar(String showScrollBar) {
		this.showScrollBar = showScrollBar;
	}

	public String getTheme() {
		return theme;
	}

	public void setTheme(String theme) {
		this.theme = theme;
	}

	public Boolean getUseGlassStyle() {
		return useGlassStyle;
	}

	public void setUseGlassStyle(Boolean useGlassStyle) {
		this.useGlassStyle = useGlassStyle;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getXGroupingOn() {
		return XGroupingOn;
	}

	public void setXGroupingOn(String XGroupingOn) {
		this.XGroupingOn = XGroupingOn;
	}

	public YAxisList getYAxes() {
		return YAxes;
	}

	public void setYAxes(YAxisList YAxes) {
		this.YAxes = YAxes;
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

	public boolean isGroupingAtX() {
		return groupingAtX;
	}

	public void setGroupingAtX(boolean groupingAtX) {
		this.groupingAtX = groupingAtX;
	}

	public boolean isOrientationFlipAxis() {
		return orientationFlipAxis;
	}

	public void setOrientationFlipAxis(boolean orientationFlipAxis) {
		this.orientationFlipAxis = orientationFlipAxis;
	}

	public boolean isShowCategoryLabels() {
		return showCategoryLabels;
	}

	public void setShowCategoryLabels(boolean showCategoryLabels) {
		this.showCategoryLabels = showCategoryLabels;
	}

	public boolean isShowCategoryXLabels() {
		return showCategoryXLabels;
	}

	public void setShowCategoryXLabels(boolean showCategoryXLabels) {
		this.showCategoryXLabels = showCategoryXLabels;
	}

	public boolean isStaggerCategoryLabels() {
		return staggerCategoryLabels;
	}

	public void setStaggerCategoryLabels(boolean staggerCategoryLabels) {
		this.staggerCategoryLabels = staggerCategoryLabels;
	}

	public boolean isStaggerCategoryXLabels() {
		return staggerCategoryXLabels;
	}

	public void setStaggerCategoryXLabels(boolean staggerCategoryXLabels) {
		this.staggerCategoryXLabels = staggerCategoryXLabels;
	}

	public ChartLocation getLocation() {
		return location;
	}

	public void setLocation(ChartLocation location) {
		this.location = location;
	}

	public Boolean getShowValues() {
		return showValues;
	}

	public void setShowValues(Boolean showValues) {
		this.showValues = showValues;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ChartAppearance.class);
	}
}
