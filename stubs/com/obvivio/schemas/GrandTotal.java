// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class GrandTotal implements java.io.Serializable {
	private int axisType;
	private CrosstabTotal[] total;

	public GrandTotal() {
	}

	public int getAxisType() {
		return axisType;
	}

	public void setAxisType(int axisType) {
		this.axisType = axisType;
	}

	public CrosstabTotal[] getTotal() {
		return total;
	}

	public void setTotal(CrosstabTotal[] total) {
		this.total = total;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(GrandTotal.class);
	}
}
