// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetFileDetailsResponse implements java.io.Serializable {
	private ArrayOfPermission ACL;
	private ArrayOfArchiveRule archiveRules;
	private File file;

	public GetFileDetailsResponse() {
	}

	public ArrayOfPermission getACL() {
		return ACL;
	}

	public void setACL(ArrayOfPermission ACL) {
		this.ACL = ACL;
	}

	public ArrayOfArchiveRule getArchiveRules() {
		return archiveRules;
	}

	public void setArchiveRules(ArrayOfArchiveRule archiveRules) {
		this.archiveRules = archiveRules;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
}
