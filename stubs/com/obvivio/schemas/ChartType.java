// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ChartType implements java.io.Serializable {
	private String subType;
	private String type;

	public ChartType() {
	}

	public ChartType(String type, String subType) {
		this.type = type;
		this.subType = subType;
	}

	public String getSubType() {
		return subType;
	}

	public String getType() {
		return type;
	}
}
