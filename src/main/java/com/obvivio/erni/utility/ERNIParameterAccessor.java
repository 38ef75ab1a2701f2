/*
 * Static helpers that read and normalize request parameters for report viewing, design sessions,
 * dialogs and data extraction, on top of the base BIRT parameter accessor. Most getters fetch one
 * named parameter through the inherited getParameter, then trim it, map a missing value to a
 * sentinel (-1, -2 or an empty string), or compare it case-insensitively with a command word.
 * Other helpers split request parameters into prefixed IO parameters and the rest, edit query
 * strings, look up SOAP operands by name, choose an on-disk image folder, derive a temporary
 * report-document path from session context, and clear session state on logout. All members are
 * static; the only mutable shared state is the reserved-name set, which isReservedName fills on
 * first use under a lock.
 */
package com.obvivio.erni.utility;

import com.obvivio.activeportal.utils.IdapiProxy;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.context.IERNIContext;
import com.obvivio.iportal.IPortalInfoBean;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.schemas.Oprand;
import com.obvivio.transientstore.TransientConfigurationException;
import com.obvivio.transientstore.TransientStoreException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.birt.report.utility.ParameterAccessor;

public class ERNIParameterAccessor extends ParameterAccessor
{
	private static Logger logger = Logger.getLogger( ERNIParameterAccessor.class.getName( ) );

	public static final String PARAM_DESIGN_SESSION_ID = "__dsSessionId";
	public static final String PARAM_DATASET_ID = "__datasetId";
	public static final String PARAM_ODA_TYPE = "__odaType";
	// designoda mode - start/end
	public static final String PARAM_ODA_SESSION_STATE = "__odaSessionState";
	public static final String PARAM_IO_NAME = "__ioName";
	public static final String PARAM_BLANK_PAGE = "__blankPage";

	public static final String PARAM_THUMBNAIL_ID = "__thumbnailID";

	public static final String PARAM_DIALOG_ID = "__dialogId";

	public static final String PARAM_LAYOUT_PREFERENCE = "__layoutPreference";

	public static final String PARAM_VOLUME_PROFILE = "volumeProfile";
	// Used by iPortal to execute different operation for the case of client: extract
	// data
	public static final String PARAM_ERNI_CMD = "__ernicmd";
	public static final String PARAM_VALUE_ERNI_CMD_EXTRACT_DATA = "extractdata";
	public static final String PARAM_VALUE_ERNI_CMD_LOGOUT = "logout";

	public static final String PARAM_DATA_EXTRACT_FORMAT = "__extractformat";	
	public static final String PARAM_DATA_EXTRACT_EXTENSION = "__extractextension";		
	public static final int PARAM_VALUE_DATASET_ID_NEW = -1;
	public static final int PARAM_VALUE_DATASET_ID_INVALID = -2;

	public static final String UTF_16LE_ENCODE = "utf-16LE";
	public static final String UTF_8_ENCODE = "utf-8";

	public static final String PREFIX_TEMP_DOCUMENT_FILE_NAME = "ERNIDoc";

	protected static final String IO_PARAM_PREFIX = "__ioPar::";

	public static long getDesignSessionId( HttpServletRequest request )
	{
		String str = ParameterAccessor.getParameter( request, PARAM_DESIGN_SESSION_ID );
		if ( str != null )
		{
			str = str.trim( );
		}
		return ERNIParameterAccessor.string2DesignSessionId( str );
	}

	/**
	 * Returns -1 for null or empty input. When the whole string does not parse, the loop finds the
	 * first non-digit and reparses only the digits before it, so "123abc" gives 123, while "abc"
	 * or "-5" (first character not a digit) gives -1.
	 */
	protected static long string2DesignSessionId( String sDesignSessionId )
	{
		if ( sDesignSessionId == null || sDesignSessionId.length( ) == 0 )
		{
			return -1;
		}

		long lDesignSessionId = -1;
		try
		{
			lDesignSessionId = Long.parseLong( sDesignSessionId );
		}
		catch ( Exception e )
		{
			// fall back to the leading digits, if any
			for ( int i = 0; i < sDesignSessionId.length( ); i++ )
			{
				char ch = sDesignSessionId.charAt( i );
				if ( ch >= '0' && ch <= '9' )
				{
					continue;
				}
				// At least one leading digit was seen, so the recursive call parses just that
				// prefix, which normally succeeds directly.
				if ( i > 0 )
				{
					return string2DesignSessionId( sDesignSessionId.substring( 0, i ) );
				}
				return -1;
			}
		}
		// Also reached when every character is a digit but Long.parseLong overflowed, because the
		// loop then ends without returning; a 25-digit string therefore yields -1.
		return lDesignSessionId;

	}

