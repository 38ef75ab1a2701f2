// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ParameterSelections implements java.io.Serializable {
	private ParameterSelection[] parameterSelection;

	public ParameterSelections() {
	}

	public ParameterSelection[] getParameterSelection() {
		return parameterSelection;
	}

	public void setParameterSelection(ParameterSelection[] parameterSelection) {
		this.parameterSelection = parameterSelection;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ParameterSelections.class);
	}
}
