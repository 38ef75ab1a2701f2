// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public void setAggregate(AggregateDefinition[] aggregate) {
		this.aggregate = aggregate;
	}

	public AggregateDefinition getAggregate(int i) {
		return this.aggregate[i];
	}

	public void setAggregate(int i, AggregateDefinition _value) {
		this.aggregate[i] = _value;
	}

	public String getDataField() {
		return dataField;
	}

	public void setDataField(String dataField) {
		this.dataField = dataField;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(DataMartData.class);
	}
}
