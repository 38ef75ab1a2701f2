// Stand-in for the report server's SOAP client type: only the members that the portal calls.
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

	public void setElement(int i, ReportElement _value) {
		this.element[i] = _value;
	}
}
