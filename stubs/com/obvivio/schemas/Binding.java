// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class Binding implements java.io.Serializable {
	private long dataSetId;
	private long rptElementId;

	public Binding() {
	}

	public long getDataSetId() {
		return dataSetId;
	}

	public void setDataSetId(long dataSetId) {
		this.dataSetId = dataSetId;
	}

	public long getRptElementId() {
		return rptElementId;
	}

	public void setRptElementId(long rptElementId) {
		this.rptElementId = rptElementId;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(Binding.class);
	}
}
