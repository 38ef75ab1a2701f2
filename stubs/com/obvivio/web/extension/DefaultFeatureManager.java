/*
 * Stand-in for the shared web-client library's default feature manager: only the members that
 * the portal calls.
 */
package com.obvivio.web.extension;

import com.obvivio.activeportal.functionality.config.Feature;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Gives features by role from the file /WEB-INF/features.xml of the web application:
 *
 * <pre>
 * &lt;features&gt;
 *     &lt;feature id="Documents" link="/getfolderitems.do" labelkey="..." smallicon="/images/x.gif" roles="All"/&gt;
 *     &lt;subfeature id="AddFile" roles="All"/&gt;
 *     &lt;experiencelevel name="Novice" roles="Sales, Marketing"/&gt;
 * &lt;/features&gt;
 * </pre>
 *
 * roles is a comma-separated list of role names. Without the file, every user has the Documents,
 * Jobs, Channels and Search features and the subfeatures of files, folders, channels and job
 * priority; customization, mobile, dashboard and analysis rights and experience levels are then
 * given to nobody.
 */
public class DefaultFeatureManager implements IFeatureManager
{
	private static final Logger logger = Logger.getLogger( DefaultFeatureManager.class.getName( ) );

	public static final String CONFIG_FILE = "/WEB-INF/features.xml";
	public static final String ROLE_ALL = "All";

	/** The configuration of each web application, loaded once. */
	private static final Map<ServletContext, Config> configs = new WeakHashMap<ServletContext, Config>( );

	private static volatile Config lastConfig = null;

	private final Config config;

	public DefaultFeatureManager( )
	{
		this( null );
	}

	private DefaultFeatureManager( Config config )
	{
		this.config = config;
	}

	@Override
	public IFeatureManager getInstance( HttpServletRequest request )
	{
		ServletContext context = null;
		if ( request != null )
		{
			HttpSession session = request.getSession( false );
			if ( session != null )
				context = session.getServletContext( );
		}
		Config found;
		if ( context != null )
		{
			synchronized ( configs )
			{
				found = configs.get( context );
				if ( found == null )
				{
					found = Config.load( context );
					configs.put( context, found );
				}
			}
			lastConfig = found;
		}
		else
		{
			found = config != null ? config : lastConfig;
			if ( found == null )
				found = Config.builtIn( );
		}
		return new DefaultFeatureManager( found );
	}

	private Config config( )
	{
		if ( config != null )
			return config;
		Config last = lastConfig;
		return last != null ? last : Config.builtIn( );
	}

	@Override
	public List<Feature> getFeatures( )
	{
		List<Feature> result = new ArrayList<Feature>( );
		for ( Entry entry : config( ).features )
			result.add( entry.toFeature( ) );
		return result;
	}

	@Override
	public Feature getFeatureByID( String id )
	{
		for ( Entry entry : config( ).features )
		{
			if ( entry.id.equals( id ) )
				return entry.toFeature( );
		}
		return null;
	}

	@Override
	public Feature[] getFeatures( String[] roleNames )
	{
		Set<String> roles = roles( roleNames );
		List<Feature> result = new ArrayList<Feature>( );
		for ( Entry entry : config( ).features )
		{
			if ( entry.isGivenTo( roles ) )
				result.add( entry.toFeature( ) );
		}
		return result.toArray( new Feature[result.size( )] );
	}

	@Override
	public LinkedList<String> getSubfeatures( String[] roleNames )
	{
		return names( config( ).subfeatures, roles( roleNames ) );
	}

	@Override
	public String[] getRoleNames( )
	{
		Set<String> names = config( ).roleNames;
		return names.toArray( new String[names.size( )] );
	}

	@Override
	public LinkedList<String> getAnalyticsExpLevels( String[] roleNames )
	{
		return names( config( ).experienceLevels, roles( roleNames ) );
	}

	private static LinkedList<String> names( List<Entry> entries, Set<String> roles )
	{
		LinkedList<String> result = new LinkedList<String>( );
		for ( Entry entry : entries )
		{
			if ( entry.isGivenTo( roles ) && !result.contains( entry.id ) )
				result.add( entry.id );
		}
		return result;
	}

	/**
	 * The user's roles in lower case, always with "all".
	 */
	private static Set<String> roles( String[] roleNames )
	{
		Set<String> roles = new LinkedHashSet<String>( );
		roles.add( ROLE_ALL.toLowerCase( Locale.ENGLISH ) );
		if ( roleNames != null )
		{
			for ( String name : roleNames )
			{
				if ( name != null )
					roles.add( name.trim( ).toLowerCase( Locale.ENGLISH ) );
			}
		}
		return roles;
	}

