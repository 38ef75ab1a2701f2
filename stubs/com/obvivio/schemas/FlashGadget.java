// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class FlashGadget implements java.io.Serializable {
	private Boolean autoAdjustTickMarks;
	private Boolean autoValues;
	private String baseColor;
	private Font baseFont;
	private Cube cubeDef;
	private DataSet dataSetDef;
	private FlashGadgetRegion[] flashGadgetRegions;
	private String height;
	private String maxValue;
	private String minValue;
	private DataMartData[] query;
	private Boolean showCloseValue;
	private Boolean showHighLowValue;
	private Boolean showNeedle;
	private Boolean showNeedleAbove;
	private Boolean showOpenValue;
	private Boolean showScale;
	private Boolean showTickMarks;
	private Boolean showValue;
	private Boolean showValueAboveNeedle;
	private Boolean showValueLabel;
	private Integer tickmarkCount;
	private Boolean ticksBelowGauge;
	private Boolean ticksInside;
	private Boolean ticksOnRight;
	private String title;
	private FlashGadgetType type;
	private Boolean verticalBullet;
	private String width;
	private boolean showTooltip;

	public FlashGadget() {
	}

	public Boolean getAutoAdjustTickMarks() {
		return autoAdjustTickMarks;
	}

	public void setAutoAdjustTickMarks(Boolean autoAdjustTickMarks) {
		this.autoAdjustTickMarks = autoAdjustTickMarks;
	}

	public Boolean getAutoValues() {
		return autoValues;
	}

	public void setAutoValues(Boolean autoValues) {
		this.autoValues = autoValues;
	}

	public String getBaseColor() {
		return baseColor;
	}

	public void setBaseColor(String baseColor) {
		this.baseColor = baseColor;
	}

	public Font getBaseFont() {
		return baseFont;
	}

	public void setBaseFont(Font baseFont) {
		this.baseFont = baseFont;
	}

	public Cube getCubeDef() {
		return cubeDef;
	}

	public void setCubeDef(Cube cubeDef) {
		this.cubeDef = cubeDef;
	}

	public DataSet getDataSetDef() {
		return dataSetDef;
	}

	public void setDataSetDef(DataSet dataSetDef) {
		this.dataSetDef = dataSetDef;
	}

	public FlashGadgetRegion[] getFlashGadgetRegions() {
		return flashGadgetRegions;
	}

	public void setFlashGadgetRegions(FlashGadgetRegion[] flashGadgetRegions) {
		this.flashGadgetRegions = flashGadgetRegions;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(String maxValue) {
		this.maxValue = maxValue;
	}

	public String getMinValue() {
		return minValue;
	}

	public void setMinValue(String minValue) {
		this.minValue = minValue;
	}

	public DataMartData[] getQuery() {
		return query;
	}

	public void setQuery(DataMartData[] query) {
		this.query = query;
	}

	public Boolean getShowCloseValue() {
		return showCloseValue;
	}

	public void setShowCloseValue(Boolean showCloseValue) {
		this.showCloseValue = showCloseValue;
	}

	public Boolean getShowHighLowValue() {
		return showHighLowValue;
	}

	public void setShowHighLowValue(Boolean showHighLowValue) {
		this.showHighLowValue = showHighLowValue;
	}

	public Boolean getShowNeedle() {
		return showNeedle;
	}

	public void setShowNeedle(Boolean showNeedle) {
		this.showNeedle = showNeedle;
	}

	public Boolean getShowNeedleAbove() {
		return showNeedleAbove;
	}

	public void setShowNeedleAbove(Boolean showNeedleAbove) {
		this.showNeedleAbove = showNeedleAbove;
	}

	public Boolean getShowOpenValue() {
		return showOpenValue;
	}

	public void setShowOpenValue(Boolean showOpenValue) {
		this.showOpenValue = showOpenValue;
	}

	public Boolean getShowScale() {
		return showScale;
	}

	public void setShowScale(Boolean showScale) {
		this.showScale = showScale;
	}

	public Boolean getShowTickMarks() {
		return showTickMarks;
	}

	public void setShowTickMarks(Boolean showTickMarks) {
		this.showTickMarks = showTickMarks;
	}

	public Boolean getShowValue() {
		return showValue;
	}

	public void setShowValue(Boolean showValue) {
		this.showValue = showValue;
	}

	public Boolean getShowValueAboveNeedle() {
		return showValueAboveNeedle;
	}

	public void setShowValueAboveNeedle(Boolean showValueAboveNeedle) {
		this.showValueAboveNeedle = showValueAboveNeedle;
	}

	public Boolean getShowValueLabel() {
		return showValueLabel;
	}

	public void setShowValueLabel(Boolean showValueLabel) {
		this.showValueLabel = showValueLabel;
	}

	public Integer getTickmarkCount() {
		return tickmarkCount;
	}

	public void setTickmarkCount(Integer tickmarkCount) {
		this.tickmarkCount = tickmarkCount;
	}

	public Boolean getTicksBelowGauge() {
		return ticksBelowGauge;
	}

	public void setTicksBelowGauge(Boolean ticksBelowGauge) {
		this.ticksBelowGauge = ticksBelowGauge;
	}

	public Boolean getTicksInside() {
		return ticksInside;
	}

	public void setTicksInside(Boolean ticksInside) {
		this.ticksInside = ticksInside;
	}

	public Boolean getTicksOnRight() {
		return ticksOnRight;
	}

	public void setTicksOnRight(Boolean ticksOnRight) {
		this.ticksOnRight = ticksOnRight;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public FlashGadgetType getType() {
		return type;
	}

	public void setType(FlashGadgetType type) {
		this.type = type;
	}

	public Boolean getVerticalBullet() {
		return verticalBullet;
	}

	public void setVerticalBullet(Boolean verticalBullet) {
		this.verticalBullet = verticalBullet;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public boolean isShowTooltip() {
		return showTooltip;
	}

	public void setShowTooltip(boolean showTooltip) {
		this.showTooltip = showTooltip;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(FlashGadget.class);
	}
}
