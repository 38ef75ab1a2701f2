// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class CounterInfo implements java.io.Serializable {
	private String counterId;
	private String counterName;
	private String counterValue;

	public CounterInfo() {
	}

	public void setCounterId(String counterId) {
		this.counterId = counterId;
	}

	public void setCounterName(String counterName) {
		this.counterName = counterName;
	}

	public void setCounterValue(String counterValue) {
		this.counterValue = counterValue;
	}
}
