// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CalculationTypeList implements java.io.Serializable {
	private CalculationTypeInfo[] calculationTypeInfo;

	public CalculationTypeList() {
	}

	public void setCalculationTypeInfo(CalculationTypeInfo[] calculationTypeInfo) {
		this.calculationTypeInfo = calculationTypeInfo;
	}
}
