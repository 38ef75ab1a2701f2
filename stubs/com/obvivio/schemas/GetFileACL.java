// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetFileACL implements java.io.Serializable {
	private Integer countLimit;
	private Boolean fetchDirection;
	private String fetchHandle;
	private Integer fetchSize;
	private String fileId;
	private String fileName;

	public GetFileACL() {
	}

	public void setCountLimit(Integer countLimit) {
		this.countLimit = countLimit;
	}

	public void setFetchDirection(Boolean fetchDirection) {
		this.fetchDirection = fetchDirection;
	}

	public void setFetchHandle(String fetchHandle) {
		this.fetchHandle = fetchHandle;
	}

	public void setFetchSize(Integer fetchSize) {
		this.fetchSize = fetchSize;
	}

	public String getFileId() {
		return fileId;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
}
