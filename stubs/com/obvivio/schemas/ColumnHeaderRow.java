// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ColumnHeaderRow implements java.io.Serializable {
	private int index;

	public ColumnHeaderRow() {
	}

	public ColumnHeaderRow(int index) {
		this.index = index;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ColumnHeaderRow.class);
	}
}
