// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ReportItemVisible implements java.io.Serializable {
	private long id;
	private boolean visible;

	public ReportItemVisible() {
	}

	public long getId() {
		return id;
	}

	public boolean isVisible() {
		return visible;
	}
}
