// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetFileDetails implements java.io.Serializable {
	private String fileName;
	private String fileId;
	private ArrayOfString resultDef;

	public GetFileDetails() {
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setResultDef(ArrayOfString resultDef) {
		this.resultDef = resultDef;
	}
}
