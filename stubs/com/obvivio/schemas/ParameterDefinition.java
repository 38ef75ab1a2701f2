// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ParameterDefinition implements java.io.Serializable {
	private Integer autoSuggestThreshold;
	private String cascadingParentName;
	private String columnName;
	private DataType columnType;
	private ParameterDefinitionControlType controlType;
	private DataSourceType dataSourceType;
	private DataType dataType;
	private ArrayOfRecord defaultTableValues;
	private String defaultValue;
	private Boolean defaultValueIsNull;
	private String displayName;
	private String group;
	private String groupPromptText;
	private String helpText;
	private Boolean isAdHoc;
	private Boolean isDynamicSelectionList;
	private Boolean isHidden;
	private Boolean isPassword;
	private Boolean isRequired;
	private Boolean isViewParameter;
	private String name;
	private ArrayOfString operatorList;
	private Integer position;
	private ArrayOfFieldDefinition recordDefinition;
	private ArrayOfNameValuePair selectNameValueList;
	private ArrayOfString selectValueList;
	private Boolean startExpanded;

	public ParameterDefinition() {
	}

	public Integer getAutoSuggestThreshold() {
		return autoSuggestThreshold;
	}

	public void setAutoSuggestThreshold(Integer autoSuggestThreshold) {
		this.autoSuggestThreshold = autoSuggestThreshold;
	}

	public String getCascadingParentName() {
		return cascadingParentName;
	}

	public void setCascadingParentName(String cascadingParentName) {
		this.cascadingParentName = cascadingParentName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public DataType getColumnType() {
		return columnType;
	}

	public void setColumnType(DataType columnType) {
		this.columnType = columnType;
	}

	public ParameterDefinitionControlType getControlType() {
		return controlType;
	}

	public void setControlType(ParameterDefinitionControlType controlType) {
		this.controlType = controlType;
	}

	public DataSourceType getDataSourceType() {
		return dataSourceType;
	}

	public void setDataSourceType(DataSourceType dataSourceType) {
		this.dataSourceType = dataSourceType;
	}

	public DataType getDataType() {
		return dataType;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public ArrayOfRecord getDefaultTableValues() {
		return defaultTableValues;
	}

	public void setDefaultTableValues(ArrayOfRecord defaultTableValues) {
		this.defaultTableValues = defaultTableValues;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public Boolean getDefaultValueIsNull() {
		return defaultValueIsNull;
	}

	public void setDefaultValueIsNull(Boolean defaultValueIsNull) {
		this.defaultValueIsNull = defaultValueIsNull;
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

	public String getGroupPromptText() {
		return groupPromptText;
	}

	public void setGroupPromptText(String groupPromptText) {
		this.groupPromptText = groupPromptText;
	}

	public String getHelpText() {
		return helpText;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public Boolean getIsAdHoc() {
		return isAdHoc;
	}

	public void setIsAdHoc(Boolean isAdHoc) {
		this.isAdHoc = isAdHoc;
	}

	public Boolean getIsDynamicSelectionList() {
		return isDynamicSelectionList;
	}

	public void setIsDynamicSelectionList(Boolean isDynamicSelectionList) {
		this.isDynamicSelectionList = isDynamicSelectionList;
	}

	public Boolean getIsHidden() {
		return isHidden;
	}

	public void setIsHidden(Boolean isHidden) {
		this.isHidden = isHidden;
	}

	public Boolean getIsPassword() {
		return isPassword;
	}

	public void setIsPassword(Boolean isPassword) {
		this.isPassword = isPassword;
	}

	public Boolean getIsRequired() {
		return isRequired;
	}

	public void setIsRequired(Boolean isRequired) {
		this.isRequired = isRequired;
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

	public ArrayOfString getOperatorList() {
		return operatorList;
	}

	public void setOperatorList(ArrayOfString operatorList) {
		this.operatorList = operatorList;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public ArrayOfFieldDefinition getRecordDefinition() {
		return recordDefinition;
	}

	public void setRecordDefinition(ArrayOfFieldDefinition recordDefinition) {
		this.recordDefinition = recordDefinition;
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

	public Boolean getStartExpanded() {
		return startExpanded;
	}

	public void setStartExpanded(Boolean startExpanded) {
		this.startExpanded = startExpanded;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ParameterDefinition.class);
	}
}
