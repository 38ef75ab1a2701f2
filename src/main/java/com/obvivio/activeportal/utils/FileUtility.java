package com.obvivio.activeportal.utils;

import com.obvivio.reportcast.utils.StaticFuncs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;


/**
 * @description File helpers of the web application: paths inside the
 *              application, its temporary directory, copying and removing
 *              files, and packing the application into a web archive.
 *
 *              Paths inside the application ("/WEB-INF/...") are resolved
 *              against the folder of the web application that the start-up
 *              registers with StaticFuncs.
 */
public class FileUtility
{
	private static final Logger logger = Logger.getLogger( FileUtility.class.getName( ) );

	/**
	 * Canonical paths to be removed when the application shuts down.
	 */
	private static final Set<String> markedForDeletion = Collections.synchronizedSet( new HashSet<String>( ) );

	private static boolean shutdownHookAdded = false;

	/**
	 * @return the file system path of a path inside the web application, or
	 *         null when the folder of the application is not known (not
	 *         registered yet, or the application is not unpacked)
	 */
	public static String getRealPath( String path )
	{
		if ( path == null )
		{
			return null;
		}
		String appPath = path.startsWith( "/" ) ? path : "/" + path;
		String webAppPath = StaticFuncs.getWebAppPath( );
		if ( webAppPath == null )
		{
			return null;
		}
		return new File( webAppPath, appPath.substring( 1 ) ).getPath( );
	}

	/**
	 * @return true when paths inside the web application can be resolved to
	 *         file system paths
	 */
	public static boolean isRealPathWorking( )
	{
		return getRealPath( "/" ) != null;
	}

	/**
	 * @return a stream on a file of the web application ("/WEB-INF/..."), or
	 *         on a class path resource of that name; null if there is none
	 */
	public static InputStream getResourceAsStream( String path )
	{
		if ( path == null )
		{
			return null;
		}
		String appPath = path.startsWith( "/" ) ? path : "/" + path;
		InputStream is = null;
		String realPath = getRealPath( appPath );
		if ( realPath != null && new File( realPath ).isFile( ) )
		{
			try
			{
				is = new FileInputStream( realPath );
			}
			catch ( IOException e )
			{
				is = null;
			}
		}
		if ( is == null )
		{
			is = FileUtility.class.getResourceAsStream( appPath );
		}
		return is;
	}

	/**
	 * @return the temporary directory of the portal (the JVM's temporary
	 *         directory); it is created when missing
	 */
	public static File getTemporaryDirectory( )
	{
		File dir = new File( System.getProperty( "java.io.tmpdir" ) );
		if ( !dir.exists( ) )
		{
			dir.mkdirs( );
		}
		return dir;
	}

	/**
	 * @return true when a file or directory exists at the path
	 */
	public static boolean isFileExists( String path )
	{
		return path != null && new File( path ).exists( );
	}

	/**
	 * Copies a file, or a directory with everything in it. An existing
	 * destination file is overwritten.
	 */
	public static void copy( String source, String destination ) throws IOException
	{
		copy( new File( source ), new File( destination ) );
	}

	private static void copy( File source, File destination ) throws IOException
	{
		if ( source.isDirectory( ) )
		{
			if ( !destination.exists( ) && !destination.mkdirs( ) )
			{
				throw new IOException( "Cannot create directory " + destination );
			}
			File[] children = source.listFiles( );
			if ( children != null )
			{
				for ( File child : children )
				{
					copy( child, new File( destination, child.getName( ) ) );
				}
			}
			return;
		}
		File parent = destination.getParentFile( );
		if ( parent != null && !parent.exists( ) )
		{
			parent.mkdirs( );
		}
		InputStream in = new FileInputStream( source );
		try
		{
			OutputStream out = new FileOutputStream( destination );
			try
			{
				pipe( in, out );
			}
			finally
			{
				out.close( );
			}
		}
		finally
		{
			in.close( );
		}
	}

	private static void pipe( InputStream in, OutputStream out ) throws IOException
	{
		byte[] buffer = new byte[8192];
		int n;
		while ( ( n = in.read( buffer ) ) > 0 )
		{
			out.write( buffer, 0, n );
		}
	}

