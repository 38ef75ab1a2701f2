// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetSystemPrintersResponse implements java.io.Serializable {
	private Printer[] printer;
	private Integer totalCount;

	public GetSystemPrintersResponse() {
	}

	public void setPrinter(Printer[] printer) {
		this.printer = printer;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
}
