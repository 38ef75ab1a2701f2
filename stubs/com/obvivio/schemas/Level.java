// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public LevelAttributeList getAttributes() {
		return attributes;
	}

	public void setAttributes(LevelAttributeList attributes) {
		this.attributes = attributes;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDateTimeLevelType() {
		return dateTimeLevelType;
	}

	public void setDateTimeLevelType(String dateTimeLevelType) {
		this.dateTimeLevelType = dateTimeLevelType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public boolean isHasDisplayColumn() {
		return hasDisplayColumn;
	}

	public void setHasDisplayColumn(boolean hasDisplayColumn) {
		this.hasDisplayColumn = hasDisplayColumn;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(Level.class);
	}
}
