// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ArrayOfFieldDefinition implements java.io.Serializable {
	private FieldDefinition[] fieldDefinition;

	public ArrayOfFieldDefinition() {
	}

	public ArrayOfFieldDefinition(FieldDefinition[] fieldDefinition) {
		this.fieldDefinition = fieldDefinition;
	}

	public FieldDefinition[] getFieldDefinition() {
		return fieldDefinition;
	}

	public void setFieldDefinition(FieldDefinition[] fieldDefinition) {
		this.fieldDefinition = fieldDefinition;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ArrayOfFieldDefinition.class);
	}
}
