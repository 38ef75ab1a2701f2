// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SaveSearch implements java.io.Serializable {
	private NewFile newFile;
	private ObjectIdentifier object;
	private ArrayOfComponent searchList;
	private ArrayOfComponentIdentifier selectList;

	public SaveSearch() {
	}

	public void setNewFile(NewFile newFile) {
		this.newFile = newFile;
	}

	public void setObject(ObjectIdentifier object) {
		this.object = object;
	}

	public void setSearchList(ArrayOfComponent searchList) {
		this.searchList = searchList;
	}

	public void setSelectList(ArrayOfComponentIdentifier selectList) {
		this.selectList = selectList;
	}

	public NewFile getNewFile() {
		return newFile;
	}

	public ArrayOfComponent getSearchList() {
		return searchList;
	}

	public ArrayOfComponentIdentifier getSelectList() {
		return selectList;
	}
}
