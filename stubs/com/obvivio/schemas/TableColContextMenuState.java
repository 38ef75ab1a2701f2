// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public String[] getAvailableSubtotals() {
		return availableSubtotals;
	}

	public void setAvailableSubtotals(String[] availableSubtotals) {
		this.availableSubtotals = availableSubtotals;
	}

	public boolean isCanCollapse() {
		return canCollapse;
	}

	public void setCanCollapse(boolean canCollapse) {
		this.canCollapse = canCollapse;
	}

	public boolean isCanExpand() {
		return canExpand;
	}

	public void setCanExpand(boolean canExpand) {
		this.canExpand = canExpand;
	}

	public boolean isCanNoRepeatValue() {
		return canNoRepeatValue;
	}

	public void setCanNoRepeatValue(boolean canNoRepeatValue) {
		this.canNoRepeatValue = canNoRepeatValue;
	}

	public boolean isCanRepeatValue() {
		return canRepeatValue;
	}

	public void setCanRepeatValue(boolean canRepeatValue) {
		this.canRepeatValue = canRepeatValue;
	}

	public boolean isCanTopBottomN() {
		return canTopBottomN;
	}

	public void setCanTopBottomN(boolean canTopBottomN) {
		this.canTopBottomN = canTopBottomN;
	}

	public String getHyperlinkJson() {
		return hyperlinkJson;
	}

	public void setHyperlinkJson(String hyperlinkJson) {
		this.hyperlinkJson = hyperlinkJson;
	}

	public Boolean getIsDimensionColumn() {
		return isDimensionColumn;
	}

	public void setIsDimensionColumn(Boolean isDimensionColumn) {
		this.isDimensionColumn = isDimensionColumn;
	}

	public boolean isIsNumericMeasureColumn() {
		return isNumericMeasureColumn;
	}

	public void setIsNumericMeasureColumn(boolean isNumericMeasureColumn) {
		this.isNumericMeasureColumn = isNumericMeasureColumn;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(TableColContextMenuState.class);
	}
}
