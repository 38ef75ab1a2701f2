// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class CalculationTypeInfo implements java.io.Serializable {
	private String dimensionName;
	private TimeFunctionList dynamicFunctions;
	private TimeFunctionList staticFunctions;

	public CalculationTypeInfo() {
	}

	public String getDimensionName() {
		return dimensionName;
	}

	public void setDimensionName(String dimensionName) {
		this.dimensionName = dimensionName;
	}

	public TimeFunctionList getDynamicFunctions() {
		return dynamicFunctions;
	}

	public void setDynamicFunctions(TimeFunctionList dynamicFunctions) {
		this.dynamicFunctions = dynamicFunctions;
	}

	public TimeFunctionList getStaticFunctions() {
		return staticFunctions;
	}

	public void setStaticFunctions(TimeFunctionList staticFunctions) {
		this.staticFunctions = staticFunctions;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(CalculationTypeInfo.class);
	}
}
