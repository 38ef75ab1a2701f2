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

	public ArrayOfString getColumns() {
		return columns;
	}

	public void setColumns(ArrayOfString columns) {
		this.columns = columns;
	}

	public ArrayOfNameValuePair getComponent() {
		return component;
	}

	public void setComponent(ArrayOfNameValuePair component) {
		this.component = component;
	}

	public ArrayOfDataFilterCondition getFilterList() {
		return filterList;
	}

	public void setFilterList(ArrayOfDataFilterCondition filterList) {
		this.filterList = filterList;
	}

	public ObjectIdentifier getObject() {
		return object;
	}

	public void setObject(ObjectIdentifier object) {
		this.object = object;
	}

	public ArrayOfNameValuePair getProperties() {
		return properties;
	}

	public void setProperties(ArrayOfNameValuePair properties) {
		this.properties = properties;
	}

	public ArrayOfDataSortColumn getSortColumnList() {
		return sortColumnList;
	}

	public void setSortColumnList(ArrayOfDataSortColumn sortColumnList) {
		this.sortColumnList = sortColumnList;
	}

	public int getStartRowNumber() {
		return startRowNumber;
	}

	public void setStartRowNumber(int startRowNumber) {
		this.startRowNumber = startRowNumber;
	}
}
