// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class LocaleInfo implements java.io.Serializable {
	private String country;
	private String language;

	public LocaleInfo() {
	}

	public LocaleInfo(String language, String country) {
		this.language = language;
		this.country = country;
	}

	public String getCountry() {
		return country;
	}

	public String getLanguage() {
		return language;
	}
}
