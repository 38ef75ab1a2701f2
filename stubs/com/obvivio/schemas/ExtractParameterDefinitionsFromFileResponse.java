// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ExtractParameterDefinitionsFromFileResponse implements java.io.Serializable {
	private ArrayOfParameterDefinition parameterList;
	public ExtractParameterDefinitionsFromFileResponse() {
	}

	public ArrayOfParameterDefinition getParameterList() {
		return parameterList;
	}

	public void setParameterList(ArrayOfParameterDefinition parameterList) {
		this.parameterList = parameterList;
	}
}
