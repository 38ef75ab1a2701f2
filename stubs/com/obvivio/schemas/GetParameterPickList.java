// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetParameterPickList implements java.io.Serializable {
	private String cascadingGroupName;
	private Long countLimit;
	private Long fetchSize;
	private String filter;
	private ObjectIdentifier object;
	private String parameterName;
	private ArrayOfParameterValue precedingParameterValues;
	private Long startIndex;
	private boolean appendBlank;

	public GetParameterPickList() {
	}

	public String getCascadingGroupName() {
		return cascadingGroupName;
	}

	public void setCascadingGroupName(String cascadingGroupName) {
		this.cascadingGroupName = cascadingGroupName;
	}

	public Long getCountLimit() {
		return countLimit;
	}

	public void setCountLimit(Long countLimit) {
		this.countLimit = countLimit;
	}

	public Long getFetchSize() {
		return fetchSize;
	}

	public void setFetchSize(Long fetchSize) {
		this.fetchSize = fetchSize;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public ObjectIdentifier getObject() {
		return object;
	}

	public void setObject(ObjectIdentifier object) {
		this.object = object;
	}

	public String getParameterName() {
		return parameterName;
	}

	public void setParameterName(String parameterName) {
		this.parameterName = parameterName;
	}

	public ArrayOfParameterValue getPrecedingParameterValues() {
		return precedingParameterValues;
	}

	public void setPrecedingParameterValues(ArrayOfParameterValue precedingParameterValues) {
		this.precedingParameterValues = precedingParameterValues;
	}

	public Long getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(Long startIndex) {
		this.startIndex = startIndex;
	}

	public void setAppendBlank(boolean appendBlank) {
		this.appendBlank = appendBlank;
	}
}
