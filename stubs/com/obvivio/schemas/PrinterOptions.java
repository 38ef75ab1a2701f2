// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class PrinterOptions implements java.io.Serializable {
	private String printerName;
	private String orientation;
	private String pageSize;
	private String scale;
	private String resolution;
	private String numberOfCopies;
	private String collationOption;
	private String paperTray;
	private String duplex;
	private String isColor;
	private String paperLength;
	private String paperWidth;
	private String pageRange;
	private String formName;
	private String printToFile;
	private Boolean isDefaultPrinter;

	public PrinterOptions() {
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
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

	public void setCollationOption(String collationOption) {
		this.collationOption = collationOption;
	}

	public void setPaperTray(String paperTray) {
		this.paperTray = paperTray;
	}

	public void setDuplex(String duplex) {
		this.duplex = duplex;
	}

	public void setIsColor(String isColor) {
		this.isColor = isColor;
	}

	public Boolean getIsDefaultPrinter() {
		return isDefaultPrinter;
	}

	public void setIsDefaultPrinter(Boolean isDefaultPrinter) {
		this.isDefaultPrinter = isDefaultPrinter;
	}
}
