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
}
