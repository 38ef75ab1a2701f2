// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class Stream implements java.io.Serializable {
	private String name;

	public Stream() {
	}

	public String getName() {
		return name;
	}
}
