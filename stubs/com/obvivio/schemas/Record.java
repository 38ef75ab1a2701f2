// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class Record implements java.io.Serializable {
	private FieldValue[] fieldValue;

	public Record() {
	}

	public Record(FieldValue[] fieldValue) {
		this.fieldValue = fieldValue;
	}

	public FieldValue[] getFieldValue() {
		return fieldValue;
	}

	public void setFieldValue(FieldValue[] fieldValue) {
		this.fieldValue = fieldValue;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(Record.class);
	}
}
