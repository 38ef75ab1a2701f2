// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class IOCacheDefinition implements java.io.Serializable {
	private String lastUpdate;
	private IOCacheState state;
	private boolean inUse;

	public IOCacheDefinition() {
	}

	public void setLastUpdate(String lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public void setState(IOCacheState state) {
		this.state = state;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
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
