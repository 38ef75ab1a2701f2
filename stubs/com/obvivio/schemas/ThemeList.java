// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ThemeList implements java.io.Serializable {
	private Theme[] theme;

	public ThemeList() {
	}

	public Theme[] getTheme() {
		return theme;
	}

	public void setTheme(Theme[] theme) {
		this.theme = theme;
	}

	public Theme getTheme(int i) {
		return this.theme[i];
	}

	public void setTheme(int i, Theme _value) {
		this.theme[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ThemeList.class);
	}
}
