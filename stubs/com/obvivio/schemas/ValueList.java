// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ValueList implements java.io.Serializable {
	private Value[] value;

	public ValueList() {
	}

	public Value[] getValue() {
		return value;
	}

	public void setValue(Value[] value) {
		this.value = value;
	}

	public Value getValue(int i) {
		return this.value[i];
	}

	public void setValue(int i, Value _value) {
		this.value[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ValueList.class);
	}
}
