// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public void setSubType(String subType) {
		this.subType = subType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ChartType.class);
	}
}
