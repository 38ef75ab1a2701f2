// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SetUserPreference implements java.io.Serializable {
	private ArrayOfNameValuePair preference;
	private String productFamily;
	private String userName;

	public SetUserPreference() {
	}

	public void setPreference(ArrayOfNameValuePair preference) {
		this.preference = preference;
	}

	public void setProductFamily(String productFamily) {
		this.productFamily = productFamily;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
