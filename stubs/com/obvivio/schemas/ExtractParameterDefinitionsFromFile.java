// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ExtractParameterDefinitionsFromFile implements java.io.Serializable {
	private Attachment content;
	public ExtractParameterDefinitionsFromFile() {
	}

	public Attachment getContent() {
		return content;
	}
}
