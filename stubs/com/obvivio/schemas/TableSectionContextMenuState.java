// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class TableSectionContextMenuState implements java.io.Serializable {
	private boolean canAddChart;
	private boolean canCollapse;
	private boolean canDeleteChart;
	private boolean canEditChart;
	private boolean canExpand;

	public TableSectionContextMenuState() {
	}

	public boolean isCanAddChart() {
		return canAddChart;
	}

	public void setCanAddChart(boolean canAddChart) {
		this.canAddChart = canAddChart;
	}

	public boolean isCanCollapse() {
		return canCollapse;
	}

	public void setCanCollapse(boolean canCollapse) {
		this.canCollapse = canCollapse;
	}

	public boolean isCanDeleteChart() {
		return canDeleteChart;
	}

	public void setCanDeleteChart(boolean canDeleteChart) {
		this.canDeleteChart = canDeleteChart;
	}

	public boolean isCanEditChart() {
		return canEditChart;
	}

	public void setCanEditChart(boolean canEditChart) {
		this.canEditChart = canEditChart;
	}

	public boolean isCanExpand() {
		return canExpand;
	}

	public void setCanExpand(boolean canExpand) {
		this.canExpand = canExpand;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(TableSectionContextMenuState.class);
	}
}
