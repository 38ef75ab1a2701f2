// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ArrayOfNameValuePair implements java.io.Serializable {
	private NameValuePair[] nameValuePair;

	public ArrayOfNameValuePair() {
	}

	public ArrayOfNameValuePair(NameValuePair[] nameValuePair) {
		this.nameValuePair = nameValuePair;
	}

	public NameValuePair[] getNameValuePair() {
		return nameValuePair;
	}

	public void setNameValuePair(NameValuePair[] nameValuePair) {
		this.nameValuePair = nameValuePair;
	}

	public NameValuePair getNameValuePair(int i) {
		return this.nameValuePair[i];
	}

	public void setNameValuePair(int i, NameValuePair _value) {
		this.nameValuePair[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ArrayOfNameValuePair.class);
	}
}
