// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CreateParameterValuesFile implements java.io.Serializable {
	private String basedOnFileId;
	private String basedOnFileName;
	private String basedOnValuesFileName;
	private ParameterFile parameterFile;
	private ArrayOfParameterValue parameterValues;
	public CreateParameterValuesFile() {
	}

	public String getBasedOnFileId() {
		return basedOnFileId;
	}

	public String getBasedOnFileName() {
		return basedOnFileName;
	}

	public String getBasedOnValuesFileName() {
		return basedOnValuesFileName;
	}

	public ParameterFile getParameterFile() {
		return parameterFile;
	}

	public ArrayOfParameterValue getParameterValues() {
		return parameterValues;
	}
}
