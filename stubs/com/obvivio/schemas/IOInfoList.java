// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class IOInfoList implements java.io.Serializable {
	private IOFieldList[] IOFieldListArray;

	public IOInfoList() {
	}

	public IOFieldList[] getIOFieldListArray() {
		return IOFieldListArray;
	}

	public void setIOFieldListArray(IOFieldList[] IOFieldListArray) {
		this.IOFieldListArray = IOFieldListArray;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(IOInfoList.class);
	}
}
