// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class CustomEvent implements java.io.Serializable {
	private String eventParameter;

	public CustomEvent() {
	}

	public String getEventParameter() {
		return eventParameter;
	}

	public void setEventParameter(String eventParameter) {
		this.eventParameter = eventParameter;
	}
}
