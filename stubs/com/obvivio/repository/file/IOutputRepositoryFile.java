// Stand-in for the report server's writable repository file interface: content and properties are kept until save.
package com.obvivio.repository.file;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;

public interface IOutputRepositoryFile extends IRepositoryFile
{
	/** Stream that receives the new content; it replaces any content given before. */
	OutputStream getOutputStream( ) throws RepositoryFileException;

	/** Gives the new content as a stream, which the file reads when it is saved. */
	void setInputStream( InputStream content );

	/** Local file that receives the content, or null when there is none. */
	String getPhysicalFilePath( ) throws RepositoryFileException;

	/** Stores the content and the properties in the repository. */
	void save( ) throws RepositoryFileException;

	void close( );

	void setDescription( String description );

	void setFileType( String fileType );

	void setVersionName( String versionName );

	void setPageCount( long pageCount );

	void setSize( long size );

	void setObjectID( String objectID );

	void setOwnerID( String ownerID );

	void setLastModificationTime( Calendar time );
}
