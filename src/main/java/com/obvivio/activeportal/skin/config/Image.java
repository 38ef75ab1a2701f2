package com.obvivio.activeportal.skin.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * An image of a skin: the name it is known by (e.g. "Logo") and its file,
 * relative to the skin's folder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "image")
public class Image {

	@XmlAttribute(name = "displayname", required = true)
	protected String displayname;

	@XmlAttribute(name = "filename", required = true)
	protected String filename;

	public String getDisplayname() {
		return displayname;
	}

	public String getFilename() {
		return filename;
	}
}
