// Stand-in for the report engine's utilities: repository path handling of applications and request timers.
package com.obvivio.reportapi.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Repository paths use '/' and are absolute when they start with it. A path is relative to the
 * application (or, without one, to the working folder) when it starts with "./" or "../".
 */
public class JremUtil
{
	public static boolean isEmptyPath( String path )
	{
		return path == null || path.trim( ).length( ) == 0;
	}

	public static boolean isAbsolutePath( String path )
	{
		return !isEmptyPath( path ) && ( path.startsWith( "/" ) || path.startsWith( "\\" ) );
	}

	public static boolean isAppRelativePath( String path )
	{
		if ( isEmptyPath( path ) )
			return false;
		String p = path.replace( '\\', '/' );
		return p.equals( "." ) || p.equals( ".." ) || p.startsWith( "./" ) || p.startsWith( "../" );
	}

	/**
	 * Normalises a repository path: '\' becomes '/', repeated separators, "." and ".." segments
	 * are removed ("/a/./b/../c/" gives "/a/c"). ".." above the root is dropped.
	 */
	public static String getCanonicalPath( String path )
	{
		if ( path == null )
			return null;
		String p = path.replace( '\\', '/' );
		boolean absolute = p.startsWith( "/" );
		List<String> segments = new ArrayList<String>( );
		for ( String segment : p.split( "/" ) )
		{
			if ( segment.length( ) == 0 || segment.equals( "." ) )
				continue;
			if ( segment.equals( ".." ) )
			{
				if ( !segments.isEmpty( ) && !segments.get( segments.size( ) - 1 ).equals( ".." ) )
					segments.remove( segments.size( ) - 1 );
				else if ( !absolute )
					segments.add( segment );
				continue;
			}
			segments.add( segment );
		}
		StringBuilder result = new StringBuilder( absolute ? "/" : "" );
		for ( int i = 0; i < segments.size( ); i++ )
		{
			if ( i > 0 )
				result.append( '/' );
			result.append( segments.get( i ) );
		}
		return result.toString( );
	}

	/** Resolves path against basePath; an absolute path or an empty base leaves the path as it is. */
	public static String resolvePath( String basePath, String path )
	{
		if ( isEmptyPath( path ) )
			return isEmptyPath( basePath ) ? path : getCanonicalPath( basePath );
		if ( isAbsolutePath( path ) )
			return getCanonicalPath( path );
		if ( isEmptyPath( basePath ) )
			return path;
		return getCanonicalPath( basePath + "/" + path );
	}

	/** Resolves a resource name against the application folder or, without one, the working folder. */
	public static String resolveResourcePath( String appPath, String workingFolder, String resourceName )
	{
		return resolvePath( isEmptyPath( appPath ) ? workingFolder : appPath, resourceName );
	}

	/**
	 * Application folder of a working folder: the first folder below the volume's application
	 * folder ("/Applications/sales/reports" in "/Applications/" gives "/Applications/sales"), or
	 * null when the working folder is not inside an application.
	 */
	public static String getAppPath( String workingFolder, String volumeAppPath )
	{
		if ( isEmptyPath( workingFolder ) || isEmptyPath( volumeAppPath ) )
			return null;
		String folder = getCanonicalPath( workingFolder );
		String apps = getCanonicalPath( volumeAppPath );
		String prefix = apps.endsWith( "/" ) ? apps : apps + "/";
		if ( !folder.startsWith( prefix ) || folder.length( ) == prefix.length( ) )
			return null;
		int end = folder.indexOf( '/', prefix.length( ) );
		return end < 0 ? folder : folder.substring( 0, end );
	}

	/** Logs the start of a timed request at FINE and returns its start time in milliseconds. */
	public static long startTimer( Logger logger, String timerName, String requestId )
	{
		if ( logger != null && logger.isLoggable( Level.FINE ) )
			logger.fine( timerName + " start, request " + requestId );
		return System.currentTimeMillis( );
	}

	/** Logs the end of a timed request and its duration at FINE. */
	public static void endTimer( Logger logger, String timerName, String requestId, long startTime )
	{
		if ( logger != null && logger.isLoggable( Level.FINE ) )
			logger.fine( timerName + " end, request " + requestId + ", " + ( System.currentTimeMillis( ) - startTime )
					+ " ms" );
	}
}
