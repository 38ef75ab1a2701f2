// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas.internal;

public class GetCounterValuesReq implements java.io.Serializable {
	private ArrayOfString counterIDList;

	public GetCounterValuesReq() {
	}

	public ArrayOfString getCounterIDList() {
		return counterIDList;
	}
}
