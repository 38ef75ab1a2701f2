package com.obvivio.activeportal.functionality.analyticsexplevel;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The name of an experience level in one locale (element DISPLAY_NAME).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class DISPLAYNAME {

	@XmlAttribute(name = "LOCALE_ID", required = true)
	protected String localeid;

	@XmlAttribute(name = "NAME", required = true)
	protected String name;

	/**
	 * @return the locale id, e.g. "de_DE"
	 */
	public String getLOCALEID() {
		return localeid;
	}

	public String getNAME() {
		return name;
	}
}
