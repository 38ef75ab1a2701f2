// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class GetConfigurationObject implements java.io.Serializable {
	private ObjectReference domain;
	private ConfigFilterParams filterParams;
	private Boolean isNewObject;
	private ObjectReference object;

	public GetConfigurationObject() {
	}

	public ObjectReference getObject() {
		return object;
	}

	public ConfigFilterParams getFilterParams() {
		return filterParams;
	}

	public Boolean getIsNewObject() {
		return isNewObject;
	}

	public void setDomain(ObjectReference domain) {
		this.domain = domain;
	}

	public void setFilterParams(ConfigFilterParams filterParams) {
		this.filterParams = filterParams;
	}

	public void setIsNewObject(Boolean isNewObject) {
		this.isNewObject = isNewObject;
	}

	public void setObject(ObjectReference object) {
		this.object = object;
	}

	public ObjectReference getDomain() {
		return domain;
	}
}
