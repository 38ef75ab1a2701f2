// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class TableSections implements java.io.Serializable {
	private S_Info[] section;

	public TableSections() {
	}

	public S_Info[] getSection() {
		return section;
	}

	public void setSection(S_Info[] section) {
		this.section = section;
	}
}
