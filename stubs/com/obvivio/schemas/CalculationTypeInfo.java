// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CalculationTypeInfo implements java.io.Serializable {
	private String dimensionName;
	private TimeFunctionList dynamicFunctions;
	private TimeFunctionList staticFunctions;

	public CalculationTypeInfo() {
	}

	public void setDimensionName(String dimensionName) {
		this.dimensionName = dimensionName;
	}

	public void setDynamicFunctions(TimeFunctionList dynamicFunctions) {
		this.dynamicFunctions = dynamicFunctions;
	}

	public void setStaticFunctions(TimeFunctionList staticFunctions) {
		this.staticFunctions = staticFunctions;
	}
}
