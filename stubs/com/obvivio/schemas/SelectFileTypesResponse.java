// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectFileTypesResponse implements java.io.Serializable {
	private ArrayOfFileType itemList;

	public SelectFileTypesResponse() {
	}

	public ArrayOfFileType getItemList() {
		return itemList;
	}

	public void setItemList(ArrayOfFileType itemList) {
		this.itemList = itemList;
	}
}
