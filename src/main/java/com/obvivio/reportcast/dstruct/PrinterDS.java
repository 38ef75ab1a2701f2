/*
 * PrinterDS reads a printer definition's properties from an inherited map. It also keeps a
 * separate vector of Property attribute objects.
 */
package com.obvivio.reportcast.dstruct;

import java.util.Vector;

public class PrinterDS extends AcProperties {
	/**
	 * The vector is transient and outside the property map; setAttributes appends in call order.
	 */
	private transient Vector vAttributes;

	public PrinterDS() {
		vAttributes = new Vector();
	}

	public final String getName() {
		return (this.getProperty("Name"));
	}

	public final String getServerName() {
		return (this.getProperty("ServerName"));
	}

	public final String getPath() {
		// getPath returns the "PrinterOSName" value.
		return (this.getProperty("PrinterOSName"));
	}

	public final String getUnixPPDName() {
		return (this.getProperty("UNIXPPDFileName"));
	}

	public final String getSpoolCommand() {
		return (this.getProperty("UNIXSpoolCommand"));
	}

	public final String getDisplayName() {
		return (this.getProperty("DisplayName"));
	}

	public void setAttributes(Property property) {
		vAttributes.addElement(property);
	}

	public final Vector getAttributes() {
		return (vAttributes);
	}

}
