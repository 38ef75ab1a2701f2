// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ArrayOfString implements java.io.Serializable {
	private String[] string;

	public ArrayOfString() {
	}

	public ArrayOfString(String[] string) {
		this.string = string;
	}

	public String[] getString() {
		return string;
	}

	public void setString(String[] string) {
		this.string = string;
	}

	public String getString(int i) {
		return this.string[i];
	}

	public void setString(int i, String _value) {
		this.string[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ArrayOfString.class);
	}
}
