// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

/**
 * Bean of column index, binding name and sort direction, settable together through the
 * three-argument constructor.
 */
public class SortDefinition implements java.io.Serializable {
	private String bindingName;
	private int columnIndex;
	private SortingDirection sortDir;

	public SortDefinition() {
	}

	public SortDefinition(int columnIndex, String bindingName, SortingDirection sortDir) {
		this.columnIndex = columnIndex;
		this.bindingName = bindingName;
		this.sortDir = sortDir;
	}

	public String getBindingName() {
		return bindingName;
	}

	public void setBindingName(String bindingName) {
		this.bindingName = bindingName;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setColumnIndex(int columnIndex) {
		this.columnIndex = columnIndex;
	}

	public SortingDirection getSortDir() {
		return sortDir;
	}

	public void setSortDir(SortingDirection sortDir) {
		this.sortDir = sortDir;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(SortDefinition.class);
	}
}
