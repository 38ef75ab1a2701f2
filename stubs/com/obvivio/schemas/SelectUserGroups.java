// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectUserGroups implements java.io.Serializable {
	private UserGroupSearch search;
	private ArrayOfString resultDef;

	public SelectUserGroups() {
	}

	public UserGroupSearch getSearch() {
		return search;
	}

	public void setSearch(UserGroupSearch search) {
		this.search = search;
	}

	public void setResultDef(ArrayOfString resultDef) {
		this.resultDef = resultDef;
	}
}
