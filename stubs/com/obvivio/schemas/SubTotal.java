// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SubTotal implements java.io.Serializable {
	private String levelName;
	private String location;
	private CrosstabTotal[] total;

	public SubTotal() {
	}

	public String getLevelName() {
		return levelName;
	}

	public String getLocation() {
		return location;
	}

	public CrosstabTotal[] getTotal() {
		return total;
	}
}
