// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class SelectJobNotices implements java.io.Serializable {
	private String forChannelName;
	private String forUserName;
	private String id;
	private JobNoticeSearch search;
	private ArrayOfString resultDef;

	public SelectJobNotices() {
	}

	public String getForChannelName() {
		return forChannelName;
	}

	public void setForChannelName(String forChannelName) {
		this.forChannelName = forChannelName;
	}

	public String getForUserName() {
		return forUserName;
	}

	public void setForUserName(String forUserName) {
		this.forUserName = forUserName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public JobNoticeSearch getSearch() {
		return search;
	}

	public void setSearch(JobNoticeSearch search) {
		this.search = search;
	}

	public void setResultDef(ArrayOfString resultDef) {
		this.resultDef = resultDef;
	}
}
