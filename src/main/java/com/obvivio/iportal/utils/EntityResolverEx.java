package com.obvivio.iportal.utils;

import java.io.StringReader;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Resolves every external entity (the DTD named by the DOCTYPE of a web.xml)
 * to an empty document, so that reading a deployment descriptor never fetches
 * anything from the network or the file system.
 */
public class EntityResolverEx implements EntityResolver
{
	public InputSource resolveEntity( String publicId, String systemId )
	{
		InputSource source = new InputSource( new StringReader( "" ) );
		source.setPublicId( publicId );
		source.setSystemId( systemId );
		return source;
	}
}
