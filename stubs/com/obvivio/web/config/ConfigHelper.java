/*
 * Stand-in for the shared web-client library's configuration reader: only the members that the
 * admin console and the MyFiles console call.
 */
package com.obvivio.web.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the parameters of a module's configuration file in the web application, e.g.
 * /WEB-INF/admin_config.xml:
 *
 * <pre>
 * &lt;config&gt;
 *     &lt;parameter&gt;
 *         &lt;name&gt;EMAIL_SERVER&lt;/name&gt;
 *         &lt;value&gt;localhost&lt;/value&gt;
 *     &lt;/parameter&gt;
 * &lt;/config&gt;
 * </pre>
 *
 * A context parameter of the same name in web.xml overrides the file, so a deployment can change
 * a value without repacking the file. A missing or unreadable file leaves only the context
 * parameters.
 */
public class ConfigHelper
{
	private static final Logger logger = Logger.getLogger( ConfigHelper.class.getName( ) );

	private static final String WEB_INF = "/WEB-INF/";
	private static final String PARAMETER = "parameter";
	private static final String NAME = "name";
	private static final String VALUE = "value";

	private final ServletContext context;
	private final Map<String, String> parameters;

	/**
	 * @param context the servlet context of the web application
	 * @param configFile the file's path in the web application; a name without a leading '/' is
	 *            taken from /WEB-INF/
	 */
	public ConfigHelper( ServletContext context, String configFile )
	{
		this.context = context;
		String path = configFile.startsWith( "/" ) ? configFile : WEB_INF + configFile;
		this.parameters = Collections.unmodifiableMap( load( context, path ) );
	}

	/**
	 * Returns the value of the named parameter: the context parameter if web.xml sets it, else the
	 * value in the file (trimmed), else null.
	 */
	public String getParameterValue( String name )
	{
		if ( name == null )
			return null;
		if ( context != null )
		{
			String value = context.getInitParameter( name );
			if ( value != null )
				return value;
		}
		return parameters.get( name );
	}

	private static Map<String, String> load( ServletContext context, String path )
	{
		Map<String, String> result = new HashMap<String, String>( );
		InputStream in = context == null ? null : context.getResourceAsStream( path );
		if ( in == null )
		{
			logger.log( Level.WARNING, "Configuration file not found: {0}", path );
			return result;
		}
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance( );
			factory.setNamespaceAware( false );
			factory.setExpandEntityReferences( false );
			factory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
			DocumentBuilder builder = factory.newDocumentBuilder( );
			Document document = builder.parse( in );
			NodeList list = document.getElementsByTagName( PARAMETER );
			for ( int i = 0; i < list.getLength( ); i++ )
			{
				Element parameter = (Element) list.item( i );
				String name = childText( parameter, NAME );
				if ( name == null || name.length( ) == 0 )
					continue;
				String value = childText( parameter, VALUE );
				// A later parameter of the same name replaces an earlier one.
				result.put( name, value == null ? "" : value );
			}
		}
		catch ( Exception e )
		{
			logger.log( Level.WARNING, "Cannot read the configuration file " + path, e );
			result.clear( );
		}
		finally
		{
			try
			{
				in.close( );
			}
			catch ( IOException e )
			{
				// nothing left to do
			}
		}
		return result;
	}

	private static String childText( Element parent, String tag )
	{
		for ( Node child = parent.getFirstChild( ); child != null; child = child.getNextSibling( ) )
		{
			if ( child.getNodeType( ) == Node.ELEMENT_NODE && tag.equals( child.getNodeName( ) ) )
				return child.getTextContent( ).trim( );
		}
		return null;
	}
}
