package com.obvivio.activeportal.functionality.analyticsexplevel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * An experience level (element EXPERIENCE_LEVEL): the skin of the cube viewer
 * it stands for, the items of the viewer it hides, and its localized names.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "skinname", "hideitem", "displayname" })
public class EXPERIENCELEVEL {

	@XmlElement(name = "SKIN_NAME", required = true)
	protected String skinname;

	@XmlElement(name = "HIDE_ITEM")
	protected List<String> hideitem;

	@XmlElement(name = "DISPLAY_NAME")
	protected List<DISPLAYNAME> displayname;

	public String getSKINNAME() {
		return skinname;
	}

	public void setSKINNAME(String value) {
		this.skinname = value;
	}

	/**
	 * @return the live list of the names of hidden items
	 */
	public List<String> getHIDEITEM() {
		if (hideitem == null) {
			hideitem = new ArrayList<String>();
		}
		return this.hideitem;
	}

	/**
	 * @return the live list of the localized names
	 */
	public List<DISPLAYNAME> getDISPLAYNAME() {
		if (displayname == null) {
			displayname = new ArrayList<DISPLAYNAME>();
		}
		return this.displayname;
	}
}
