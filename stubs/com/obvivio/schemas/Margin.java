// Stand-in for the report server's SOAP client type: only the members that the portal calls.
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
}
