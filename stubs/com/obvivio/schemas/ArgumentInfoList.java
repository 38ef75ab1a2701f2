// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ArgumentInfoList implements java.io.Serializable {
	private ArgumentInfo[] argumentInfo;

	public ArgumentInfoList() {
	}

	public ArgumentInfo[] getArgumentInfo() {
		return argumentInfo;
	}

	public void setArgumentInfo(ArgumentInfo[] argumentInfo) {
		this.argumentInfo = argumentInfo;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ArgumentInfoList.class);
	}
}
