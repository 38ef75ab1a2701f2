// Stand-in for the report server's SOAP client type: only the members that the portal and the Axis (de)serializers call.
package com.obvivio.schemas;

public class RptTemplateInfo implements java.io.Serializable {
	private String description;
	private String displayName;
	private String name;
	private ThemeList themes;
	private String thumbnailBytes;
	private String thumbnailMimeType;
	private String logicPath;
	private String thumbnailURL;

	public RptTemplateInfo() {
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ThemeList getThemes() {
		return themes;
	}

	public void setThemes(ThemeList themes) {
		this.themes = themes;
	}

	public String getThumbnailBytes() {
		return thumbnailBytes;
	}

	public void setThumbnailBytes(String thumbnailBytes) {
		this.thumbnailBytes = thumbnailBytes;
	}

	public String getThumbnailMimeType() {
		return thumbnailMimeType;
	}

	public void setThumbnailMimeType(String thumbnailMimeType) {
		this.thumbnailMimeType = thumbnailMimeType;
	}

	public String getLogicPath() {
		return logicPath;
	}

	public void setLogicPath(String logicPath) {
		this.logicPath = logicPath;
	}

	public String getThumbnailURL() {
		return thumbnailURL;
	}

	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}

	public static org.apache.axis.description.TypeDesc getTypeDesc() {
		return TypeDescs.of(RptTemplateInfo.class);
	}
}
