// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DataSetDefinition implements java.io.Serializable {
	private String description;
	private DataField[] field;
	private DataFieldFolder[] folder;
	private String name;
	private DataSetOrder order;

	public DataSetDefinition() {
	}

	public void setDescription(String description) {
		this.description = description;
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

	public void setOrder(DataSetOrder order) {
		this.order = order;
	}
}