	/**
	 * Removes a file or a directory.
	 * 
	 * @param recursive
	 *            remove the content of a directory as well; without it a
	 *            directory that is not empty stays
	 * @return true when nothing is left at the path
	 */
	public static boolean remove( String path, boolean recursive )
	{
		if ( path == null )
		{
			return false;
		}
		File file = new File( path );
		boolean removed = remove( file, recursive );
		if ( removed )
		{
			markedForDeletion.remove( canonical( file ) );
		}
		return removed;
	}

	private static boolean remove( File file, boolean recursive )
	{
		if ( !file.exists( ) )
		{
			return true;
		}
		if ( recursive && file.isDirectory( ) && !java.nio.file.Files.isSymbolicLink( file.toPath( ) ) )
		{
			File[] children = file.listFiles( );
			if ( children != null )
			{
				for ( File child : children )
				{
					remove( child, true );
				}
			}
		}
		return file.delete( ) || !file.exists( );
	}

	/**
	 * Marks a file or directory to be removed (with its content) when the
	 * application shuts down.
	 */
	public static void removeFileOnShutdown( String path )
	{
		if ( path == null )
		{
			return;
		}
		markedForDeletion.add( canonical( new File( path ) ) );
		synchronized ( FileUtility.class )
		{
			if ( !shutdownHookAdded )
			{
				shutdownHookAdded = true;
				Runtime.getRuntime( ).addShutdownHook( new Thread( "FileUtility cleanup" ) {

					public void run( )
					{
						String[] paths;
						synchronized ( markedForDeletion )
						{
							paths = markedForDeletion.toArray( new String[markedForDeletion.size( )] );
						}
						for ( String p : paths )
						{
							remove( new File( p ), true );
						}
					}
				} );
			}
		}
	}

	/**
	 * @return true when the path was marked for removal at shut down and
	 *         still exists
	 */
	public static boolean isMarkedForDeletion( String path )
	{
		if ( path == null )
		{
			return false;
		}
		File file = new File( path );
		return file.exists( ) && markedForDeletion.contains( canonical( file ) );
	}

	private static String canonical( File file )
	{
		try
		{
			return file.getCanonicalPath( );
		}
		catch ( IOException e )
		{
			return file.getAbsolutePath( );
		}
	}

	/**
	 * Packs a directory (the root of the web application) into a web archive.
	 * The archive itself is left out if it lies inside the directory.
	 * 
	 * @return true when the archive was written
	 */
	public static boolean createWarFile( String rootDirectory, String warFileName )
	{
		if ( rootDirectory == null || warFileName == null )
		{
			return false;
		}
		File root = new File( rootDirectory );
		if ( !root.isDirectory( ) )
		{
			return false;
		}
		File warFile = new File( warFileName );
		File parent = warFile.getParentFile( );
		if ( parent != null && !parent.exists( ) )
		{
			parent.mkdirs( );
		}
		try
		{
			ZipOutputStream zip = new ZipOutputStream( new FileOutputStream( warFile ) );
			try
			{
				addToWar( zip, root, "", canonical( warFile ) );
			}
			finally
			{
				zip.close( );
			}
			return true;
		}
		catch ( IOException e )
		{
			logger.log( Level.WARNING, "Cannot create the web archive " + warFileName, e );
			warFile.delete( );
			return false;
		}
	}

	private static void addToWar( ZipOutputStream zip, File dir, String prefix, String skipPath )
			throws IOException
	{
		File[] children = dir.listFiles( );
		if ( children == null )
		{
			return;
		}
		for ( File child : children )
		{
			String name = prefix + child.getName( );
			if ( child.isDirectory( ) )
			{
				if ( java.nio.file.Files.isSymbolicLink( child.toPath( ) ) )
				{
					continue;
				}
				zip.putNextEntry( new ZipEntry( name + "/" ) );
				zip.closeEntry( );
				addToWar( zip, child, name + "/", skipPath );
			}
			else
			{
				if ( canonical( child ).equals( skipPath ) )
				{
					continue;
				}
				zip.putNextEntry( new ZipEntry( name ) );
				InputStream in = new FileInputStream( child );
				try
				{
					pipe( in, zip );
				}
				finally
				{
					in.close( );
				}
				zip.closeEntry( );
			}
		}
	}
}
