// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class IOCacheDefinition implements java.io.Serializable {
	private String lastUpdate;
	private IOCacheState state;
	private boolean inUse;

	public IOCacheDefinition() {
	}

	public String getLastUpdate() {
		return lastUpdate;
	}

	public IOCacheState getState() {
		return state;
	}

	public boolean isInUse() {
		return inUse;
	}
}
