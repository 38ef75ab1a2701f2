// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class IOFieldList implements java.io.Serializable {
	private String IOFullPath;
	private IOField[] fields;

	public IOFieldList() {
	}

	public String getIOFullPath() {
		return IOFullPath;
	}

	public void setIOFullPath(String IOFullPath) {
		this.IOFullPath = IOFullPath;
	}

	public IOField[] getFields() {
		return fields;
	}

	public void setFields(IOField[] fields) {
		this.fields = fields;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(IOFieldList.class);
	}
}
