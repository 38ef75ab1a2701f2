// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class ReportElement implements java.io.Serializable {
	private long id;
	private boolean visible;
	private long[] contentId;
	private long dataSetUsed;
	private String description;
	private String name;
	private String type;

	public ReportElement() {
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setContentId(long[] contentId) {
		this.contentId = contentId;
	}

	public void setDataSetUsed(long dataSetUsed) {
		this.dataSetUsed = dataSetUsed;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}
}
