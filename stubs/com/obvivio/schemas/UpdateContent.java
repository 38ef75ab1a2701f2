// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class UpdateContent implements java.io.Serializable {
	private String json;
	private String bookmark;
	private String content;
	private ReportId[] initializationId;
	private String target;

	public UpdateContent() {
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public void setBookmark(String bookmark) {
		this.bookmark = bookmark;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setInitializationId(ReportId[] initializationId) {
		this.initializationId = initializationId;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
