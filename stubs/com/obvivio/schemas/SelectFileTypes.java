// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectFileTypes implements java.io.Serializable {
	private String name;
	private ArrayOfString nameList;
	private ArrayOfString resultDef;
	public SelectFileTypes() {
	}

	public String getName() {
		return name;
	}

	public ArrayOfString getNameList() {
		return nameList;
	}

	public ArrayOfString getResultDef() {
		return resultDef;
	}
}
