// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class Query implements java.io.Serializable {
	private String actuateQueryType;
	private ArrayOfAggregation aggregationList;
	private ArrayOfColumnDefinition availableColumnList;
	private ArrayOfFilterCriteria filterList;
	private Boolean groupingEnabled;
	private ArrayOfGrouping groupingList;
	private Boolean outputDistinctRowsOnly;
	private String outputFormat;
	private String pageHeader;
	private ArrayOfParameterDefinition parameterDefinitionList;
	private Boolean promptAggregationList;
	private Boolean promptGroupingList;
	private Boolean promptOutputFormat;
	private Boolean promptSelectColumnList;
	private Boolean promptSortColumnList;
	private ArrayOfParameterValue reportParameterList;
	private ArrayOfString selectColumnList;
	private Boolean showRowCount;
	private ArrayOfSortColumn sortColumnList;
	private String supportedQueryFeatures;
	private ArrayOfPropertyValue supportedQueryFeaturesExtended;
	private Boolean suppressDetailRows;

	public Query() {
	}

	public String getActuateQueryType() {
		return actuateQueryType;
	}

	public void setActuateQueryType(String actuateQueryType) {
		this.actuateQueryType = actuateQueryType;
	}

	public ArrayOfAggregation getAggregationList() {
		return aggregationList;
	}

	public void setAggregationList(ArrayOfAggregation aggregationList) {
		this.aggregationList = aggregationList;
	}

	public ArrayOfColumnDefinition getAvailableColumnList() {
		return availableColumnList;
	}

	public void setAvailableColumnList(ArrayOfColumnDefinition availableColumnList) {
		this.availableColumnList = availableColumnList;
	}

	public ArrayOfFilterCriteria getFilterList() {
		return filterList;
	}

	public void setFilterList(ArrayOfFilterCriteria filterList) {
		this.filterList = filterList;
	}

	public Boolean getGroupingEnabled() {
		return groupingEnabled;
	}

	public void setGroupingEnabled(Boolean groupingEnabled) {
		this.groupingEnabled = groupingEnabled;
	}

	public ArrayOfGrouping getGroupingList() {
		return groupingList;
	}

	public void setGroupingList(ArrayOfGrouping groupingList) {
		this.groupingList = groupingList;
	}

	public Boolean getOutputDistinctRowsOnly() {
		return outputDistinctRowsOnly;
	}

	public void setOutputDistinctRowsOnly(Boolean outputDistinctRowsOnly) {
		this.outputDistinctRowsOnly = outputDistinctRowsOnly;
	}

	public String getOutputFormat() {
		return outputFormat;
	}

	public void setOutputFormat(String outputFormat) {
		this.outputFormat = outputFormat;
	}

	public String getPageHeader() {
		return pageHeader;
	}

	public void setPageHeader(String pageHeader) {
		this.pageHeader = pageHeader;
	}

	public ArrayOfParameterDefinition getParameterDefinitionList() {
		return parameterDefinitionList;
	}

	public void setParameterDefinitionList(ArrayOfParameterDefinition parameterDefinitionList) {
		this.parameterDefinitionList = parameterDefinitionList;
	}

	public Boolean getPromptAggregationList() {
		return promptAggregationList;
	}

	public void setPromptAggregationList(Boolean promptAggregationList) {
		this.promptAggregationList = promptAggregationList;
	}

	public Boolean getPromptGroupingList() {
		return promptGroupingList;
	}

	public void setPromptGroupingList(Boolean promptGroupingList) {
		this.promptGroupingList = promptGroupingList;
	}

	public Boolean getPromptOutputFormat() {
		return promptOutputFormat;
	}

	public void setPromptOutputFormat(Boolean promptOutputFormat) {
		this.promptOutputFormat = promptOutputFormat;
	}

	public Boolean getPromptSelectColumnList() {
		return promptSelectColumnList;
	}

	public void setPromptSelectColumnList(Boolean promptSelectColumnList) {
		this.promptSelectColumnList = promptSelectColumnList;
	}

	public Boolean getPromptSortColumnList() {
		return promptSortColumnList;
	}

	public void setPromptSortColumnList(Boolean promptSortColumnList) {
		this.promptSortColumnList = promptSortColumnList;
	}

	public ArrayOfParameterValue getReportParameterList() {
		return reportParameterList;
	}

	public void setReportParameterList(ArrayOfParameterValue reportParameterList) {
		this.reportParameterList = reportParameterList;
	}

	public ArrayOfString getSelectColumnList() {
		return selectColumnList;
	}

	public void setSelectColumnList(ArrayOfString selectColumnList) {
		this.selectColumnList = selectColumnList;
	}

	public Boolean getShowRowCount() {
		return showRowCount;
	}

	public void setShowRowCount(Boolean showRowCount) {
		this.showRowCount = showRowCount;
	}

	public ArrayOfSortColumn getSortColumnList() {
		return sortColumnList;
	}

	public void setSortColumnList(ArrayOfSortColumn sortColumnList) {
		this.sortColumnList = sortColumnList;
	}

	public String getSupportedQueryFeatures() {
		return supportedQueryFeatures;
	}

	public void setSupportedQueryFeatures(String supportedQueryFeatures) {
		this.supportedQueryFeatures = supportedQueryFeatures;
	}

	public ArrayOfPropertyValue getSupportedQueryFeaturesExtended() {
		return supportedQueryFeaturesExtended;
	}

	public void setSupportedQueryFeaturesExtended(ArrayOfPropertyValue supportedQueryFeaturesExtended) {
		this.supportedQueryFeaturesExtended = supportedQueryFeaturesExtended;
	}

	public Boolean getSuppressDetailRows() {
		return suppressDetailRows;
	}

	public void setSuppressDetailRows(Boolean suppressDetailRows) {
		this.suppressDetailRows = suppressDetailRows;
	}
}
