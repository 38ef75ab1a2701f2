// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetTOC implements java.io.Serializable {
	private ObjectIdentifier object;
	private String tocNodeId;
	private Integer depth;

	public GetTOC() {
	}

	public ObjectIdentifier getObject() {
		return object;
	}

	public String getTocNodeId() {
		return tocNodeId;
	}

	public Integer getDepth() {
		return depth;
	}
}
