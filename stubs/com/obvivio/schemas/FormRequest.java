// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class FormRequest implements java.io.Serializable {
	private String action;
	private NameValuePair[] nameValuePair;

	public FormRequest() {
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setNameValuePair(NameValuePair[] nameValuePair) {
		this.nameValuePair = nameValuePair;
	}
}
