// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetUserPreference implements java.io.Serializable {
	private ArrayOfString preferenceNameList;
	private String productFamily;
	private String userName;

	public GetUserPreference() {
	}

	public void setPreferenceNameList(ArrayOfString preferenceNameList) {
		this.preferenceNameList = preferenceNameList;
	}

	public void setProductFamily(String productFamily) {
		this.productFamily = productFamily;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
