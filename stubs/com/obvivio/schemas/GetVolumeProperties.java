// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetVolumeProperties implements java.io.Serializable {
	private ArrayOfString resultDef;

	public GetVolumeProperties() {
	}

	public ArrayOfString getResultDef() {
		return resultDef;
	}

	public void setResultDef(ArrayOfString resultDef) {
		this.resultDef = resultDef;
	}
}
