// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ArrayOfRecord implements java.io.Serializable {
	private Record[] record;

	public ArrayOfRecord() {
	}

	public ArrayOfRecord(Record[] record) {
		this.record = record;
	}

	public Record[] getRecord() {
		return record;
	}

	public void setRecord(Record[] record) {
		this.record = record;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ArrayOfRecord.class);
	}
}
