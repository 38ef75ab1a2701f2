package com.obvivio.activeportal.skin.config;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The access entry of one skin: its name (the folder of its skin.config), its
 * type, and its privilege: "default" (the default skin), "public" (every user
 * may choose it) or "private" (only the skin editor sees it).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "accessType")
public class AccessType {

	@XmlAttribute(name = "skinName", required = true)
	protected String skinName;

	@XmlAttribute(name = "skinType")
	protected String skinType;

	@XmlAttribute(name = "privilege", required = true)
	protected String privilege;

	public String getSkinName() {
		return skinName;
	}

	public void setSkinName(String value) {
		this.skinName = value;
	}

	/**
	 * @return the skin type, or null when the entry names none
	 */
	public String getSkinType() {
		return skinType;
	}

	public void setSkinType(String value) {
		this.skinType = value;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String value) {
		this.privilege = value;
	}
}
