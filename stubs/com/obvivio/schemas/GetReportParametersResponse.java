// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetReportParametersResponse implements java.io.Serializable {
	private ArrayOfParameterDefinition parameterList;
	private ArrayOfParameterDefinition viewParameterList;

	public GetReportParametersResponse() {
	}

	public ArrayOfParameterDefinition getParameterList() {
		return parameterList;
	}

	public void setParameterList(ArrayOfParameterDefinition parameterList) {
		this.parameterList = parameterList;
	}

	public ArrayOfParameterDefinition getViewParameterList() {
		return viewParameterList;
	}

	public void setViewParameterList(ArrayOfParameterDefinition viewParameterList) {
		this.viewParameterList = viewParameterList;
	}
}
