// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class Level implements java.io.Serializable {
	private String name;
	private LevelAttributeList attributes;
	private String columnName;
	private String dataType;
	private String dateTimeLevelType;
	private String displayName;
	private String fullName;
	private boolean hasDisplayColumn;

	public Level() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAttributes(LevelAttributeList attributes) {
		this.attributes = attributes;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setDateTimeLevelType(String dateTimeLevelType) {
		this.dateTimeLevelType = dateTimeLevelType;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setHasDisplayColumn(boolean hasDisplayColumn) {
		this.hasDisplayColumn = hasDisplayColumn;
	}
}
