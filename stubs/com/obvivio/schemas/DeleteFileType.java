// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DeleteFileType implements java.io.Serializable {
	private Boolean ignoreMissing;
	private String name;

	public DeleteFileType() {
	}

	public Boolean getIgnoreMissing() {
		return ignoreMissing;
	}

	public String getName() {
		return name;
	}
}
