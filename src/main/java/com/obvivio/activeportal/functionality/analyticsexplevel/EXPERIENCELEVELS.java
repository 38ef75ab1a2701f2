package com.obvivio.activeportal.functionality.analyticsexplevel;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The root element EXPERIENCE_LEVELS of the experience level definitions
 * (/WEB-INF/experience.levels) and of the document the portal sends to the
 * cube viewer:
 *
 * <pre>
 * &lt;EXPERIENCE_LEVELS NUMBER_OF_LEVELS="2" DEFAULT_EXPERIENCE_LEVEL="1"&gt;
 *   &lt;EXPERIENCE_LEVEL&gt;
 *     &lt;SKIN_NAME&gt;Novice&lt;/SKIN_NAME&gt;
 *     &lt;HIDE_ITEM&gt;...&lt;/HIDE_ITEM&gt;...
 *     &lt;DISPLAY_NAME LOCALE_ID="de_DE" NAME="Einsteiger"/&gt;...
 *   &lt;/EXPERIENCE_LEVEL&gt;...
 * &lt;/EXPERIENCE_LEVELS&gt;
 * </pre>
 *
 * The default level is the 1-based position of a level in the list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "experiencelevel" })
@XmlRootElement(name = "EXPERIENCE_LEVELS")
public class EXPERIENCELEVELS {

	@XmlElement(name = "EXPERIENCE_LEVEL")
	protected List<EXPERIENCELEVEL> experiencelevel;

	@XmlAttribute(name = "NUMBER_OF_LEVELS")
	protected Integer numberoflevels;

	@XmlAttribute(name = "DEFAULT_EXPERIENCE_LEVEL")
	protected Integer defaultexperiencelevel;

	/**
	 * @return the live list of the levels
	 */
	public List<EXPERIENCELEVEL> getEXPERIENCELEVEL() {
		if (experiencelevel == null) {
			experiencelevel = new ArrayList<EXPERIENCELEVEL>();
		}
		return this.experiencelevel;
	}

	public void setNUMBEROFLEVELS(int value) {
		this.numberoflevels = Integer.valueOf(value);
	}

	public void setDEFAULTEXPERIENCELEVEL(int value) {
		this.defaultexperiencelevel = Integer.valueOf(value);
	}
}
