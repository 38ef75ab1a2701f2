// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CascadeParameter implements java.io.Serializable {
	private SelectionList[] selectionList;

	public CascadeParameter() {
	}

	public void setSelectionList(SelectionList[] selectionList) {
		this.selectionList = selectionList;
	}

	public void setSelectionList(int i, SelectionList _value) {
		this.selectionList[i] = _value;
	}
}
