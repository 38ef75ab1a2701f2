// Stand-in for the report server's SOAP client type: only the members that the portal calls.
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
}
