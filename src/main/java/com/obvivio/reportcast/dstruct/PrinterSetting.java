/*
 * PrinterSetting reads one print request's settings from an inherited property map. Flags become
 * booleans through Boolean.valueOf, and paper dimensions become ints, with 0 when the value will
 * not parse.
 */
package com.obvivio.reportcast.dstruct;

public class PrinterSetting extends AcProperties {

	public PrinterSetting() {
	}

	public final String getPrinterName() {
		return (this.getProperty("printername"));
	}

	public final String getOrientation() {
		return (this.getProperty("orientation"));
	}

	public final String getPageSize() {
		return (this.getProperty("pagesize"));
	}

	public final String getScale() {
		return (this.getProperty("scale"));
	}

	public final String getResolution() {
		return (this.getProperty("resolution"));
	}

	public final String getNumberOfCopies() {
		return (this.getProperty("numberofcopies"));
	}

	public final String getPaperTray() {
		return (this.getProperty("papertray"));
	}

	public final String getDuplex() {
		return (this.getProperty("duplex"));
	}

	public final boolean getColor() {
		// True only when "iscolor" is "true" in any case; missing or other text gives false. The
		// collation and default-printer flags work the same way.
		return (Boolean.valueOf(
				this.getProperty("iscolor")).booleanValue());
	}

	public final String getPageRange() {
		return (this.getProperty("PageRange"));
	}

	public final String getPrintToFile() {
		return (this.getProperty("PrintToFile"));
	}

	public final boolean getCollateOption() {
		return (Boolean.valueOf(
				this.getProperty("collationoption")).booleanValue());
	}

	public final boolean getIsDefaultPrinter() {
		return (Boolean.valueOf(
				this.getProperty("isdefaultprinter")).booleanValue());
	}

	public final String getFormName() {
		return (this.getProperty("formname"));
	}

	public final int getPaperWidth() {
		try {
			// new Integer throws for a missing or non-numeric value, and the catch turns any
			// exception into 0; getPaperLength works the same way.
			return (
					new Integer(
							this.getProperty("paperwidth")
					).intValue()
			);
		}
		catch (Exception e) {
			return (0);
		}
	}

	public final int getPaperLength() {
		try {
			return (
					new Integer(
							this.getProperty("paperlength")
					).intValue()
			);
		}
		catch (Exception e) {
			return (0);
		}
	}

}
