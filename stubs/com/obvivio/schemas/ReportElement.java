// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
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

	public long[] getContentId() {
		return contentId;
	}

	public void setContentId(long[] contentId) {
		this.contentId = contentId;
	}

	public long getDataSetUsed() {
		return dataSetUsed;
	}

	public void setDataSetUsed(long dataSetUsed) {
		this.dataSetUsed = dataSetUsed;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(ReportElement.class);
	}
}