	public static String getReport( HttpServletRequest request )
	{
		String report = ParameterAccessor.getParameter( request, "__report" );
		if ( report != null )
		{
			report = report.trim( );
		}
		return report;
	}

	/**
	 * Expects a non-empty path, since charAt(0) throws on an empty string; null is returned as is,
	 * and "reports/a.rptdesign" becomes "/reports/a.rptdesign".
	 */
	public static String getAbsPath( String path )
	{
		if ( path != null && path.charAt( 0 ) != '/' )
		{
			path = '/' + path;
		}
		return path;
	}

	public static String getLayoutPreference( HttpServletRequest request )
	{
		return ParameterAccessor.getParameter( request, PARAM_LAYOUT_PREFERENCE );
	}

	public static String getIOName( HttpServletRequest request )
	{
		return ParameterAccessor.getParameter( request, ERNIParameterAccessor.PARAM_IO_NAME );
	}

	public static String getDialogId( HttpServletRequest request )
	{
		return ParameterAccessor.getParameter( request, ERNIParameterAccessor.PARAM_DIALOG_ID );
	}

	/**
	 * An absent parameter means a new dataset (-1); a present value that is not a positive long,
	 * such as "0", "-5" or "x", means invalid (-2); "42" returns 42.
	 */
	public static long getDatasetId( HttpServletRequest request )
	{
		String lDatasetId = ParameterAccessor.getParameter( request,
				ERNIParameterAccessor.PARAM_DATASET_ID );
		if ( lDatasetId != null )
		{
			long id;
			try
			{
				id = Long.parseLong( lDatasetId );
			}
			catch ( NumberFormatException e )
			{
				id = PARAM_VALUE_DATASET_ID_INVALID;
			}
			if ( id > 0 )
			{
				return id;
			}
			return PARAM_VALUE_DATASET_ID_INVALID;
		}
		return PARAM_VALUE_DATASET_ID_NEW;
	}

	/**
	 * Only a case-insensitive "true" counts; an absent or any other value gives false.
	 */
	public static boolean getIsBlankPage( HttpServletRequest request )
	{
		String blankPage = ParameterAccessor.getParameter( request,
				ERNIParameterAccessor.PARAM_BLANK_PAGE );
		if ( blankPage != null )
		{
			if ( "true".equalsIgnoreCase( blankPage ) )
			{
				return true;
			}
		}

		return false;
	}

	/**
	 * Gives an empty string instead of null when the parameter is absent, as getOdaDesignState
	 * below also does.
	 */
	public static String getDatasetType( HttpServletRequest request )
	{
		String datasetType = ParameterAccessor.getParameter( request,
				ERNIParameterAccessor.PARAM_ODA_TYPE );
		if ( datasetType == null )
		{
			datasetType = "";
		}
		return datasetType;
	}

	public static String getOdaDesignState( HttpServletRequest request )
	{
		String stateType = ParameterAccessor.getParameter( request,
				ERNIParameterAccessor.PARAM_ODA_SESSION_STATE );
		if ( stateType == null )
		{
			stateType = "";
		}
		return stateType;
	}

	/**
	 * Calling equalsIgnoreCase on the constant returns false rather than throwing when the command
	 * parameter is absent.
	 */
	public static boolean isExtractData( HttpServletRequest request )
	{
		return PARAM_VALUE_ERNI_CMD_EXTRACT_DATA.equalsIgnoreCase( ERNIParameterAccessor.getParameter( request, PARAM_ERNI_CMD ) );
	}
	
