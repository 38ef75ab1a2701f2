// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ErrorInfo implements java.io.Serializable {
	private String content;
	private String type;

	public ErrorInfo() {
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setType(String type) {
		this.type = type;
	}
}
