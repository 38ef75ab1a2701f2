// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectFilesResponse implements java.io.Serializable {
	private ArrayOfFileContent contentItemList;
	private String fetchHandle;
	private ArrayOfFile itemList;

	public SelectFilesResponse() {
	}

	public ArrayOfFileContent getContentItemList() {
		return contentItemList;
	}

	public void setContentItemList(ArrayOfFileContent contentItemList) {
		this.contentItemList = contentItemList;
	}

	public String getFetchHandle() {
		return fetchHandle;
	}

	public ArrayOfFile getItemList() {
		return itemList;
	}

	public void setItemList(ArrayOfFile itemList) {
		this.itemList = itemList;
	}
}
