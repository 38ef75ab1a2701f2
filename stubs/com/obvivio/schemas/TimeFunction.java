// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class TimeFunction implements java.io.Serializable {
	private ArgumentInfoList arguments;
	private String description;
	private String displayName;
	private String name;

	public TimeFunction() {
	}

	public void setArguments(ArgumentInfoList arguments) {
		this.arguments = arguments;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setName(String name) {
		this.name = name;
	}
}
