// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ParameterFile implements java.io.Serializable {
	private Long maxVersions;
	private String name;
	private Boolean replaceExisting;
	private String versionName;

	public ParameterFile() {
	}

	public Long getMaxVersions() {
		return maxVersions;
	}

	public String getName() {
		return name;
	}

	public Boolean getReplaceExisting() {
		return replaceExisting;
	}

	public String getVersionName() {
		return versionName;
	}
}
