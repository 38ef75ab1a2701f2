package com.obvivio.activeportal.skin.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The configuration of a skin (the file skin.config in the skin's folder):
 * its description and its groups of images and styles.
 *
 * <pre>
 * &lt;skin&gt;
 *   &lt;description&gt;Classic&lt;/description&gt;
 *   &lt;groups&gt;
 *     &lt;group&gt;
 *       &lt;description&gt;Banner&lt;/description&gt;
 *       &lt;images&gt;&lt;image displayname="Logo" filename="logo.gif"/&gt;...&lt;/images&gt;
 *       &lt;styles&gt;&lt;style displayname="..." stylename=".banner" type="color" value="#000000"/&gt;...&lt;/styles&gt;
 *     &lt;/group&gt;...
 *   &lt;/groups&gt;
 * &lt;/skin&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "description", "groups" })
@XmlRootElement(name = "skin")
public class Skin {

	@XmlElement(required = true)
	protected String description;

	@XmlElement(required = true)
	protected Skin.Groups groups;

	/**
	 * @return the description ("" when the skin has none)
	 */
	public String getDescription() {
		return description != null ? description : "";
	}

	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * @return the groups (an empty list when the skin has none)
	 */
	public Skin.Groups getGroups() {
		if (groups == null) {
			groups = new Skin.Groups();
		}
		return groups;
	}

	/**
	 * The element groups: the groups of the skin.
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "group" })
	public static class Groups {

		@XmlElement(name = "group")
		protected List<GroupType> group;

		/**
		 * @return the live list of the groups
		 */
		public List<GroupType> getGroup() {
			if (group == null) {
				group = new ArrayList<GroupType>();
			}
			return this.group;
		}
	}
}
