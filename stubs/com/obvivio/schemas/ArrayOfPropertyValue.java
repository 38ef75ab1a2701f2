// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfPropertyValue implements java.io.Serializable {
	private PropertyValue[] propertyValue;

	public ArrayOfPropertyValue() {
	}

	public ArrayOfPropertyValue(PropertyValue[] propertyValue) {
		this.propertyValue = propertyValue;
	}

	public PropertyValue[] getPropertyValue() {
		return propertyValue;
	}

	public void setPropertyValue(PropertyValue[] propertyValue) {
		this.propertyValue = propertyValue;
	}
}
