// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetSystemPrinters implements java.io.Serializable {
	private String printerName;

	public GetSystemPrinters() {
	}

	public String getPrinterName() {
		return printerName;
	}
}
