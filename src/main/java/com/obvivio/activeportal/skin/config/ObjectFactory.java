package com.obvivio.activeportal.skin.config;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Creates the objects of the skin configuration files; it also makes the
 * package known to JAXBContext.newInstance.
 */
@XmlRegistry
public class ObjectFactory {

	public ObjectFactory() {
	}

	public SkinAccess createSkinAccess() {
		return new SkinAccess();
	}

	public AccessType createAccessType() {
		return new AccessType();
	}

	public Skin createSkin() {
		return new Skin();
	}
}
