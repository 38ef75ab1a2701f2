// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DeleteIOCache implements java.io.Serializable {
	private String fileName;
	private Boolean removeDDL;

	public DeleteIOCache() {
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setRemoveDDL(Boolean removeDDL) {
		this.removeDDL = removeDDL;
	}
}
