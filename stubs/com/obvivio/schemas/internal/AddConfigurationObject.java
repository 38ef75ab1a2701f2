// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class AddConfigurationObject implements java.io.Serializable {
	private ArrayOfAttributeNameValuePair attributes;
	private ObjectReference domain;
	private ObjectReference newObject;
	private ObjectReference parentObject;
	private String password;
	private Integer systemPasswordEncryptLevel;

	public AddConfigurationObject() {
	}

	public void setAttributes(ArrayOfAttributeNameValuePair attributes) {
		this.attributes = attributes;
	}

	public void setDomain(ObjectReference domain) {
		this.domain = domain;
	}

	public void setNewObject(ObjectReference newObject) {
		this.newObject = newObject;
	}

	public void setParentObject(ObjectReference parentObject) {
		this.parentObject = parentObject;
	}

	public ArrayOfAttributeNameValuePair getAttributes() {
		return attributes;
	}

	public ObjectReference getDomain() {
		return domain;
	}

	public ObjectReference getNewObject() {
		return newObject;
	}

	public ObjectReference getParentObject() {
		return parentObject;
	}

	public String getPassword() {
		return password;
	}

	public Integer getSystemPasswordEncryptLevel() {
		return systemPasswordEncryptLevel;
	}
}
