// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class FileSearch implements java.io.Serializable {
	private FileCondition condition;
	private ArrayOfFileCondition conditionArray;
	private Integer fetchSize;
	private String fileType;
	private String requiredFileId;
	private Integer countLimit;
	private String dependentFileId;
	private String dependentFileName;
	private Boolean fetchDirection;
	private Boolean includeHiddenObject;
	private String requiredFileName;

	public FileSearch() {
	}

	public FileCondition getCondition() {
		return condition;
	}

	public void setCondition(FileCondition condition) {
		this.condition = condition;
	}

	public ArrayOfFileCondition getConditionArray() {
		return conditionArray;
	}

	public void setConditionArray(ArrayOfFileCondition conditionArray) {
		this.conditionArray = conditionArray;
	}

	public Integer getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(Integer fetchSize) {
		this.fetchSize = fetchSize;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getRequiredFileId() {
		return requiredFileId;
	}

	public void setRequiredFileId(String requiredFileId) {
		this.requiredFileId = requiredFileId;
	}

	public Integer getCountLimit() {
		return countLimit;
	}

	public void setCountLimit(Integer countLimit) {
		this.countLimit = countLimit;
	}

	public String getDependentFileId() {
		return dependentFileId;
	}

	public void setDependentFileId(String dependentFileId) {
		this.dependentFileId = dependentFileId;
	}

	public String getDependentFileName() {
		return dependentFileName;
	}

	public void setDependentFileName(String dependentFileName) {
		this.dependentFileName = dependentFileName;
	}

	public Boolean getFetchDirection() {
		return fetchDirection;
	}

	public void setFetchDirection(Boolean fetchDirection) {
		this.fetchDirection = fetchDirection;
	}

	public Boolean getIncludeHiddenObject() {
		return includeHiddenObject;
	}

	public void setIncludeHiddenObject(Boolean includeHiddenObject) {
		this.includeHiddenObject = includeHiddenObject;
	}

	public String getRequiredFileName() {
		return requiredFileName;
	}

	public void setRequiredFileName(String requiredFileName) {
		this.requiredFileName = requiredFileName;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(FileSearch.class);
	}
}
