// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetDocumentConversionOptions implements java.io.Serializable {
	private String fileType;
	private String outputFormat;

	public GetDocumentConversionOptions() {
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setOutputFormat(String outputFormat) {
		this.outputFormat = outputFormat;
	}

	public String getFileType() {
		return fileType;
	}

	public String getOutputFormat() {
		return outputFormat;
	}
}
