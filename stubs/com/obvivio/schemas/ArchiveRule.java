// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArchiveRule implements java.io.Serializable {
	private Boolean archiveOnExpiration;
	private Long expirationAge;
	private java.util.Calendar expirationTime;
	private String fileType;
	private Boolean neverExpire;
	private String isInherited;

	public ArchiveRule() {
	}

	public Boolean getArchiveOnExpiration() {
		return archiveOnExpiration;
	}

	public void setArchiveOnExpiration(Boolean archiveOnExpiration) {
		this.archiveOnExpiration = archiveOnExpiration;
	}

	public Long getExpirationAge() {
		return expirationAge;
	}

	public void setExpirationAge(Long expirationAge) {
		this.expirationAge = expirationAge;
	}

	public java.util.Calendar getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(java.util.Calendar expirationTime) {
		this.expirationTime = expirationTime;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public Boolean getNeverExpire() {
		return neverExpire;
	}

	public void setNeverExpire(Boolean neverExpire) {
		this.neverExpire = neverExpire;
	}

	public void setIsInherited(String isInherited) {
		this.isInherited = isInherited;
	}
}
