package com.obvivio.activeportal.skin.config;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The skin access configuration (/WEB-INF/skin-access.config): which skins
 * exist and who may use them.
 *
 * <pre>
 * &lt;skinAccess&gt;
 *   &lt;access skinName="classic" skinType="classic" privilege="default"/&gt;
 *   ...
 * &lt;/skinAccess&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "access" })
@XmlRootElement(name = "skinAccess")
public class SkinAccess {

	@XmlElement(name = "access")
	protected List<AccessType> access;

	/**
	 * @return the live list of the access entries
	 */
	public List<AccessType> getAccess() {
		if (access == null) {
			access = new ArrayList<AccessType>();
		}
		return this.access;
	}
}
