// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetFolderItemsResponse implements java.io.Serializable {
	private ArrayOfFile itemList;
	private Long totalCount;

	public GetFolderItemsResponse() {
	}

	public ArrayOfFile getItemList() {
		return itemList;
	}

	public void setItemList(ArrayOfFile itemList) {
		this.itemList = itemList;
	}

	public Long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}
}
