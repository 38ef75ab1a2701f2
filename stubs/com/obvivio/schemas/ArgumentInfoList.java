// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArgumentInfoList implements java.io.Serializable {
	private ArgumentInfo[] argumentInfo;

	public ArgumentInfoList() {
	}

	public void setArgumentInfo(ArgumentInfo[] argumentInfo) {
		this.argumentInfo = argumentInfo;
	}
}