	/** A feature, subfeature or experience level and the roles that have it. */
	private static final class Entry
	{
		final String id;
		final String link;
		final String labelkey;
		final String smallIcon;
		final Set<String> roles = new LinkedHashSet<String>( );

		Entry( String id, String link, String labelkey, String smallIcon, String roleList )
		{
			this.id = id;
			// The portal compares links with equals, so a feature never has a null link.
			this.link = link == null ? "" : link;
			this.labelkey = labelkey;
			this.smallIcon = smallIcon;
			if ( roleList != null )
			{
				for ( String role : roleList.split( "," ) )
				{
					String name = role.trim( );
					if ( name.length( ) > 0 )
						roles.add( name.toLowerCase( Locale.ENGLISH ) );
				}
			}
		}

		boolean isGivenTo( Set<String> userRoles )
		{
			for ( String role : roles )
			{
				if ( userRoles.contains( role ) )
					return true;
			}
			return false;
		}

		Feature toFeature( )
		{
			// A new object each time, so a caller cannot change the configuration.
			Feature feature = new Feature( );
			feature.setID( id );
			feature.setLink( link );
			feature.setLabelkey( labelkey );
			feature.setSmallIcon( smallIcon );
			return feature;
		}
	}

	private static final class Config
	{
		final List<Entry> features = new ArrayList<Entry>( );
		final List<Entry> subfeatures = new ArrayList<Entry>( );
		final List<Entry> experienceLevels = new ArrayList<Entry>( );
		final Set<String> roleNames = new LinkedHashSet<String>( );

		private static Config builtIn;

		static synchronized Config builtIn( )
		{
			if ( builtIn == null )
			{
				Config c = new Config( );
				c.features.add( new Entry( "Documents", "/getfolderitems.do", "sidebar.label.documents", null, ROLE_ALL ) );
				c.features.add( new Entry( "Jobs", "/selectjobs.do", "sidebar.label.jobs", null, ROLE_ALL ) );
				c.features.add( new Entry( "Channels", "/selectjobnotices.do", "sidebar.label.channels", null, ROLE_ALL ) );
				c.features.add( new Entry( "Search", "/searchfiles.do", "sidebar.label.search", null, ROLE_ALL ) );
				String[] subfeatures = { "AddFile", "DeleteFile", "DownloadFile", "CreateFolder", "DeleteFolder",
						"ShareFile", "SubscribeChannel", "SelfNotificationWithAttachment", "JobPriority" };
				for ( String id : subfeatures )
					c.subfeatures.add( new Entry( id, null, null, null, ROLE_ALL ) );
				c.roleNames.add( ROLE_ALL );
				builtIn = c;
			}
			return builtIn;
		}

		static Config load( ServletContext context )
		{
			InputStream in = context.getResourceAsStream( CONFIG_FILE );
			if ( in == null )
				return builtIn( );
			try
			{
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance( );
				factory.setExpandEntityReferences( false );
				factory.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
				Document document = factory.newDocumentBuilder( ).parse( in );
				Config c = new Config( );
				c.roleNames.add( ROLE_ALL );
				read( document, "feature", "id", c.features, c );
				read( document, "subfeature", "id", c.subfeatures, c );
				read( document, "experiencelevel", "name", c.experienceLevels, c );
				return c;
			}
			catch ( Exception e )
			{
				logger.log( Level.WARNING, "Cannot read " + CONFIG_FILE + "; the built-in features apply", e );
				return builtIn( );
			}
			finally
			{
				try
				{
					in.close( );
				}
				catch ( Exception e )
				{
					// nothing left to do
				}
			}
		}

		private static void read( Document document, String tag, String idAttribute, List<Entry> target, Config c )
		{
			NodeList list = document.getElementsByTagName( tag );
			for ( int i = 0; i < list.getLength( ); i++ )
			{
				Element element = (Element) list.item( i );
				String id = element.getAttribute( idAttribute ).trim( );
				if ( id.length( ) == 0 )
					continue;
				String roles = element.getAttribute( "roles" );
				target.add( new Entry( id, attribute( element, "link" ), attribute( element, "labelkey" ),
						attribute( element, "smallicon" ), roles ) );
				for ( String role : roles.split( "," ) )
				{
					String name = role.trim( );
					if ( name.length( ) > 0 && !containsIgnoreCase( c.roleNames, name ) )
						c.roleNames.add( name );
				}
			}
		}

		private static String attribute( Element element, String name )
		{
			return element.hasAttribute( name ) ? element.getAttribute( name ).trim( ) : null;
		}

		private static boolean containsIgnoreCase( Set<String> names, String name )
		{
			for ( String existing : names )
			{
				if ( existing.equalsIgnoreCase( name ) )
					return true;
			}
			return false;
		}
	}
}
