// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class ArrayOfAttributeNameValuePair implements java.io.Serializable {
	private AttributeNameValuePair[] attributeNameValuePair;

	public ArrayOfAttributeNameValuePair() {
	}

	public AttributeNameValuePair[] getAttributeNameValuePair() {
		return attributeNameValuePair;
	}

	public ArrayOfAttributeNameValuePair(AttributeNameValuePair[] attributeNameValuePair) {
		this.attributeNameValuePair = attributeNameValuePair;
	}

	public void setAttributeNameValuePair(AttributeNameValuePair[] attributeNameValuePair) {
		this.attributeNameValuePair = attributeNameValuePair;
	}
}
