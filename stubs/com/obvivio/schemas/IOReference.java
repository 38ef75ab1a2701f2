// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class IOReference implements java.io.Serializable {
	private String fullPath;
	private String id;
	private String name;

	public IOReference() {
	}

	public IOReference(String name, String fullPath) {
		this.name = name;
		this.fullPath = fullPath;
	}

	public String getFullPath() {
		return fullPath;
	}

	public void setFullPath(String fullPath) {
		this.fullPath = fullPath;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(IOReference.class);
	}
}
