// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectGroups implements java.io.Serializable {
	private ArrayOfString idList;
	private ArrayOfString nameList;
	private ArrayOfString resultDef;
	private UserGroupSearch search;

	public SelectGroups() {
	}

	public ArrayOfString getIdList() {
		return idList;
	}

	public ArrayOfString getNameList() {
		return nameList;
	}

	public ArrayOfString getResultDef() {
		return resultDef;
	}

	public UserGroupSearch getSearch() {
		return search;
	}
}
