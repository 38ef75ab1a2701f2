// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetUserPreferenceResponse implements java.io.Serializable {
	private ArrayOfNameValuePair preference;

	public GetUserPreferenceResponse() {
	}

	public ArrayOfNameValuePair getPreference() {
		return preference;
	}

	public void setPreference(ArrayOfNameValuePair preference) {
		this.preference = preference;
	}
}
