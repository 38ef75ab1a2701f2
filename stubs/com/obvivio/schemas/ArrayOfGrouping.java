// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ArrayOfGrouping implements java.io.Serializable {
	private Grouping[] grouping;

	public ArrayOfGrouping() {
	}

	public ArrayOfGrouping(Grouping[] grouping) {
		this.grouping = grouping;
	}

	public Grouping[] getGrouping() {
		return grouping;
	}

	public void setGrouping(Grouping[] grouping) {
		this.grouping = grouping;
	}
}
