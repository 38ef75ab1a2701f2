// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DocumentConversionOptions implements java.io.Serializable {
	private String fileExtension;
	private String fileType;
	private String mimeType;
	private ArrayOfParameterDefinition options;
	private String outputFormat;

	public DocumentConversionOptions() {
	}

	public String getFileExtension() {
		return fileExtension;
	}

	public void setFileExtension(String fileExtension) {
		this.fileExtension = fileExtension;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public ArrayOfParameterDefinition getOptions() {
		return options;
	}

	public void setOptions(ArrayOfParameterDefinition options) {
		this.options = options;
	}

	public String getOutputFormat() {
		return outputFormat;
	}

	public void setOutputFormat(String outputFormat) {
		this.outputFormat = outputFormat;
	}
}
