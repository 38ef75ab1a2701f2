// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfArchiveRule implements java.io.Serializable {
	private ArchiveRule[] archiveRule;

	public ArrayOfArchiveRule() {
	}

	public ArrayOfArchiveRule(ArchiveRule[] archiveRule) {
		this.archiveRule = archiveRule;
	}

	public ArchiveRule[] getArchiveRule() {
		return archiveRule;
	}
}
