// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class TableGroups implements java.io.Serializable {
	private G_Info[] group;

	public TableGroups() {
	}

	public G_Info[] getGroup() {
		return group;
	}

	public void setGroup(G_Info[] group) {
		this.group = group;
	}

	public G_Info getGroup(int i) {
		return this.group[i];
	}

	public void setGroup(int i, G_Info _value) {
		this.group[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(TableGroups.class);
	}
}
