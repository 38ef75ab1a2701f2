// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class DataExtraction implements java.io.Serializable {
	private ArrayOfString columns;
	private ArrayOfNameValuePair component;
	private ArrayOfDataFilterCondition filterList;
	private ObjectIdentifier object;
	private ArrayOfNameValuePair properties;
	private ArrayOfDataSortColumn sortColumnList;
	private int startRowNumber;

	public DataExtraction() {
	}

	public void setColumns(ArrayOfString columns) {
		this.columns = columns;
	}

	public void setComponent(ArrayOfNameValuePair component) {
		this.component = component;
	}

	public void setFilterList(ArrayOfDataFilterCondition filterList) {
		this.filterList = filterList;
	}

	public void setObject(ObjectIdentifier object) {
		this.object = object;
	}

	public void setProperties(ArrayOfNameValuePair properties) {
		this.properties = properties;
	}

	public void setSortColumnList(ArrayOfDataSortColumn sortColumnList) {
		this.sortColumnList = sortColumnList;
	}

	public void setStartRowNumber(int startRowNumber) {
		this.startRowNumber = startRowNumber;
	}
}
