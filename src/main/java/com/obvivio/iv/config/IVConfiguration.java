package com.obvivio.iv.config;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.utils.FileUtility;
import com.obvivio.iportal.VolumeProfileManager;
import com.obvivio.iv.config.schema.CalculationDialog;
import com.obvivio.iv.config.schema.Feature;
import com.obvivio.iv.config.schema.Features;
import com.obvivio.iv.config.schema.IVConfig;
import com.obvivio.iv.config.schema.Role;
import com.obvivio.iv.config.schema.UIConfig;
import com.obvivio.iv.config.schema.types.RunningModeType;
import com.obvivio.iv.utility.IVParameterAccessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The interactive viewer configuration: which viewer features each role may use in each display
 * mode, the UI defaults, the export file name generator and the calculation dialog functions.
 * <p>
 * The configuration is read from /WEB-INF/iv_config.xml, or from the file that the user's volume
 * profile names in its IVConfig entry. Each file is read once and shared by all requests.
 */
public class IVConfiguration
{

	public static final String DEFAULT_CONFIG_FILE = "/WEB-INF/iv_config.xml"; //$NON-NLS-1$

	/**
	 * The role whose features every user gets, whatever roles the user holds.
	 */
	public static final String ROLE_ALL = "All"; //$NON-NLS-1$

	/**
	 * Display modes passed to allow: a report outside a dashboard, a dashboard gadget, a maximized
	 * dashboard gadget.
	 */
	public static final int MODE_NON_DASHBOARD = 0;
	public static final int MODE_DASHBOARD_NORMAL = 1;
	public static final int MODE_DASHBOARD_MAX = 2;

	private static final Logger logger = Logger.getLogger( IVConfiguration.class.getName( ) );

	/**
	 * One configuration per file path.
	 */
	private static final Map<String, IVConfiguration> instances = new HashMap<String, IVConfiguration>( );

	private final IVConfig config;

	private final UIConfig uiConfig;

	private IVConfiguration( IVConfig config )
	{
		this.config = config == null ? new IVConfig( ) : config;
		this.uiConfig = this.config.getUIConfig( ) == null ? new UIConfig( )
				: this.config.getUIConfig( );
	}

	/**
	 * Returns the configuration that applies to the request's user. A file that is missing or
	 * cannot be read gives an empty configuration, in which no feature is restricted.
	 */
	public static IVConfiguration getInstance( HttpServletRequest request )
	{
		String path = getConfigPath( request );
		synchronized ( instances )
		{
			IVConfiguration configuration = instances.get( path );
			if ( configuration == null )
			{
				IVConfig config = load( request, path );
				configuration = new IVConfiguration( config );
				// A file not found while no web application was reachable is looked for again
				// by the next request.
				if ( config != null || getServletContext( request ) != null )
				{
					instances.put( path, configuration );
				}
			}
			return configuration;
		}
	}

	private static ServletContext getServletContext( HttpServletRequest request )
	{
		HttpSession session = request == null ? null : request.getSession( false );
		return session == null ? null : session.getServletContext( );
	}

	/**
	 * The volume profile's own file when the signed-in user's profile names one, else the default
	 * file.
	 */
	private static String getConfigPath( HttpServletRequest request )
	{
		String path = null;
		if ( request != null )
		{
			UserInfoBean userInfoBean = IVParameterAccessor.getUserInfoBean( request );
			if ( userInfoBean != null && userInfoBean.getVolumeProfile( ) != null )
			{
				// The profiles are loaded by the time a user is signed in.
				path = VolumeProfileManager.getInstance( null, null, null, null )
						.getIvConfig( userInfoBean.getVolumeProfile( ) );
			}
		}
		if ( path == null || path.trim( ).length( ) == 0 )
		{
			path = DEFAULT_CONFIG_FILE;
		}
		return path.trim( );
	}

	private static IVConfig load( HttpServletRequest request, String path )
	{
		InputStream in = null;
		try
		{
			in = openConfigFile( request, path );
			if ( in == null )
			{
				logger.warning( "The viewer configuration " + path //$NON-NLS-1$
						+ " was not found; no feature is restricted." ); //$NON-NLS-1$
				return null;
			}
			return IVConfig.unmarshal( new InputStreamReader( in, "UTF-8" ) ); //$NON-NLS-1$
		}
		catch ( Exception e )
		{
			logger.log( Level.WARNING, "The viewer configuration " + path //$NON-NLS-1$
					+ " cannot be read; no feature is restricted.", e ); //$NON-NLS-1$
			return null;
		}
		finally
		{
			if ( in != null )
			{
				try
				{
					in.close( );
				}
				catch ( IOException e )
				{
				}
			}
		}
	}

