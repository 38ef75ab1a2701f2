// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectionList implements java.io.Serializable {
	private String name;
	private SelectItemChoice[] selections;

	public SelectionList() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSelections(SelectItemChoice[] selections) {
		this.selections = selections;
	}

	public void setSelections(int i, SelectItemChoice _value) {
		this.selections[i] = _value;
	}
}
