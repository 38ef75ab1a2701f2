// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class AvailableDataItemList implements java.io.Serializable {
	private DataItemDetail[] dataItem;
	private Operation operation;

	public AvailableDataItemList() {
	}

	public void setDataItem(DataItemDetail[] dataItem) {
		this.dataItem = dataItem;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}
}
