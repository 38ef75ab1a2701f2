// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public String getBookmark() {
		return bookmark;
	}

	public void setBookmark(String bookmark) {
		this.bookmark = bookmark;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ReportId[] getInitializationId() {
		return initializationId;
	}

	public void setInitializationId(ReportId[] initializationId) {
		this.initializationId = initializationId;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(UpdateContent.class);
	}
}
