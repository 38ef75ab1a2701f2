// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ChannelCondition implements java.io.Serializable {
	private ChannelField field;
	private String match;

	public ChannelCondition() {
	}

	public ChannelField getField() {
		return field;
	}

	public void setField(ChannelField field) {
		this.field = field;
	}

	public String getMatch() {
		return match;
	}

	public void setMatch(String match) {
		this.match = match;
	}
}
