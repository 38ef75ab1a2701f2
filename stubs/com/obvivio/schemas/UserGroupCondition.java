// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UserGroupCondition implements java.io.Serializable {
	private UserGroupField field;
	private String match;

	public UserGroupCondition() {
	}

	public UserGroupField getField() {
		return field;
	}

	public void setField(UserGroupField field) {
		this.field = field;
	}

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}
}
