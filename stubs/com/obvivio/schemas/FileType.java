// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class FileType implements java.io.Serializable {
	private String contentType;
	private Boolean isExecutable;
	private String name;
	private String outputType;
	private String shortDescription;

	public FileType() {
	}

	public String getContentType() {
		return contentType;
	}

	public Boolean getIsExecutable() {
		return isExecutable;
	}

	public String getName() {
		return name;
	}

	public String getOutputType() {
		return outputType;
	}

	public String getShortDescription() {
		return shortDescription;
	}
}
