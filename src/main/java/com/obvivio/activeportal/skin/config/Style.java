package com.obvivio.activeportal.skin.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A style of a skin: the name it is shown by, the CSS selector it applies to,
 * the CSS property (type, e.g. "color" or "background-image") and its value.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "style")
public class Style {

	@XmlAttribute(name = "displayname")
	protected String displayname;

	@XmlAttribute(name = "stylename", required = true)
	protected String stylename;

	@XmlAttribute(name = "type", required = true)
	protected String type;

	@XmlAttribute(name = "value")
	protected String value;

	public String getDisplayname() {
		return displayname;
	}

	public String getStylename() {
		return stylename;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
