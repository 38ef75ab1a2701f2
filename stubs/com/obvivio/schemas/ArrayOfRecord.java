// Stand-in for the report server's SOAP client type: only the members that the portal calls.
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
}
