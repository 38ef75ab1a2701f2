// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DataSetReorder implements java.io.Serializable {
	private long dataSetId;
	private DataSetOrder order;

	public DataSetReorder() {
	}

	public long getDataSetId() {
		return dataSetId;
	}

	public DataSetOrder getOrder() {
		return order;
	}
}
