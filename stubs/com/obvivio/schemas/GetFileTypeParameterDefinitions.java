// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetFileTypeParameterDefinitions implements java.io.Serializable {
	private String fileType;
	public GetFileTypeParameterDefinitions() {
	}

	public String getFileType() {
		return fileType;
	}
}
