// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class TimeFunction implements java.io.Serializable {
	private ArgumentInfoList arguments;
	private String description;
	private String displayName;
	private String name;

	public TimeFunction() {
	}

	public ArgumentInfoList getArguments() {
		return arguments;
	}

	public void setArguments(ArgumentInfoList arguments) {
		this.arguments = arguments;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(TimeFunction.class);
	}
}
