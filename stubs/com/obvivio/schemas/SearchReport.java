// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SearchReport implements java.io.Serializable {
	private ObjectIdentifier object;
	private ViewParameter viewParameter;
	private ArrayOfComponent searchList;
	private ArrayOfComponentIdentifier selectList;

	public SearchReport() {
	}

	public ObjectIdentifier getObject() {
		return object;
	}

	public ViewParameter getViewParameter() {
		return viewParameter;
	}

	public ArrayOfComponent getSearchList() {
		return searchList;
	}

	public ArrayOfComponentIdentifier getSelectList() {
		return selectList;
	}
}
