// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectUsers implements java.io.Serializable {
	private ArrayOfString resultDef;
	private UserSearch search;

	public SelectUsers() {
	}

	public ArrayOfString getResultDef() {
		return resultDef;
	}

	public void setResultDef(ArrayOfString resultDef) {
		this.resultDef = resultDef;
	}

	public UserSearch getSearch() {
		return search;
	}

	public void setSearch(UserSearch search) {
		this.search = search;
	}
}
