// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class TableLayoutList implements java.io.Serializable {
	private TableLayout[] tableLayout;

	public TableLayoutList() {
	}

	public TableLayout[] getTableLayout() {
		return tableLayout;
	}

	public void setTableLayout(TableLayout[] tableLayout) {
		this.tableLayout = tableLayout;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(TableLayoutList.class);
	}
}
