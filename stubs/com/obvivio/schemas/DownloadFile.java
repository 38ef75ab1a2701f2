// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DownloadFile implements java.io.Serializable {
	private Boolean decomposeCompoundDocument;
	private Boolean downloadEmbedded;
	private String fileId;
	private String fileName;

	public DownloadFile() {
	}

	public void setDecomposeCompoundDocument(Boolean decomposeCompoundDocument) {
		this.decomposeCompoundDocument = decomposeCompoundDocument;
	}

	public void setDownloadEmbedded(Boolean downloadEmbedded) {
		this.downloadEmbedded = downloadEmbedded;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
