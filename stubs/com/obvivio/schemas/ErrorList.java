// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ErrorList implements java.io.Serializable {
	private ErrorInfo[] errorInfo;

	public ErrorList() {
	}

	public void setErrorInfo(ErrorInfo[] errorInfo) {
		this.errorInfo = errorInfo;
	}
}
