// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetFileDetails implements java.io.Serializable {
	private String fileId;
	private String fileName;
	private ArrayOfString resultDef;

	public GetFileDetails() {
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public ArrayOfString getResultDef() {
		return resultDef;
	}

	public void setResultDef(ArrayOfString resultDef) {
		this.resultDef = resultDef;
	}
}
