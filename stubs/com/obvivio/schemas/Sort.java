// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

/** The order of a list: its Direction, Asc or Desc. */
public class Sort implements java.io.Serializable {
	private String direction;

	public Sort() {
	}

	public String getDirection() {
		return direction;
	}
}
