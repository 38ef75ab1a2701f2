// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class TableSectionContextMenuState implements java.io.Serializable {
	private boolean canAddChart;
	private boolean canCollapse;
	private boolean canDeleteChart;
	private boolean canEditChart;
	private boolean canExpand;

	public TableSectionContextMenuState() {
	}

	public void setCanAddChart(boolean canAddChart) {
		this.canAddChart = canAddChart;
	}

	public void setCanCollapse(boolean canCollapse) {
		this.canCollapse = canCollapse;
	}

	public void setCanDeleteChart(boolean canDeleteChart) {
		this.canDeleteChart = canDeleteChart;
	}

	public void setCanEditChart(boolean canEditChart) {
		this.canEditChart = canEditChart;
	}

	public void setCanExpand(boolean canExpand) {
		this.canExpand = canExpand;
	}
}
