// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class TableRowInfo implements java.io.Serializable {
	private int index;
	private boolean isHeader;
	private int level;

	public TableRowInfo() {
	}

	public TableRowInfo(int index, int level, boolean isHeader) {
		this.index = index;
		this.level = level;
		this.isHeader = isHeader;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isIsHeader() {
		return isHeader;
	}

	public void setIsHeader(boolean isHeader) {
		this.isHeader = isHeader;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(TableRowInfo.class);
	}
}
