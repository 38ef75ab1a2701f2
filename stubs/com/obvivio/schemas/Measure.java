// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class Measure implements java.io.Serializable {
	private String name;
	private boolean calculated;
	private String dataType;
	private String displayName;
	private String function;
	private boolean visible;

	public Measure() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCalculated(boolean calculated) {
		this.calculated = calculated;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setFunction(String function) {
		this.function = function;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
