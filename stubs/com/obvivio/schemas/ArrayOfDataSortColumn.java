// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ArrayOfDataSortColumn implements java.io.Serializable {
	private DataSortColumn[] dataSortColumn;

	public ArrayOfDataSortColumn() {
	}

	public ArrayOfDataSortColumn(DataSortColumn[] dataSortColumn) {
		this.dataSortColumn = dataSortColumn;
	}

	public DataSortColumn[] getDataSortColumn() {
		return dataSortColumn;
	}

	public void setDataSortColumn(DataSortColumn[] dataSortColumn) {
		this.dataSortColumn = dataSortColumn;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ArrayOfDataSortColumn.class);
	}
}
