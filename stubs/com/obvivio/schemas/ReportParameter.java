// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class ReportParameter implements java.io.Serializable {
	private Integer autoSuggestThreshold;
	private DataSource dataSource;
	private String defaultOp;
	private String[] defaultValue;
	private String displayType;
	private String dynamicDataset;
	private String dynamicLabelBinding;
	private String[] dynamicOps;
	private String dynamicValueBinding;
	private String helpText;
	private Boolean isStaticFilter;
	private String name;
	private String promptString;
	private String[] selectionValue;
	private String sortByColumn;
	private Boolean sortByValue;
	private String sortDirection;
	private boolean dynamic;
	private boolean optional;

	public ReportParameter() {
	}

	public Integer getAutoSuggestThreshold() {
		return autoSuggestThreshold;
	}

	public void setAutoSuggestThreshold(Integer autoSuggestThreshold) {
		this.autoSuggestThreshold = autoSuggestThreshold;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	public String getDefaultOp() {
		return defaultOp;
	}

	public void setDefaultOp(String defaultOp) {
		this.defaultOp = defaultOp;
	}

	public String[] getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String[] defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getDefaultValue(int i) {
		return this.defaultValue[i];
	}

	public void setDefaultValue(int i, String _value) {
		this.defaultValue[i] = _value;
	}

	public String getDisplayType() {
		return displayType;
	}

	public void setDisplayType(String displayType) {
		this.displayType = displayType;
	}

	public String getDynamicDataset() {
		return dynamicDataset;
	}

	public void setDynamicDataset(String dynamicDataset) {
		this.dynamicDataset = dynamicDataset;
	}

	public String getDynamicLabelBinding() {
		return dynamicLabelBinding;
	}

	public void setDynamicLabelBinding(String dynamicLabelBinding) {
		this.dynamicLabelBinding = dynamicLabelBinding;
	}

	public String[] getDynamicOps() {
		return dynamicOps;
	}

	public void setDynamicOps(String[] dynamicOps) {
		this.dynamicOps = dynamicOps;
	}

	public String getDynamicValueBinding() {
		return dynamicValueBinding;
	}

	public void setDynamicValueBinding(String dynamicValueBinding) {
		this.dynamicValueBinding = dynamicValueBinding;
	}

	public String getHelpText() {
		return helpText;
	}

	public void setHelpText(String helpText) {
		this.helpText = helpText;
	}

	public Boolean getIsStaticFilter() {
		return isStaticFilter;
	}

	public void setIsStaticFilter(Boolean isStaticFilter) {
		this.isStaticFilter = isStaticFilter;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPromptString() {
		return promptString;
	}

	public void setPromptString(String promptString) {
		this.promptString = promptString;
	}

	public String[] getSelectionValue() {
		return selectionValue;
	}

	public void setSelectionValue(String[] selectionValue) {
		this.selectionValue = selectionValue;
	}

	public String getSortByColumn() {
		return sortByColumn;
	}

	public void setSortByColumn(String sortByColumn) {
		this.sortByColumn = sortByColumn;
	}

	public Boolean getSortByValue() {
		return sortByValue;
	}

	public void setSortByValue(Boolean sortByValue) {
		this.sortByValue = sortByValue;
	}

	public String getSortDirection() {
		return sortDirection;
	}

	public void setSortDirection(String sortDirection) {
		this.sortDirection = sortDirection;
	}

	public boolean isDynamic() {
		return dynamic;
	}

	public void setDynamic(boolean dynamic) {
		this.dynamic = dynamic;
	}

	public boolean isOptional() {
		return optional;
	}

	public void setOptional(boolean optional) {
		this.optional = optional;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ReportParameter.class);
	}
}
