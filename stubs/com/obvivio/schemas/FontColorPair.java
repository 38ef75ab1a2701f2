// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class FontColorPair implements java.io.Serializable {
	private String label;
	private String value;

	public FontColorPair() {
	}

	public FontColorPair(String label, String value) {
		this.label = label;
		this.value = value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(FontColorPair.class);
	}
}
