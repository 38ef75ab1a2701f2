// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ColumnSchema implements java.io.Serializable {
	private String alias;
	private Boolean allowExport;
	private int dataType;
	private String label;
	private String name;
	private String typeName;

	public ColumnSchema() {
	}

	public String getAlias() {
		return alias;
	}

	public Boolean getAllowExport() {
		return allowExport;
	}

	public int getDataType() {
		return dataType;
	}

	public String getLabel() {
		return label;
	}

	public String getName() {
		return name;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setAllowExport(Boolean allowExport) {
		this.allowExport = allowExport;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
}
