// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ParameterDefinitions implements java.io.Serializable {
	private ParameterDefinition[] parameterDefinition;

	public ParameterDefinitions() {
	}

	public ParameterDefinition[] getParameterDefinition() {
		return parameterDefinition;
	}

	public void setParameterDefinition(ParameterDefinition[] parameterDefinition) {
		this.parameterDefinition = parameterDefinition;
	}

	public void setParameterDefinition(int i, ParameterDefinition _value) {
		this.parameterDefinition[i] = _value;
	}
}
