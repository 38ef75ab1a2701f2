// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetUserPrinterOptionsResponse implements java.io.Serializable {
	private PrinterOptions[] printerOptions;
	private Integer totalCount;

	public GetUserPrinterOptionsResponse() {
	}

	public void setPrinterOptions(PrinterOptions[] printerOptions) {
		this.printerOptions = printerOptions;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
}
