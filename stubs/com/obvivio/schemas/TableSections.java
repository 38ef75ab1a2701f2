// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(TableSections.class);
	}
}
