// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SetUserPreference implements java.io.Serializable {
	private ArrayOfNameValuePair preference;
	private String userName;
	private String productFamily;

	public SetUserPreference() {
	}

	public ArrayOfNameValuePair getPreference() {
		return preference;
	}

	public void setPreference(ArrayOfNameValuePair preference) {
		this.preference = preference;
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
