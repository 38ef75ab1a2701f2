// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ColumnDefinition implements java.io.Serializable {
	private DataType dataType;
	private String displayName;
	private Boolean enableFilter;
	private String name;

	public ColumnDefinition() {
	}

	public DataType getDataType() {
		return dataType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public Boolean getEnableFilter() {
		return enableFilter;
	}

	public String getName() {
		return name;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setEnableFilter(Boolean enableFilter) {
		this.enableFilter = enableFilter;
	}

	public void setName(String name) {
		this.name = name;
	}
}
