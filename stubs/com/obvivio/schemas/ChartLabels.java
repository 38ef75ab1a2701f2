// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ChartLabels implements java.io.Serializable {
	private Boolean autoTitle;
	private Font baseFont;
	private Font legendFont;
	private Font legendLabelFont;
	private Font outsideFont;
	private String title;
	private Font titleFont;
	private String XAxis;
	private Font XAxisFont;
	private Font XAxisLabelFont;
	private String YAxis;
	private Font YAxisFont;
	private Font YAxisLabelFont;

	public ChartLabels() {
	}

	public Boolean getAutoTitle() {
		return autoTitle;
	}

	public void setAutoTitle(Boolean autoTitle) {
		this.autoTitle = autoTitle;
	}

	public Font getBaseFont() {
		return baseFont;
	}

	public void setBaseFont(Font baseFont) {
		this.baseFont = baseFont;
	}

	public Font getLegendFont() {
		return legendFont;
	}

	public void setLegendFont(Font legendFont) {
		this.legendFont = legendFont;
	}

	public Font getLegendLabelFont() {
		return legendLabelFont;
	}

	public void setLegendLabelFont(Font legendLabelFont) {
		this.legendLabelFont = legendLabelFont;
	}

	public Font getOutsideFont() {
		return outsideFont;
	}

	public void setOutsideFont(Font outsideFont) {
		this.outsideFont = outsideFont;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Font getTitleFont() {
		return titleFont;
	}

	public void setTitleFont(Font titleFont) {
		this.titleFont = titleFont;
	}

	public String getXAxis() {
		return XAxis;
	}

	public void setXAxis(String XAxis) {
		this.XAxis = XAxis;
	}

	public Font getXAxisFont() {
		return XAxisFont;
	}

	public void setXAxisFont(Font XAxisFont) {
		this.XAxisFont = XAxisFont;
	}

	public Font getXAxisLabelFont() {
		return XAxisLabelFont;
	}

	public void setXAxisLabelFont(Font XAxisLabelFont) {
		this.XAxisLabelFont = XAxisLabelFont;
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

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ChartLabels.class, "XAxis", "X-axis", "YAxis", "Y-axis");
	}
}
