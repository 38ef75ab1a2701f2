// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class FileType implements java.io.Serializable {
	private String contentType;
	private Boolean isExecutable;
	private Boolean isPrintable;
	private String largeImageURL;
	private byte[] largeWebIcon;
	private String localExtension;
	private String longDescription;
	private String name;
	private String outputType;
	private String shortDescription;
	private String smallImageURL;
	private byte[] smallWebIcon;
	private byte[] windowsIcon;

	public FileType() {
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public Boolean getIsExecutable() {
		return isExecutable;
	}

	public void setIsExecutable(Boolean isExecutable) {
		this.isExecutable = isExecutable;
	}

	public Boolean getIsPrintable() {
		return isPrintable;
	}

	public void setIsPrintable(Boolean isPrintable) {
		this.isPrintable = isPrintable;
	}

	public String getLargeImageURL() {
		return largeImageURL;
	}

	public void setLargeImageURL(String largeImageURL) {
		this.largeImageURL = largeImageURL;
	}

	public byte[] getLargeWebIcon() {
		return largeWebIcon;
	}

	public void setLargeWebIcon(byte[] largeWebIcon) {
		this.largeWebIcon = largeWebIcon;
	}

	public String getLocalExtension() {
		return localExtension;
	}

	public void setLocalExtension(String localExtension) {
		this.localExtension = localExtension;
	}

	public String getLongDescription() {
		return longDescription;
	}

	public void setLongDescription(String longDescription) {
		this.longDescription = longDescription;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOutputType() {
		return outputType;
	}

	public void setOutputType(String outputType) {
		this.outputType = outputType;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getSmallImageURL() {
		return smallImageURL;
	}

	public void setSmallImageURL(String smallImageURL) {
		this.smallImageURL = smallImageURL;
	}

	public byte[] getSmallWebIcon() {
		return smallWebIcon;
	}

	public void setSmallWebIcon(byte[] smallWebIcon) {
		this.smallWebIcon = smallWebIcon;
	}

	public byte[] getWindowsIcon() {
		return windowsIcon;
	}

	public void setWindowsIcon(byte[] windowsIcon) {
		this.windowsIcon = windowsIcon;
	}
}
