// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class SetConfigurationList implements java.io.Serializable {
	private ObjectReference domain;
	private ArrayOfString listItems;
	private String listName;
	private ObjectReference object;

	public SetConfigurationList() {
	}

	public ObjectReference getObject() {
		return object;
	}

	public String getListName() {
		return listName;
	}

	public ArrayOfString getListItems() {
		return listItems;
	}

	public void setDomain(ObjectReference domain) {
		this.domain = domain;
	}

	public void setListItems(ArrayOfString listItems) {
		this.listItems = listItems;
	}

	public void setListName(String listName) {
		this.listName = listName;
	}

	public void setObject(ObjectReference object) {
		this.object = object;
	}

	public ObjectReference getDomain() {
		return domain;
	}
}
