// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfPrinterOptions implements java.io.Serializable {
	private PrinterOptions[] printerOptions;

	public ArrayOfPrinterOptions() {
	}

	public PrinterOptions[] getPrinterOptions() {
		return printerOptions;
	}
}
