// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class DataFieldFolder implements java.io.Serializable {
	private DataField[] field;
	private DataFieldFolder[] folder;
	private String name;

	public DataFieldFolder() {
	}

	public DataField[] getField() {
		return field;
	}

	public void setField(DataField[] field) {
		this.field = field;
	}

	public DataFieldFolder[] getFolder() {
		return folder;
	}

	public void setFolder(DataFieldFolder[] folder) {
		this.folder = folder;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(DataFieldFolder.class);
	}
}
