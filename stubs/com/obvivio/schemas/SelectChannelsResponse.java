// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectChannelsResponse implements java.io.Serializable {
	private ArrayOfChannel channels;
	private Integer totalCount;

	public SelectChannelsResponse() {
	}

	public ArrayOfChannel getChannels() {
		return channels;
	}

	public void setChannels(ArrayOfChannel channels) {
		this.channels = channels;
	}

	public Integer getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(Integer totalCount) {
		this.totalCount = totalCount;
	}
}
