// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectChannels implements java.io.Serializable {
	private ArrayOfString resultDef;
	private ChannelSearch search;

	public SelectChannels() {
	}

	public void setResultDef(ArrayOfString resultDef) {
		this.resultDef = resultDef;
	}

	public void setSearch(ChannelSearch search) {
		this.search = search;
	}
}
