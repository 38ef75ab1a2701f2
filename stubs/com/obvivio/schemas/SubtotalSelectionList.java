// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SubtotalSelectionList implements java.io.Serializable {
	private Operation operation;
	private Vector subtotals;

	public SubtotalSelectionList() {
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public void setSubtotals(Vector subtotals) {
		this.subtotals = subtotals;
	}
}
