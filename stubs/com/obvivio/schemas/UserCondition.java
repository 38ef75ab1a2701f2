// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UserCondition implements java.io.Serializable {
	private UserField field;
	private String match;

	public UserCondition() {
	}

	public UserField getField() {
		return field;
	}

	public void setField(UserField field) {
		this.field = field;
	}

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}
}
