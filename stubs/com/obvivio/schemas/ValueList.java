// Stand-in for the report server's SOAP client type: only the members that the portal calls.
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
}
