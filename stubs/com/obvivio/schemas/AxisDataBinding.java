// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class AxisDataBinding implements java.io.Serializable {
	private TableColumnDefinition columnData;
	private DataMartData dataMartData;

	public AxisDataBinding() {
	}

	public TableColumnDefinition getColumnData() {
		return columnData;
	}

	public void setColumnData(TableColumnDefinition columnData) {
		this.columnData = columnData;
	}

	public DataMartData getDataMartData() {
		return dataMartData;
	}

	public void setDataMartData(DataMartData dataMartData) {
		this.dataMartData = dataMartData;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(AxisDataBinding.class);
	}
}
