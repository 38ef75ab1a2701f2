// Stand-in for the report server's SOAP client type: only the members that the portal calls.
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

	public Boolean getAutoValues() {
		return autoValues;
	}

	public String getBaseColor() {
		return baseColor;
	}

	public Font getBaseFont() {
		return baseFont;
	}

	public Cube getCubeDef() {
		return cubeDef;
	}

	public DataSet getDataSetDef() {
		return dataSetDef;
	}

	public FlashGadgetRegion[] getFlashGadgetRegions() {
		return flashGadgetRegions;
	}

	public String getHeight() {
		return height;
	}

	public String getMaxValue() {
		return maxValue;
	}

	public String getMinValue() {
		return minValue;
	}

	public DataMartData[] getQuery() {
		return query;
	}

	public Boolean getShowCloseValue() {
		return showCloseValue;
	}

	public Boolean getShowHighLowValue() {
		return showHighLowValue;
	}

	public Boolean getShowNeedle() {
		return showNeedle;
	}

	public Boolean getShowNeedleAbove() {
		return showNeedleAbove;
	}

	public Boolean getShowOpenValue() {
		return showOpenValue;
	}

	public Boolean getShowScale() {
		return showScale;
	}

	public Boolean getShowTickMarks() {
		return showTickMarks;
	}

	public Boolean getShowValue() {
		return showValue;
	}

	public Boolean getShowValueAboveNeedle() {
		return showValueAboveNeedle;
	}

	public Boolean getShowValueLabel() {
		return showValueLabel;
	}

	public Integer getTickmarkCount() {
		return tickmarkCount;
	}

	public Boolean getTicksBelowGauge() {
		return ticksBelowGauge;
	}

	public Boolean getTicksInside() {
		return ticksInside;
	}

	public Boolean getTicksOnRight() {
		return ticksOnRight;
	}

	public String getTitle() {
		return title;
	}

	public FlashGadgetType getType() {
		return type;
	}

	public Boolean getVerticalBullet() {
		return verticalBullet;
	}

	public String getWidth() {
		return width;
	}

	public boolean isShowTooltip() {
		return showTooltip;
	}
}
