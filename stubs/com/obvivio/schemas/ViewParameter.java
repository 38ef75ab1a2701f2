// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ViewParameter implements java.io.Serializable {
	private String format;
	private String embeddedObjPath;

	public ViewParameter() {
	}

	public String getFormat() {
		return format;
	}

	public String getEmbeddedObjPath() {
		return embeddedObjPath;
	}
}
