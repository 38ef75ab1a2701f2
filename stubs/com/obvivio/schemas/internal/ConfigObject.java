// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class ConfigObject implements java.io.Serializable {
	private String name;
	private ConfigObjectType objectType;
	private ArrayOfConfigCategory categories;
	private GetConfigurationObjectResponse subObjects;

	public ConfigObject() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setObjectType(ConfigObjectType objectType) {
		this.objectType = objectType;
	}

	public void setCategories(ArrayOfConfigCategory categories) {
		this.categories = categories;
	}

	public ArrayOfConfigCategory getCategories() {
		return categories;
	}

	public String getName() {
		return name;
	}

	public ConfigObjectType getObjectType() {
		return objectType;
	}

	public GetConfigurationObjectResponse getSubObjects() {
		return subObjects;
	}

	public void setSubObjects(GetConfigurationObjectResponse subObjects) {
		this.subObjects = subObjects;
	}
}
