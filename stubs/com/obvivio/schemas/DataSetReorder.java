// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class DataSetReorder implements java.io.Serializable {
	private long dataSetId;
	private DataSetOrder order;

	public DataSetReorder() {
	}

	public long getDataSetId() {
		return dataSetId;
	}

	public void setDataSetId(long dataSetId) {
		this.dataSetId = dataSetId;
	}

	public DataSetOrder getOrder() {
		return order;
	}

	public void setOrder(DataSetOrder order) {
		this.order = order;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(DataSetReorder.class);
	}
}
