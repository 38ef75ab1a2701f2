// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class ArrayOfString implements java.io.Serializable {
	private String[] string;

	public ArrayOfString() {
	}

	public ArrayOfString(String[] string) {
		this.string = string;
	}

	public String[] getString() {
		return string;
	}

	public void setString(String[] string) {
		this.string = string;
	}
}
