// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArchiveRule implements java.io.Serializable {
	private String fileType;
	private Boolean archiveOnExpiration;
	private Long expirationAge;
	private java.util.Calendar expirationTime;
	private String isInherited;
	private Boolean neverExpire;

	public ArchiveRule() {
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setArchiveOnExpiration(Boolean archiveOnExpiration) {
		this.archiveOnExpiration = archiveOnExpiration;
	}

	public void setExpirationAge(Long expirationAge) {
		this.expirationAge = expirationAge;
	}

	public void setExpirationTime(java.util.Calendar expirationTime) {
		this.expirationTime = expirationTime;
	}

	public void setIsInherited(String isInherited) {
		this.isInherited = isInherited;
	}

	public void setNeverExpire(Boolean neverExpire) {
		this.neverExpire = neverExpire;
	}
}
