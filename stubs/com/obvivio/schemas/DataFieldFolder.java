// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DataFieldFolder implements java.io.Serializable {
	private DataField[] field;
	private DataFieldFolder[] folder;
	private String name;

	public DataFieldFolder() {
	}

	public void setField(DataField[] field) {
		this.field = field;
	}

	public void setFolder(DataFieldFolder[] folder) {
		this.folder = folder;
	}

	public void setName(String name) {
		this.name = name;
	}
}
