// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ChartDataBinding implements java.io.Serializable {
	private String cubeName;
	private String dataSetName;
	private String dataSourceName;
	private SectionDefinition section;
	private AxisDataBinding tooltipValue;
	private AxisDataBinding XAxis;
	private AxisDataBinding[] YAxis;
	private boolean showTooltip;
	private String tableId;

	public ChartDataBinding() {
	}

	public String getCubeName() {
		return cubeName;
	}

	public void setCubeName(String cubeName) {
		this.cubeName = cubeName;
	}

	public String getDataSetName() {
		return dataSetName;
	}

	public void setDataSetName(String dataSetName) {
		this.dataSetName = dataSetName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	public SectionDefinition getSection() {
		return section;
	}

	public void setSection(SectionDefinition section) {
		this.section = section;
	}

	public AxisDataBinding getTooltipValue() {
		return tooltipValue;
	}

	public void setTooltipValue(AxisDataBinding tooltipValue) {
		this.tooltipValue = tooltipValue;
	}

	public AxisDataBinding getXAxis() {
		return XAxis;
	}

	public void setXAxis(AxisDataBinding XAxis) {
		this.XAxis = XAxis;
	}

	public AxisDataBinding[] getYAxis() {
		return YAxis;
	}

	public void setYAxis(AxisDataBinding[] YAxis) {
		this.YAxis = YAxis;
	}

	public AxisDataBinding getYAxis(int i) {
		return this.YAxis[i];
	}

	public void setYAxis(int i, AxisDataBinding _value) {
		this.YAxis[i] = _value;
	}

	public boolean isShowTooltip() {
		return showTooltip;
	}

	public void setShowTooltip(boolean showTooltip) {
		this.showTooltip = showTooltip;
	}

	public String getTableId() {
		return tableId;
	}

	public void setTableId(String tableId) {
		this.tableId = tableId;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ChartDataBinding.class, "XAxis", "X-axis", "YAxis", "Y-axis");
	}
}
