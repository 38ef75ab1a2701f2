// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class Vector implements java.io.Serializable {
	private String[] value;

	public Vector() {
	}

	public Vector(String[] value) {
		this.value = value;
	}

	public String[] getValue() {
		return value;
	}

	public void setValue(String[] value) {
		this.value = value;
	}

	public String getValue(int i) {
		return this.value[i];
	}

	public void setValue(int i, String _value) {
		this.value[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(Vector.class);
	}
}
