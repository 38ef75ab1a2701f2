// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DataMartData implements java.io.Serializable {
	private AggregateDefinition[] aggregate;
	private String dataField;
	private String dataType;
	private String displayName;

	public DataMartData() {
	}

	public AggregateDefinition[] getAggregate() {
		return aggregate;
	}

	public AggregateDefinition getAggregate(int i) {
		return this.aggregate[i];
	}

	public String getDataField() {
		return dataField;
	}

	public String getDataType() {
		return dataType;
	}

	public String getDisplayName() {
		return displayName;
	}
}
