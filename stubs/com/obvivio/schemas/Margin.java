// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class Margin implements java.io.Serializable {
	private String size;
	private String unit;

	public Margin() {
	}

	public Margin(String size, String unit) {
		this.size = size;
		this.unit = unit;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(Margin.class);
	}
}
