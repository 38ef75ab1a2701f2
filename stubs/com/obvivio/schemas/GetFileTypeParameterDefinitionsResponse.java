// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetFileTypeParameterDefinitionsResponse implements java.io.Serializable {
	private ArrayOfParameterDefinition parameterList;
	public GetFileTypeParameterDefinitionsResponse() {
	}

	public ArrayOfParameterDefinition getParameterList() {
		return parameterList;
	}

	public void setParameterList(ArrayOfParameterDefinition parameterList) {
		this.parameterList = parameterList;
	}
}
