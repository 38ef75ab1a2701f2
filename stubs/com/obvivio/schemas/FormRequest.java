// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class FormRequest implements java.io.Serializable {
	private String action;
	private NameValuePair[] nameValuePair;

	public FormRequest() {
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public NameValuePair[] getNameValuePair() {
		return nameValuePair;
	}

	public void setNameValuePair(NameValuePair[] nameValuePair) {
		this.nameValuePair = nameValuePair;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(FormRequest.class);
	}
}
