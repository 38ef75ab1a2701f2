// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class TableContextMenuState implements java.io.Serializable {
	private boolean canAddChart;
	private boolean canDeleteChart;
	private boolean canEditChart;

	public TableContextMenuState() {
	}

	public boolean isCanAddChart() {
		return canAddChart;
	}

	public void setCanAddChart(boolean canAddChart) {
		this.canAddChart = canAddChart;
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

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(TableContextMenuState.class);
	}
}
