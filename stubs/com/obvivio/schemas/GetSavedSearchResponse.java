// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetSavedSearchResponse implements java.io.Serializable {
	private ArrayOfComponent searchList;
	private ArrayOfComponentIdentifier selectList;

	public GetSavedSearchResponse() {
	}

	public ArrayOfComponent getSearchList() {
		return searchList;
	}

	public ArrayOfComponentIdentifier getSelectList() {
		return selectList;
	}

	public void setSearchList(ArrayOfComponent searchList) {
		this.searchList = searchList;
	}

	public void setSelectList(ArrayOfComponentIdentifier selectList) {
		this.selectList = selectList;
	}
}
