// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class DataSource implements java.io.Serializable {
	private String dataMartName;
	private String displayName;
	private String name;
	private String type;
	private String description;
	private Boolean isNative;

	public DataSource() {
	}

	public String getDataMartName() {
		return dataMartName;
	}

	public void setDataMartName(String dataMartName) {
		this.dataMartName = dataMartName;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Boolean getIsNative() {
		return isNative;
	}

	public void setIsNative(Boolean isNative) {
		this.isNative = isNative;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(DataSource.class);
	}
}
