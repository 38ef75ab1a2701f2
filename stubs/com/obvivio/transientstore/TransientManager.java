// Stand-in for the report server's transient store: temporary documents, files and workspaces in a local folder, removed once idle.
package com.obvivio.transientstore;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The store keeps its files under the folder named by the system property
 * "transientstore.folder", by default "transientstore" in java.io.tmpdir. Items idle longer than
 * "transientstore.timeout" seconds (default 1800) are removed and cleaned up by a background
 * sweep once a minute. Transient files are addressed by paths that start with "/$$$Transient/".
 */
public class TransientManager
{
	/** Folder part of every transient path. */
	public static final String TRANSIENT_FOLDER = "/$$$Transient/";

	/** Name prefix of the local temporary files. */
	static final String FILE_PREFIX = "acfile";

	private static final Logger logger = Logger.getLogger( TransientManager.class.getName( ) );

	private static final TransientManager instance = new TransientManager( );

	private final Map<String, ITransientItem> items = new ConcurrentHashMap<String, ITransientItem>( );
	private final File root;
	private final int timeoutSeconds;

	private TransientManager( )
	{
		String folder = System.getProperty( "transientstore.folder" );
		root = folder != null ? new File( folder ) : new File( System.getProperty( "java.io.tmpdir" ),
				"transientstore" );
		timeoutSeconds = Integer.getInteger( "transientstore.timeout", 1800 ).intValue( );
		Timer sweeper = new Timer( "transient store cleanup", true );
		sweeper.schedule( new TimerTask( ) {

			public void run( )
			{
				removeExpiredItems( );
			}
		}, 60000L, 60000L );
	}

	public static TransientManager getInstance( )
	{
		return instance;
	}

	/** True for paths in the transient store, e.g. "/$$$Transient/acfile12.rptdocument". */
	public static boolean isTransientFile( String path )
	{
		return path != null && path.startsWith( TRANSIENT_FOLDER );
	}

	/** Transient path of a file of the store, given its name. */
	public static String buildTransientPath( String objectName )
	{
		return TRANSIENT_FOLDER + objectName;
	}

	static String suffix( String fileType )
	{
		if ( fileType == null || fileType.length( ) == 0 )
			return ".tmp";
		return fileType.startsWith( "." ) ? fileType : "." + fileType;
	}

	public int getTransientTimeoutInSeconds( )
	{
		return timeoutSeconds;
	}

	private File getRoot( ) throws TransientConfigurationException
	{
		if ( !root.isDirectory( ) && !root.mkdirs( ) && !root.isDirectory( ) )
			throw new TransientConfigurationException( "Cannot create the transient store folder " + root );
		return root;
	}

	/**
	 * Creates an empty file in the store folder whose extension is fileType. The file is not
	 * registered; its owner removes it.
	 */
	public File createTemporaryFile( String fileType ) throws IOException, TransientStoreException
	{
		try
		{
			return File.createTempFile( FILE_PREFIX, suffix( fileType ), getRoot( ) );
		}
		catch ( TransientConfigurationException e )
		{
			throw new TransientStoreException( e.getMessage( ), e );
		}
	}

	/** Creates and registers a transient file, which is removed once it expires. */
	public ITransientFile createTransientFile( String fileType ) throws IOException, TransientStoreException,
			TransientConfigurationException
	{
		TransientFile file = new TransientFile( File.createTempFile( FILE_PREFIX, suffix( fileType ), getRoot( ) ) );
		registerTransientItem( file );
		return file;
	}

	/** A new registered workspace, removed after the store timeout of idle time. */
	public IWorkspace getNewWorkspace( ) throws TransientConfigurationException, TransientStoreException, IOException
	{
		return createWorkspace( false );
	}

	/** A new registered workspace that stays until its expireIn is called, e.g. at logout. */
	public IWorkspace getWorkspaceNoExpiration( ) throws TransientConfigurationException, TransientStoreException,
			IOException
	{
		return createWorkspace( true );
	}

	private IWorkspace createWorkspace( boolean noExpiration ) throws TransientConfigurationException,
			TransientStoreException, IOException
	{
		File folder = File.createTempFile( "acws", "", getRoot( ) );
		if ( !folder.delete( ) || !folder.mkdir( ) )
			throw new IOException( "Cannot create the workspace folder " + folder );
		Workspace workspace = new Workspace( folder );
		if ( noExpiration )
			workspace.noExpiration( );
		registerTransientItem( workspace );
		return workspace;
	}

	/** Registers the item under its own id. */
	public void registerTransientItem( ITransientItem item ) throws TransientStoreException
	{
		registerTransientItem( item.getId( ), item );
	}

	public void registerTransientItem( String key, ITransientItem item ) throws TransientStoreException
	{
		if ( key == null || item == null )
			throw new TransientStoreException( "A transient item needs a key" );
		items.put( key, item );
	}

	/** The item registered under the key, which counts as a use of it; null when there is none. */
	public ITransientItem getTransientItem( String key )
	{
		if ( key == null )
			return null;
		ITransientItem item = items.get( key );
		if ( item != null )
			item.touch( );
		return item;
	}

	/** Unregisters the item without cleaning it up, and returns it (null when there was none). */
	public ITransientItem removeTransientItem( String key )
	{
		return key == null ? null : items.remove( key );
	}

	void removeExpiredItems( )
	{
		for ( Map.Entry<String, ITransientItem> entry : items.entrySet( ) )
		{
			ITransientItem item = entry.getValue( );
			try
			{
				if ( item.isExpired( ) && items.remove( entry.getKey( ), item ) && !item.cleanUp( ) )
				{
					// kept for another attempt at the next sweep
					items.put( entry.getKey( ), item );
				}
			}
			catch ( RuntimeException e )
			{
				logger.log( Level.WARNING, "Cannot clean up transient item " + entry.getKey( ), e );
			}
		}
	}
}
