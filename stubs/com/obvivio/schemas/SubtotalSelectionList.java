// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class SubtotalSelectionList implements java.io.Serializable {
	private Operation operation;
	private Vector subtotals;

	public SubtotalSelectionList() {
	}

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public Vector getSubtotals() {
		return subtotals;
	}

	public void setSubtotals(Vector subtotals) {
		this.subtotals = subtotals;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(SubtotalSelectionList.class);
	}
}
