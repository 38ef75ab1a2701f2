// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ArrayOfFileCondition implements java.io.Serializable {
	private FileCondition[] fileCondition;

	public ArrayOfFileCondition() {
	}

	public ArrayOfFileCondition(FileCondition[] fileCondition) {
		this.fileCondition = fileCondition;
	}

	public FileCondition[] getFileCondition() {
		return fileCondition;
	}

	public void setFileCondition(FileCondition[] fileCondition) {
		this.fileCondition = fileCondition;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ArrayOfFileCondition.class);
	}
}
