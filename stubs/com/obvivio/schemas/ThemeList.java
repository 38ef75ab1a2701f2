// Stand-in for the report server's SOAP client type: only the members that the portal calls.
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
}
