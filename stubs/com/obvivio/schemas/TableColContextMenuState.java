// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class TableColContextMenuState implements java.io.Serializable {
	private String[] availableSubtotals;
	private boolean canCollapse;
	private boolean canExpand;
	private boolean canNoRepeatValue;
	private boolean canRepeatValue;
	private boolean canTopBottomN;
	private String hyperlinkJson;
	private Boolean isDimensionColumn;
	private boolean isNumericMeasureColumn;

	public TableColContextMenuState() {
	}

	public void setAvailableSubtotals(String[] availableSubtotals) {
		this.availableSubtotals = availableSubtotals;
	}

	public void setCanCollapse(boolean canCollapse) {
		this.canCollapse = canCollapse;
	}

	public void setCanExpand(boolean canExpand) {
		this.canExpand = canExpand;
	}

	public void setCanNoRepeatValue(boolean canNoRepeatValue) {
		this.canNoRepeatValue = canNoRepeatValue;
	}

	public void setCanRepeatValue(boolean canRepeatValue) {
		this.canRepeatValue = canRepeatValue;
	}

	public void setCanTopBottomN(boolean canTopBottomN) {
		this.canTopBottomN = canTopBottomN;
	}

	public void setHyperlinkJson(String hyperlinkJson) {
		this.hyperlinkJson = hyperlinkJson;
	}

	public void setIsDimensionColumn(Boolean isDimensionColumn) {
		this.isDimensionColumn = isDimensionColumn;
	}

	public void setIsNumericMeasureColumn(boolean isNumericMeasureColumn) {
		this.isNumericMeasureColumn = isNumericMeasureColumn;
	}
}
