// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ReportElementList implements java.io.Serializable {
	private ReportElement[] element;

	public ReportElementList() {
	}

	public ReportElement[] getElement() {
		return element;
	}

	public void setElement(ReportElement[] element) {
		this.element = element;
	}

	public ReportElement getElement(int i) {
		return this.element[i];
	}

	public void setElement(int i, ReportElement _value) {
		this.element[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ReportElementList.class);
	}
}
