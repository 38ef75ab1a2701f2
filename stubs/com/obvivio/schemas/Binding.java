// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class Binding implements java.io.Serializable {
	private long dataSetId;
	private long rptElementId;

	public Binding() {
	}

	public void setDataSetId(long dataSetId) {
		this.dataSetId = dataSetId;
	}

	public void setRptElementId(long rptElementId) {
		this.rptElementId = rptElementId;
	}
}