	/**
	 * Looks the path up in the web application first, then as a file of the file system.
	 */
	private static InputStream openConfigFile( HttpServletRequest request, String path )
			throws IOException
	{
		InputStream in = null;
		String appPath = path.startsWith( "/" ) ? path : "/" + path; //$NON-NLS-1$ //$NON-NLS-2$
		ServletContext context = getServletContext( request );
		if ( context != null )
		{
			in = context.getResourceAsStream( appPath );
		}
		if ( in == null )
		{
			in = FileUtility.getResourceAsStream( appPath );
		}
		if ( in == null )
		{
			File file = new File( path );
			if ( file.isFile( ) )
			{
				in = new FileInputStream( file );
			}
		}
		return in;
	}

	/**
	 * Whether one of the roles, or every user through the role "All", may use the feature in the
	 * display mode. Roles match without regard to case. Without a Features element in the file,
	 * every feature is allowed.
	 * 
	 * @param roleNames
	 *            the user's roles; may be null
	 * @param mode
	 *            MODE_NON_DASHBOARD, MODE_DASHBOARD_NORMAL or MODE_DASHBOARD_MAX
	 * @param featureName
	 *            a FeatureNameType name, e.g. "Sort"
	 */
	public boolean allow( String[] roleNames, int mode, String featureName )
	{
		Features features = config.getFeatures( );
		if ( features == null )
		{
			return true;
		}
		if ( featureName == null )
		{
			return false;
		}
		Role[] roles = features.getRole( );
		for ( int i = 0; i < roles.length; i++ )
		{
			if ( hasRole( roleNames, roles[i].getName( ) )
					&& allowedByRole( roles[i], mode, featureName ) )
			{
				return true;
			}
		}
		return false;
	}

	private static boolean hasRole( String[] roleNames, String roleName )
	{
		if ( roleName == null )
		{
			return false;
		}
		if ( ROLE_ALL.equalsIgnoreCase( roleName.trim( ) ) )
		{
			return true;
		}
		if ( roleNames != null )
		{
			for ( int i = 0; i < roleNames.length; i++ )
			{
				if ( roleName.trim( ).equalsIgnoreCase( roleNames[i] ) )
				{
					return true;
				}
			}
		}
		return false;
	}

	private static boolean allowedByRole( Role role, int mode, String featureName )
	{
		Feature[] features = role.getFeature( );
		for ( int i = 0; i < features.length; i++ )
		{
			Feature feature = features[i];
			if ( feature.getName( ) != null
					&& featureName.equalsIgnoreCase( feature.getName( ).trim( ) )
					&& allowedInMode( feature, mode ) )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * A mode flag left out of the file counts as true.
	 */
	private static boolean allowedInMode( Feature feature, int mode )
	{
		switch ( mode )
		{
			case MODE_NON_DASHBOARD :
				return !feature.hasNonDashboard( ) || feature.getNonDashboard( );
			case MODE_DASHBOARD_NORMAL :
				return !feature.hasDashboardNormal( ) || feature.getDashboardNormal( );
			case MODE_DASHBOARD_MAX :
				return !feature.hasDashboardMax( ) || feature.getDashboardMax( );
			default :
				return false;
		}
	}

	/**
	 * The running mode; RunningModeType.IPORTAL unless the file names another.
	 */
	public RunningModeType getRunningMode( )
	{
		return config.getRunningMode( ) == null ? RunningModeType.IPORTAL
				: config.getRunningMode( );
	}

	/**
	 * The UI defaults; never null.
	 */
	public UIConfig getUIConfig( )
	{
		return uiConfig;
	}

	/**
	 * The functions of the calculation dialog, or null when the file lists none.
	 */
	public CalculationDialog getCalculationDialogConfiguration( )
	{
		return config.getCalculationDialog( );
	}

	/**
	 * The class name of the IIVFileNameGenerator that names exported files, or null for the
	 * default generator.
	 */
	public String getExportNameConfig( )
	{
		return trimToNull( config.getExportNameConfig( ) );
	}

	/**
	 * "true" when the report's footer floats at the bottom of the viewer, when the request does
	 * not say; null when the file does not say.
	 */
	public String allowFloatingFooter( )
	{
		return trimToNull( config.getFloatingFooter( ) );
	}

	/**
	 * "true" when the report is shown in a view port, when the request does not say; null when the
	 * file does not say.
	 */
	public String allowViewPort( )
	{
		return trimToNull( config.getViewPort( ) );
	}

	private static String trimToNull( String value )
	{
		if ( value == null || value.trim( ).length( ) == 0 )
		{
			return null;
		}
		return value.trim( );
	}
}
