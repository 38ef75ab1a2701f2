// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.actuate11.birt;

public class ArrayOfTOCItem implements java.io.Serializable {
	private TOCItem[] TOCItem;

	public ArrayOfTOCItem() {
	}

	public ArrayOfTOCItem(TOCItem[] TOCItem) {
		this.TOCItem = TOCItem;
	}

	public TOCItem[] getTOCItem() {
		return TOCItem;
	}

	public void setTOCItem(TOCItem[] TOCItem) {
		this.TOCItem = TOCItem;
	}
}
