// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class DataSourceList implements java.io.Serializable {
	private DataSource[] dataSource;

	public DataSourceList() {
	}

	public DataSource[] getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource[] dataSource) {
		this.dataSource = dataSource;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(DataSourceList.class);
	}
}
