// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class TimeFunctionList implements java.io.Serializable {
	private TimeFunction[] timeFunction;

	public TimeFunctionList() {
	}

	public void setTimeFunction(TimeFunction[] timeFunction) {
		this.timeFunction = timeFunction;
	}
}