	public static boolean isLogout( HttpServletRequest request )
	{
		return PARAM_VALUE_ERNI_CMD_LOGOUT.equalsIgnoreCase( ERNIParameterAccessor.getParameter( request, PARAM_ERNI_CMD ) );
	}	

	/**
	 * Matches the ODA session state "start" or "end" case-insensitively; an absent state is an
	 * empty string and matches neither.
	 */
	public static boolean isStartOdaDesign( HttpServletRequest request )
	{
		return "start".equalsIgnoreCase( ERNIParameterAccessor.getOdaDesignState( request ) );
	}

	public static boolean isEndOdaDesign( HttpServletRequest request )
	{
		return "end".equalsIgnoreCase( ERNIParameterAccessor.getOdaDesignState( request ) );
	}

	/**
	 * Candidates in order: the TEMP_FOLDER_LOCATION context init parameter, then java.io.tmpdir,
	 * each used only if it names an existing directory and suffixed with report/erni_images/, then
	 * the web application's real path for that folder. The chosen folder is created if missing; a
	 * failed mkdirs only logs a warning and the path is still returned.
	 */
	public static String getImageFolder( ServletConfig config )
	{
		String imageFolder = null;
		String tempfolder = config.getServletContext( )
				.getInitParameter( "TEMP_FOLDER_LOCATION" );
		if ( tempfolder != null )
		{
			File rootFile = new File( tempfolder );
			if ( rootFile.exists( ) && rootFile.isDirectory( ) )
			{
				imageFolder = tempfolder + '/' + "report/erni_images/";
			}
		}
		if ( imageFolder == null )
		{
			String sysTempDir = System.getProperty( "java.io.tmpdir" );
			File sysRootFile = new File( sysTempDir );
			if ( sysRootFile.exists( ) && sysRootFile.isDirectory( ) )
			{
				imageFolder = sysTempDir + '/' + "report/erni_images/";
			}
		}
		// if no temp folder was found, use the image folder inside the web application
		if ( imageFolder == null )
		{
			imageFolder = config.getServletContext( )
					.getRealPath( "/report/erni_images/" ); //$NON-NLS-1$
		}
		File imageFolderFile = new File( imageFolder );
		if ( !imageFolderFile.exists( ) && !imageFolderFile.mkdirs( ) )
		{
			logger.log( Level.WARNING,
					"Initialize image folder failed. Need to set TEMP_FOLDER_LOCATION in web.xml!" ); //$NON-NLS-1$
		}
		return imageFolder;
	}

	/**
	 * A parameter present but empty counts as absent, here and in isGetDialog.
	 */
	public static boolean isGetThumbnailOperator( HttpServletRequest request )
	{
		String thumbnailID = ParameterAccessor.getParameter( request,
				ERNIParameterAccessor.PARAM_THUMBNAIL_ID );
		if ( thumbnailID != null && thumbnailID.length( ) > 0 )
		{
			return true;
		}
		return false;
	}

	public static boolean isGetDialog( HttpServletRequest request )
	{
		String dialogId = ParameterAccessor.getParameter( request,
				ERNIParameterAccessor.PARAM_DIALOG_ID );
		if ( dialogId != null && dialogId.length( ) > 0 )
		{
			return true;
		}
		return false;
	}

	/**
	 * Length of "__ioPar::", used to strip the prefix from IO parameter names.
	 */
	protected static final int IO_PARAM_PREFIX_LENGTH = IO_PARAM_PREFIX.length( );

