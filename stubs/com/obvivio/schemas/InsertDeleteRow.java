// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public void setDeleteRow(String deleteRow) {
		this.deleteRow = deleteRow;
	}

	public String getInsertAbove() {
		return insertAbove;
	}

	public void setInsertAbove(String insertAbove) {
		this.insertAbove = insertAbove;
	}

	public String getInsertBelow() {
		return insertBelow;
	}

	public void setInsertBelow(String insertBelow) {
		this.insertBelow = insertBelow;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(InsertDeleteRow.class);
	}
}
