// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public ParameterDefinition getParameterDefinition(int i) {
		return this.parameterDefinition[i];
	}

	public void setParameterDefinition(int i, ParameterDefinition _value) {
		this.parameterDefinition[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ParameterDefinitions.class);
	}
}
