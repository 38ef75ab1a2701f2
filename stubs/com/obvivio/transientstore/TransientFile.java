// Stand-in for the report server's transient file: a temporary file of the transient store, deleted when it expires.
package com.obvivio.transientstore;

import java.io.File;

/**
 * Registered under its transient path ("/$$$Transient/" followed by the file name), which is
 * also its id.
 */
class TransientFile extends TransientItem implements ITransientFile
{
	private final File file;

	TransientFile( File file )
	{
		super( TransientManager.buildTransientPath( file.getName( ) ) );
		this.file = file;
	}

	public String getPhysicalFilePath( )
	{
		touch( );
		return file.getAbsolutePath( );
	}

	public void close( )
	{
		size = file.length( );
		markAsModified( );
	}

	@Override
	public boolean cleanUp( )
	{
		if ( file.exists( ) && !file.delete( ) )
			return false;
		return super.cleanUp( );
	}
}
