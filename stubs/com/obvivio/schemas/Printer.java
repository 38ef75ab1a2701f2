// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class Printer implements java.io.Serializable {
	private String name;
	private String manufacturer;
	private String model;
	private String location;
	private String description;
	private String orientation;
	private String pageSize;
	private String scale;
	private String resolution;
	private String numberOfCopies;
	private String collation;
	private String paperTray;
	private String duplex;
	private String colorMode;
	private ArrayOfString orientationOptions;
	private ArrayOfString pageSizeOptions;
	private ArrayOfString scaleOptions;
	private ArrayOfString resolutionOptions;
	private ArrayOfString paperTrayOptions;
	private ArrayOfString duplexOptions;
	private ArrayOfString colorModeOptions;

	public Printer() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	public void setNumberOfCopies(String numberOfCopies) {
		this.numberOfCopies = numberOfCopies;
	}

	public void setCollation(String collation) {
		this.collation = collation;
	}

	public void setPaperTray(String paperTray) {
		this.paperTray = paperTray;
	}

	public void setDuplex(String duplex) {
		this.duplex = duplex;
	}

	public void setColorMode(String colorMode) {
		this.colorMode = colorMode;
	}

	public void setOrientationOptions(ArrayOfString orientationOptions) {
		this.orientationOptions = orientationOptions;
	}

	public void setPageSizeOptions(ArrayOfString pageSizeOptions) {
		this.pageSizeOptions = pageSizeOptions;
	}

	public void setScaleOptions(ArrayOfString scaleOptions) {
		this.scaleOptions = scaleOptions;
	}

	public void setResolutionOptions(ArrayOfString resolutionOptions) {
		this.resolutionOptions = resolutionOptions;
	}

	public void setPaperTrayOptions(ArrayOfString paperTrayOptions) {
		this.paperTrayOptions = paperTrayOptions;
	}

	public void setDuplexOptions(ArrayOfString duplexOptions) {
		this.duplexOptions = duplexOptions;
	}

	public void setColorModeOptions(ArrayOfString colorModeOptions) {
		this.colorModeOptions = colorModeOptions;
	}
}
