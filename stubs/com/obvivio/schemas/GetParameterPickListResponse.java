// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetParameterPickListResponse implements java.io.Serializable {
	private ArrayOfNameValuePair parameterPickList;
	private Long totalCount;

	public GetParameterPickListResponse() {
	}

	public ArrayOfNameValuePair getParameterPickList() {
		return parameterPickList;
	}

	public void setParameterPickList(ArrayOfNameValuePair parameterPickList) {
		this.parameterPickList = parameterPickList;
	}

	public Long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Long totalCount) {
		this.totalCount = totalCount;
	}
}
