// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ParameterValue implements java.io.Serializable {
	private DataSourceType dataSourceType;
	private String displayName;
	private String group;
	private Boolean isViewParameter;
	private String name;
	private Integer position;
	private Boolean promptParameter;
	private ArrayOfRecord tableValue;
	private String value;
	private Boolean valueIsNull;
	private boolean isHidden;

	public ParameterValue() {
	}

	public DataSourceType getDataSourceType() {
		return dataSourceType;
	}

	public void setDataSourceType(DataSourceType dataSourceType) {
		this.dataSourceType = dataSourceType;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public Boolean getIsViewParameter() {
		return isViewParameter;
	}

	public void setIsViewParameter(Boolean isViewParameter) {
		this.isViewParameter = isViewParameter;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public Boolean getPromptParameter() {
		return promptParameter;
	}

	public void setPromptParameter(Boolean promptParameter) {
		this.promptParameter = promptParameter;
	}

	public ArrayOfRecord getTableValue() {
		return tableValue;
	}

	public void setTableValue(ArrayOfRecord tableValue) {
		this.tableValue = tableValue;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public Boolean getValueIsNull() {
		return valueIsNull;
	}

	public void setValueIsNull(Boolean valueIsNull) {
		this.valueIsNull = valueIsNull;
	}

	public boolean isIsHidden() {
		return isHidden;
	}

	public void setIsHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ParameterValue.class);
	}
}
