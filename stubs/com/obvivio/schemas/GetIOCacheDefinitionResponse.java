// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetIOCacheDefinitionResponse implements java.io.Serializable {
	private IOCacheDefinition IOCacheDefinition;

	public GetIOCacheDefinitionResponse() {
	}

	public void setIOCacheDefinition(IOCacheDefinition IOCacheDefinition) {
		this.IOCacheDefinition = IOCacheDefinition;
	}

	public IOCacheDefinition getIOCacheDefinition() {
		return IOCacheDefinition;
	}
}
