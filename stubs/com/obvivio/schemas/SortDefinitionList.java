// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class SortDefinitionList implements java.io.Serializable {
	private SortDefinition[] sortDefinition;

	public SortDefinitionList() {
	}

	public SortDefinition[] getSortDefinition() {
		return sortDefinition;
	}

	public void setSortDefinition(SortDefinition[] sortDefinition) {
		this.sortDefinition = sortDefinition;
	}

	public SortDefinition getSortDefinition(int i) {
		return this.sortDefinition[i];
	}

	public void setSortDefinition(int i, SortDefinition _value) {
		this.sortDefinition[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(SortDefinitionList.class);
	}
}
