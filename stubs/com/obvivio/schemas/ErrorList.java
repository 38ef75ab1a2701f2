// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ErrorList implements java.io.Serializable {
	private ErrorInfo[] errorInfo;

	public ErrorList() {
	}

	public ErrorInfo[] getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(ErrorInfo[] errorInfo) {
		this.errorInfo = errorInfo;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ErrorList.class);
	}
}
