// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class CrosstabTotalList implements java.io.Serializable {
	private GrandTotal[] grandTotal;
	private SubTotal[] subTotal;

	public CrosstabTotalList() {
	}

	public GrandTotal[] getGrandTotal() {
		return grandTotal;
	}

	public void setGrandTotal(GrandTotal[] grandTotal) {
		this.grandTotal = grandTotal;
	}

	public SubTotal[] getSubTotal() {
		return subTotal;
	}

	public void setSubTotal(SubTotal[] subTotal) {
		this.subTotal = subTotal;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(CrosstabTotalList.class);
	}
}
