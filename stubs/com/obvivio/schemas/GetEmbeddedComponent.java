// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetEmbeddedComponent implements java.io.Serializable {
	private String objectId;
	private String operation;
	private String streamName;

	public GetEmbeddedComponent() {
	}

	public String getObjectId() {
		return objectId;
	}

	public String getOperation() {
		return operation;
	}

	public String getStreamName() {
		return streamName;
	}
}
