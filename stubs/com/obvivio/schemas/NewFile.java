// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class NewFile implements java.io.Serializable {
	private ArrayOfPermission ACL;
	private FileAccess accessType;
	private ArchiveRule archiveRule;
	private String description;
	private Long maxVersions;
	private String name;
	private Boolean replaceExisting;
	private String versionName;
	private VersioningOption versioning;

	public NewFile() {
	}

	public ArrayOfPermission getACL() {
		return ACL;
	}

	public void setACL(ArrayOfPermission ACL) {
		this.ACL = ACL;
	}

	public FileAccess getAccessType() {
		return accessType;
	}

	public void setAccessType(FileAccess accessType) {
		this.accessType = accessType;
	}

	public ArchiveRule getArchiveRule() {
		return archiveRule;
	}

	public void setArchiveRule(ArchiveRule archiveRule) {
		this.archiveRule = archiveRule;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getMaxVersions() {
		return maxVersions;
	}

	public void setMaxVersions(Long maxVersions) {
		this.maxVersions = maxVersions;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getReplaceExisting() {
		return replaceExisting;
	}

	public void setReplaceExisting(Boolean replaceExisting) {
		this.replaceExisting = replaceExisting;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public VersioningOption getVersioning() {
		return versioning;
	}

	public void setVersioning(VersioningOption versioning) {
		this.versioning = versioning;
	}

	// Axis serializes the type with this when a raw call (IDAPIAdapter.uploadFile) sends it
	public static org.apache.axis.encoding.Serializer getSerializer(String mechType, Class _javaType, javax.xml.namespace.QName _xmlType) {
		return new org.apache.axis.encoding.ser.BeanSerializer(_javaType, _xmlType);
	}
}
