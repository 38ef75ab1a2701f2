package com.obvivio.activeportal.functionality.analyticsexplevel;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Creates the objects of the experience level documents; it also makes the
 * package known to JAXBContext.newInstance.
 */
@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public EXPERIENCELEVELS createEXPERIENCELEVELS() {
		return new EXPERIENCELEVELS();
	}

	public EXPERIENCELEVEL createEXPERIENCELEVEL() {
		return new EXPERIENCELEVEL();
	}

	public DISPLAYNAME createDISPLAYNAME() {
		return new DISPLAYNAME();
	}
}