	/**
	 * For each request parameter not in the reserved set, adds a two-element Object[] of name and
	 * first value to one of the caller's lists. A name such as "__ioPar::region" with value "West"
	 * goes to ioParams as {"region", "West"}; all others go to otherParams unchanged. Extra values
	 * of a multi-valued parameter are dropped, and the value stays null if the map has no entry
	 * for the name.
	 */
	public static void getRptNIOParameters( HttpServletRequest request,
			ArrayList ioParams, ArrayList otherParams )
	{
		Map map = request.getParameterMap( );
		for ( Enumeration enu = request.getParameterNames( ); enu.hasMoreElements( ); )
		{
			String name = (String) enu.nextElement( );
			// check for reserved ones
			if ( isReservedName( name ) )
			{
				continue;
			}
			Object objs = map.get( name );
			String v = null;
			if ( objs != null )
			{
				v = ( (String[]) objs )[0];
			}
			int length = name.length( );
			// The length check sends a name equal to the bare prefix, with nothing after it, to
			// otherParams.
			if ( length > IO_PARAM_PREFIX_LENGTH
					&& name.startsWith( IO_PARAM_PREFIX ) )
			{
				ioParams.add( new Object[]{
						name.substring( IO_PARAM_PREFIX_LENGTH, length ),
						v
				} );
			}
			else
			{
				otherParams.add( new Object[]{
						name, v
				} );
			}
		}
	}

	/**
	 * Lower-cased parameter names that getRptNIOParameters skips; empty until isReservedName first
	 * runs.
	 */
	protected static HashSet reserved = new HashSet( );

	/**
	 * Null or blank names are never reserved; matching is case-insensitive, so "__REPORT" and
	 * "__report" are both reserved.
	 */
	protected static boolean isReservedName( String name )
	{
		if ( name == null || name.trim( ).length( ) == 0 )
		{
			return false;
		}
		// The emptiness check and the fill run under the same lock, so concurrent first calls add
		// the four names only once.
		synchronized ( reserved )
		{
			if ( reserved.size( ) == 0 )
			{
				reserved.add( PARAM_IO_NAME.toLowerCase( ) );
				reserved.add( "__report".toLowerCase( ) );
				reserved.add( ERNIParameterAccessor.PARAM_BLANK_PAGE.toLowerCase( ) );
				reserved.add( PARAM_DESIGN_SESSION_ID.toLowerCase( ) );
			}
		}

		return reserved.contains( name.toLowerCase( ) );
	}

	/**
	 * Borrows an IDAPI proxy from the session only to read its server URL; the finally block hands
	 * it back even if getServerURL throws. Returns null when the session supplies no proxy.
	 */
	public static String getServerURL( iPortalSession aiPortalSession )
	{
		String serverURL = null;
		IdapiProxy proxy = null;
		try
		{
			proxy = aiPortalSession.getProxy( );
			if ( proxy != null )
			{
				serverURL = proxy.getServerURL( );
			}
		}
		finally
		{
			if ( proxy != null )
			{
				aiPortalSession.releaseProxy( proxy );
				proxy = null;
			}
		}
		return serverURL;
	}

