// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class FieldDefinition implements java.io.Serializable {
	private ScalarDataType dataType;
	private String defaultValue;
	private String displayName;
	private FieldDefinitionFieldControlType fieldControlType;
	private Boolean isHidden;
	private Boolean isRequired;
	private String name;
	private ArrayOfNameValuePair selectNameValueList;
	private ArrayOfString selectValueList;

	public FieldDefinition() {
	}

	public ScalarDataType getDataType() {
		return dataType;
	}

	public void setDataType(ScalarDataType dataType) {
		this.dataType = dataType;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public FieldDefinitionFieldControlType getFieldControlType() {
		return fieldControlType;
	}

	public void setFieldControlType(FieldDefinitionFieldControlType fieldControlType) {
		this.fieldControlType = fieldControlType;
	}

	public Boolean getIsHidden() {
		return isHidden;
	}

	public void setIsHidden(Boolean isHidden) {
		this.isHidden = isHidden;
	}

	public Boolean getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(Boolean isRequired) {
		this.isRequired = isRequired;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayOfNameValuePair getSelectNameValueList() {
		return selectNameValueList;
	}

	public void setSelectNameValueList(ArrayOfNameValuePair selectNameValueList) {
		this.selectNameValueList = selectNameValueList;
	}

	public ArrayOfString getSelectValueList() {
		return selectValueList;
	}

	public void setSelectValueList(ArrayOfString selectValueList) {
		this.selectValueList = selectValueList;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(FieldDefinition.class);
	}
}
