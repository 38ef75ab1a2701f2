// Stand-in for the report server's workspace: a folder of the transient store, deleted with its files when it expires.
package com.obvivio.transientstore;

import java.io.File;
import java.io.IOException;

class Workspace extends TransientItem implements IWorkspace
{
	private final File folder;

	Workspace( File folder )
	{
		super( "workspace:" + folder.getName( ) );
		this.folder = folder;
	}

	public String getPhysicalPath( )
	{
		touch( );
		return folder.getAbsolutePath( );
	}

	public File createTemporaryFile( String fileType ) throws IOException
	{
		touch( );
		if ( !folder.isDirectory( ) && !folder.mkdirs( ) )
			throw new IOException( "Cannot create the workspace folder " + folder );
		return File.createTempFile( TransientManager.FILE_PREFIX, TransientManager.suffix( fileType ), folder );
	}

	@Override
	public boolean cleanUp( )
	{
		if ( !delete( folder ) )
			return false;
		return super.cleanUp( );
	}

	private static boolean delete( File file )
	{
		File[] children = file.listFiles( );
		if ( children != null )
			for ( File child : children )
				delete( child );
		return !file.exists( ) || file.delete( );
	}
}
