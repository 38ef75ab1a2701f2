// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class GetCounterValuesReqResponse implements java.io.Serializable {
	private CounterInfo[] counterInfo;

	public GetCounterValuesReqResponse() {
	}

	public void setCounterInfo(CounterInfo[] counterInfo) {
		this.counterInfo = counterInfo;
	}
}
