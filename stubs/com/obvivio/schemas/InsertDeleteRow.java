// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class InsertDeleteRow implements java.io.Serializable {
	private String deleteRow;
	private String insertAbove;
	private String insertBelow;

	public InsertDeleteRow() {
	}

	public String getDeleteRow() {
		return deleteRow;
	}

	public String getInsertAbove() {
		return insertAbove;
	}

	public String getInsertBelow() {
		return insertBelow;
	}
}
