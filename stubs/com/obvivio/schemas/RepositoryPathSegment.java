// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class RepositoryPathSegment implements java.io.Serializable {
	private int index;
	private String name;
	private String RPath;

	public RepositoryPathSegment() {
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRPath() {
		return RPath;
	}

	public void setRPath(String RPath) {
		this.RPath = RPath;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(RepositoryPathSegment.class);
	}
}
