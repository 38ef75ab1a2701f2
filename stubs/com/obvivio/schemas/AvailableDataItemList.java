// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class AvailableDataItemList implements java.io.Serializable {
	private DataItemDetail[] dataItem;
	private Operation operation;

	public AvailableDataItemList() {
	}

	public DataItemDetail[] getDataItem() {
		return dataItem;
	}

	public void setDataItem(DataItemDetail[] dataItem) {
		this.dataItem = dataItem;
	}

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(AvailableDataItemList.class);
	}
}
