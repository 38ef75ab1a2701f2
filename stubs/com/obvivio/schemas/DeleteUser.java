// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DeleteUser implements java.io.Serializable {
	private ArrayOfString nameList;

	public DeleteUser() {
	}

	public ArrayOfString getNameList() {
		return nameList;
	}

	public void setNameList(ArrayOfString nameList) {
		this.nameList = nameList;
	}
}
