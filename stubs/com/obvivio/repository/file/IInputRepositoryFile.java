// Stand-in for the report server's readable repository file interface.
package com.obvivio.repository.file;

import java.io.InputStream;
import java.util.List;

public interface IInputRepositoryFile extends IRepositoryFile
{
	InputStream getInputStream( ) throws RepositoryFileException;

	/** Local file that holds the content, or null when the content is not on the local disk. */
	String getPhysicalFilePath( ) throws RepositoryFileException;

	/** Opens the file for writing; keepExisting says whether the current content stays. */
	IOutputRepositoryFile edit( boolean keepExisting ) throws RepositoryFileException;

	void close( );

	boolean hasPermission( String permission ) throws RepositoryFileException;

	void checkPermission( String permission ) throws RepositoryFileException;

	/** Access control list of the file's content (page level security), or null when it has none. */
	List<String> getUserACL( );
}
