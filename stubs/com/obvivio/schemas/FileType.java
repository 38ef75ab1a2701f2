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

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public Boolean getIsExecutable() {
		return isExecutable;
	}

	public void setIsExecutable(Boolean isExecutable) {
		this.isExecutable = isExecutable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOutputType() {
		return outputType;
	}

	public void setOutputType(String outputType) {
		this.outputType = outputType;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}
}
