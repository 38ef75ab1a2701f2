// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class TableContextMenuState implements java.io.Serializable {
	private boolean canAddChart;
	private boolean canDeleteChart;
	private boolean canEditChart;

	public TableContextMenuState() {
	}

	public void setCanAddChart(boolean canAddChart) {
		this.canAddChart = canAddChart;
	}

	public void setCanDeleteChart(boolean canDeleteChart) {
		this.canDeleteChart = canDeleteChart;
	}

	public void setCanEditChart(boolean canEditChart) {
		this.canEditChart = canEditChart;
	}
}
