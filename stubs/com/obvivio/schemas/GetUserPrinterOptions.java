// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetUserPrinterOptions implements java.io.Serializable {
	private String userName;
	private String userId;
	private String printerName;

	public GetUserPrinterOptions() {
	}

	public String getUserName() {
		return userName;
	}

	public String getUserId() {
		return userId;
	}

	public String getPrinterName() {
		return printerName;
	}
}
