// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ParameterValues implements java.io.Serializable {
	private ParameterValue[] parameterValue;

	public ParameterValues() {
	}

	public ParameterValues(ParameterValue[] parameterValue) {
		this.parameterValue = parameterValue;
	}

	public ParameterValue[] getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(ParameterValue[] parameterValue) {
		this.parameterValue = parameterValue;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ParameterValues.class);
	}
}
