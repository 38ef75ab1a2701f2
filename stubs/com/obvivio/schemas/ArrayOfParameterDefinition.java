// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfParameterDefinition implements java.io.Serializable {
	private ParameterDefinition[] parameterDefinition;

	public ArrayOfParameterDefinition() {
	}

	public ArrayOfParameterDefinition(ParameterDefinition[] parameterDefinition) {
		this.parameterDefinition = parameterDefinition;
	}

	public ParameterDefinition[] getParameterDefinition() {
		return parameterDefinition;
	}

	public void setParameterDefinition(ParameterDefinition[] parameterDefinition) {
		this.parameterDefinition = parameterDefinition;
	}

	public ParameterDefinition getParameterDefinition(int i) {
		return this.parameterDefinition[i];
	}
}
