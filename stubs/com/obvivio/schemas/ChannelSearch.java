// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ChannelSearch implements java.io.Serializable {
	private ChannelCondition condition;
	private int fetchSize;
	private Boolean includeInheritedPrivilege;
	private PrivilegeFilter privilegeFilter;
	private String subscribedUserName;

	public ChannelSearch() {
	}

	public ChannelCondition getCondition() {
		return condition;
	}

	public void setCondition(ChannelCondition condition) {
		this.condition = condition;
	}

	public int getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}

	public Boolean getIncludeInheritedPrivilege() {
		return includeInheritedPrivilege;
	}

	public void setIncludeInheritedPrivilege(Boolean includeInheritedPrivilege) {
		this.includeInheritedPrivilege = includeInheritedPrivilege;
	}

	public PrivilegeFilter getPrivilegeFilter() {
		return privilegeFilter;
	}

	public void setPrivilegeFilter(PrivilegeFilter privilegeFilter) {
		this.privilegeFilter = privilegeFilter;
	}

	public String getSubscribedUserName() {
		return subscribedUserName;
	}

	public void setSubscribedUserName(String subscribedUserName) {
		this.subscribedUserName = subscribedUserName;
	}
}