	/**
	 * Builds name=value without any URL encoding and puts it before existing parameters, e.g.
	 * ("b=2", "a", "1") gives "a=1&b=2". The assert checks that name does not occur anywhere in
	 * params as a substring and is active only when assertions are enabled.
	 */
	public static String addParameter( String params, String name, String value )
	{
		if ( params == null || params.length( ) == 0 )
		{
			return name + "=" + value; //$NON-NLS-1$
		}
		//check if name already exists
		int pos = params.indexOf( name );
		assert pos == -1;
		//always prepend
		return name + "=" + value + "&" + params; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Finds the first place name occurs as a substring and cuts from there through the next '&';
	 * if no '&' follows, it cuts to the end together with a preceding '&'. So ("a=1&b=2", "a")
	 * gives "b=2" and ("a=1&b=2", "b") gives "a=1". A name that appears inside another name or
	 * value matches at that spot.
	 */
	public static String removeParameter( String params, String name )
	{
		if ( params == null || params.length( ) == 0 )
		{
			return params;
		}
		int pos = params.indexOf( name );
		if ( pos == -1 )
		{
			return params;
		}
		int amp = params.indexOf( '&', pos );
		if ( amp != -1 )
		{
			return params.substring( 0, pos ) + params.substring( amp + 1 );
		}
		if ( pos > 0 && params.charAt( pos - 1 ) == '&' )
		{
			pos -= 1;
		}
		return params.substring( 0, pos );
	}

	/**
	 * Rebuilds the address from scheme, server name, port, context path and servlet path, always
	 * writing the port explicitly; path info is not included, and the query string is appended
	 * after '?' as the request returns it.
	 */
	public static String getRequestURL( HttpServletRequest request )
	{
		String schema = request.getScheme( );
		String serverName = request.getServerName( );
		int port = request.getServerPort( );
		String hostURL = schema + "://" + serverName + ":" + port; //$NON-NLS-1$ //$NON-NLS-2$
		String pathURL = hostURL + request.getContextPath( )
				+ request.getServletPath( );
		pathURL = pathURL + "?" + request.getQueryString( ); //$NON-NLS-1$
		return pathURL;
	}
	
	public static String getExtractFormat( HttpServletRequest request )
	{
		return ParameterAccessor.getParameter( request,
				ERNIParameterAccessor.PARAM_DATA_EXTRACT_FORMAT );
	}
	
	public static String getExtractExtension( HttpServletRequest request )
	{
		return ParameterAccessor.getParameter( request,
				ERNIParameterAccessor.PARAM_DATA_EXTRACT_EXTENSION );
	}		
	
	public static String getInstanceId( HttpServletRequest request )
	{
		return ParameterAccessor.getParameter( request,
				"__instanceid" );
	}	

	public static String getSoapOperand( Oprand[] ops, String key )
	{
		return getSoapOperand( ops, key, null );
	}

	/**
	 * Returns -1 both when the operand is absent and when it is not an integer, so a real value of
	 * -1 looks the same as a failure.
	 */
	public static int getSoapOperandAsInt( Oprand[] ops, String key )
	{
		int value = -1;
		String svalue = getSoapOperand( ops, key, null );
		if ( svalue != null )
		{
			try
			{
				value = Integer.parseInt( svalue );
			}
			catch ( NumberFormatException e )
			{
				value = -1;
			}
		}
		return value;
	}

	public static boolean getSoapOperandAsBoolean( Oprand[] ops, String key )
	{
		String value = getSoapOperand( ops, key, null );
		return stringToBoolean( value );
	}

	/**
	 * Boolean.valueOf is true only for a case-insensitive "true"; null and every other string give
	 * false.
	 */
	protected static boolean stringToBoolean( String value )
	{
		boolean b = false;
		if ( value != null )
		{
			try
			{
				b = Boolean.valueOf( value ).booleanValue( );
			}
			catch ( NumberFormatException e )
			{
				b = false;
			}
		}
		return b;
	}

	/**
	 * Scans operands in order and returns the value of the first whose name equals key ignoring
	 * case, even if that value is null. A null or empty key, a null or empty array, or no match
	 * gives defaultValue.
	 */
	public static String getSoapOperand( Oprand[] ops, String key,
			String defaultValue )
	{
		if ( key == null || key.length( ) <= 0 )
		{
			return defaultValue;
		}

		if ( ops != null && ops.length > 0 )
		{
			for ( int i = 0; i < ops.length; i++ )
			{
				Oprand oprand = ops[i];
				if ( key.equalsIgnoreCase( oprand.getName( ) ) )
				{
					return oprand.getValue( );
				}
			}
		}

		return defaultValue;
	}

	/**
	 * Keeps one value per parameter name, as given by the inherited getParameter.
	 */
	public static Map getParameterAsMap( HttpServletRequest request )
	{
		Map map = new HashMap( );
		Enumeration enu = request.getParameterNames( );
		while ( enu.hasMoreElements( ) )
		{
			String key = (String) enu.nextElement( );
			String value = getParameter( request, key );
			map.put( key, value );
		}
		return map;
	}

	/**
	 * The document goes in the physical folder of the current session's workspace. With a report
	 * path, the name is the report base name without its last extension plus the hex hash of the
	 * full path, so "sales.rptdesign" yields "sales" + hex + ".rptdocument" and the same report
	 * path always maps to the same file. Without one, it is "ERNIDoc" + design session id + hex
	 * hash of the session's report runnable. Needs ERNISessionInfo to hold a repository proxy and
	 * context for the current call.
	 */
	public static String getReportDocument( ) throws TransientConfigurationException,
			TransientStoreException, IOException
	{
		String tmpdir = ERNISessionInfo.getRepositoryProxy( )
				.getiPortalSession( )
				.getWorkspace( )
				.getPhysicalPath( );

		IERNIContext context = ERNISessionInfo.getContext( );
		long designSessionId = context.getDesignSessionId( );

		String reportPath = context.getReportPath( );
		String tmpDocName = null;
		if ( reportPath != null )
		{
			String tmpName = context.getReportBaseName( );
			
			// Only the final extension is removed, e.g. "a.b.rptdesign" becomes "a.b".
			int idx = tmpName.lastIndexOf( "." ); //$NON-NLS-1$
			if ( idx >= 0 )
			{
				tmpName = tmpName.substring( 0, idx );
			}
			tmpDocName = tmpName + Integer.toHexString( reportPath.hashCode( ) );
		}
		else
		{
			tmpDocName = PREFIX_TEMP_DOCUMENT_FILE_NAME
					+ Long.toString( designSessionId )
					+ Integer.toHexString( ERNISessionInfo.getReportRunnable( )
							.hashCode( ) );
		}
		tmpDocName += ".rptdocument"; //$NON-NLS-1$

		return tmpdir + File.separator + tmpDocName;
	}

	/**
	 * Case-insensitive search for "$$$TRANSIENT" anywhere in the name; the name must not be null.
	 */
	public static boolean isTransientFile( String resrcFileName )
	{
		if ( ( resrcFileName.toUpperCase( ) ).indexOf( "$$$TRANSIENT" ) >= 0 )
		{
			return true;
		}

		return false;
	}

	public static boolean isEmptyPath( String location )
	{
		if ( location == null || ( location.trim( ).length( ) == 0 ) )
		{
			return true;
		}
		return false;
	}

	/**
	 * Backslashes become '/'. Returns the input unchanged when null or blank, null when it has no
	 * separator, the whole string when it ends with '/', and otherwise the part before the last
	 * '/': "C:\r\a.rpt" gives "C:/r", "a.rpt" gives null and "r/" stays "r/".
	 */
	public static String getFolderPath( String location )
	{
		if ( isEmptyPath( location ) )
		{
			return location;
		}

		location = location.replace( '\\', '/' );
		int idx = location.lastIndexOf( '/' );
		if ( idx == -1 )
		{
			return null;
		}
		if ( idx == ( location.length( ) - 1 ) )
		{
			return location;
		}
		else
		{
			return location.substring( 0, idx );
		}
	}
	
	/**
	 * Reads the volume profile and volume through the request handler bean before touching the
	 * session, then removes the user info and locale attributes. If the portal info bean holds
	 * more than one entry, only this volume profile is removed from it for this iPortalID and the
	 * session stays alive; otherwise the bean is removed and the whole session invalidated. The
	 * Expires header of -1 marks the response as already expired.
	 */
	public static void clearSessionByLogout( HttpServletRequest request, HttpServletResponse response )
	{
		HttpSession session = request.getSession( );
		AcRequestHandlerBean beanReq = new AcRequestHandlerBean( );
		beanReq.setRequest( request );
		String volProfile = beanReq.getParameter( "__vp" ); //$NON-NLS-1$
		String volume = beanReq.getParameter( "volume" ); //$NON-NLS-1$
		session.removeAttribute( "userinfobean" ); //$NON-NLS-1$
		session.removeAttribute( "org.apache.struts.action.LOCALE" ); //$NON-NLS-1$
		IPortalInfoBean piBean = (IPortalInfoBean) request.getSession( )
				.getAttribute( "acportalinfobean" ); //$NON-NLS-1$
		if ( piBean != null && piBean.size( ) > 1 )
		{
			piBean.removeVolumeProfile( volProfile, volume, (String) session.getAttribute( "iPortalID" ) ); //$NON-NLS-1$
		}
		else
		{
			session.removeAttribute( "acportalinfobean" ); //$NON-NLS-1$
			session.invalidate( );
		}		
		response.setHeader( "Expires", "-1" ); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
