// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public void setCountry(String country) {
		this.country = country;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(LocaleInfo.class);
	}
}
