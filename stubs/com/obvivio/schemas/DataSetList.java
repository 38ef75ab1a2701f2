// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class DataSetList implements java.io.Serializable {
	private DataSet[] dataSet;

	public DataSetList() {
	}

	public DataSet[] getDataSet() {
		return dataSet;
	}

	public void setDataSet(DataSet[] dataSet) {
		this.dataSet = dataSet;
	}

	public DataSet getDataSet(int i) {
		return this.dataSet[i];
	}

	public void setDataSet(int i, DataSet _value) {
		this.dataSet[i] = _value;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(DataSetList.class);
	}
}
