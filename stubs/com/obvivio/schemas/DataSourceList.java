// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DataSourceList implements java.io.Serializable {
	private DataSource[] dataSource;

	public DataSourceList() {
	}

	public void setDataSource(DataSource[] dataSource) {
		this.dataSource = dataSource;
	}
}
