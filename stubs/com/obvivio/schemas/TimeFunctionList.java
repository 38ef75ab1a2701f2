// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class TimeFunctionList implements java.io.Serializable {
	private TimeFunction[] timeFunction;

	public TimeFunctionList() {
	}

	public TimeFunction[] getTimeFunction() {
		return timeFunction;
	}

	public void setTimeFunction(TimeFunction[] timeFunction) {
		this.timeFunction = timeFunction;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(TimeFunctionList.class);
	}
}
