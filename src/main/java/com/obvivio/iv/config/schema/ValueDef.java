package com.obvivio.iv.config.schema;

/**
 * One value offered for an argument, with the text displayed for it.
 * Bound to XML by ValueDefDescriptor.
 */
public class ValueDef implements java.io.Serializable {

	private java.lang.String _value;

	private java.lang.String _display;

	public java.lang.String getValue() {
		return this._value;
	}

	public void setValue(java.lang.String value) {
		this._value = value;
	}

	public java.lang.String getDisplay() {
		return this._display;
	}

	public void setDisplay(java.lang.String display) {
		this._display = display;
	}

}
