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

	public void setCondition(ChannelCondition condition) {
		this.condition = condition;
	}

	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}

	public void setIncludeInheritedPrivilege(Boolean includeInheritedPrivilege) {
		this.includeInheritedPrivilege = includeInheritedPrivilege;
	}

	public void setPrivilegeFilter(PrivilegeFilter privilegeFilter) {
		this.privilegeFilter = privilegeFilter;
	}

	public void setSubscribedUserName(String subscribedUserName) {
		this.subscribedUserName = subscribedUserName;
	}
}
