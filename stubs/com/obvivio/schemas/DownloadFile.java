// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DownloadFile implements java.io.Serializable {
	private String fileId;
	private String fileName;
	private Boolean decomposeCompoundDocument;
	private Boolean downloadEmbedded;

	public DownloadFile() {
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

	public void setDecomposeCompoundDocument(Boolean decomposeCompoundDocument) {
		this.decomposeCompoundDocument = decomposeCompoundDocument;
	}

	public void setDownloadEmbedded(Boolean downloadEmbedded) {
		this.downloadEmbedded = downloadEmbedded;
	}
}
