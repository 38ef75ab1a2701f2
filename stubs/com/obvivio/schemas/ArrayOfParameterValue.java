// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfParameterValue implements java.io.Serializable {
	private ParameterValue[] parameterValue;

	public ArrayOfParameterValue() {
	}

	public ArrayOfParameterValue(ParameterValue[] parameterValue) {
		this.parameterValue = parameterValue;
	}

	public ParameterValue[] getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(ParameterValue[] parameterValue) {
		this.parameterValue = parameterValue;
	}
}
