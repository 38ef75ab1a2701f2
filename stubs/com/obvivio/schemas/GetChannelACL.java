// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class GetChannelACL implements java.io.Serializable {
	private String channelId;
	private String channelName;
	private String fetchHandle;
	private Integer fetchSize;

	public GetChannelACL() {
	}

	public String getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getFetchHandle() {
		return fetchHandle;
	}

	public Integer getFetchSize() {
		return fetchSize;
	}
}
