// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectChannels implements java.io.Serializable {
	private ChannelSearch search;
	private ArrayOfString resultDef;
	private Sort sort;

	public SelectChannels() {
	}

	public ChannelSearch getSearch() {
		return search;
	}

	public void setSearch(ChannelSearch search) {
		this.search = search;
	}

	public void setResultDef(ArrayOfString resultDef) {
		this.resultDef = resultDef;
	}

	public Sort getSort() {
		return sort;
	}
}
