// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetUserPreference implements java.io.Serializable {
	private ArrayOfString preferenceNameList;
	private String userName;
	private String productFamily;

	public GetUserPreference() {
	}

	public ArrayOfString getPreferenceNameList() {
		return preferenceNameList;
	}

	public void setPreferenceNameList(ArrayOfString preferenceNameList) {
		this.preferenceNameList = preferenceNameList;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setProductFamily(String productFamily) {
		this.productFamily = productFamily;
	}
}
