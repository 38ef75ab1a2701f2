// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class CalculationTypeList implements java.io.Serializable {
	private CalculationTypeInfo[] calculationTypeInfo;

	public CalculationTypeList() {
	}

	public CalculationTypeInfo[] getCalculationTypeInfo() {
		return calculationTypeInfo;
	}

	public void setCalculationTypeInfo(CalculationTypeInfo[] calculationTypeInfo) {
		this.calculationTypeInfo = calculationTypeInfo;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(CalculationTypeList.class);
	}
}
