// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class TableLayoutList implements java.io.Serializable {
	private TableLayout[] tableLayout;

	public TableLayoutList() {
	}

	public void setTableLayout(TableLayout[] tableLayout) {
		this.tableLayout = tableLayout;
	}
}
