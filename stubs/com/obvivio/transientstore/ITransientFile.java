// Stand-in for the report server's transient file interface: a temporary file held by the transient store.
package com.obvivio.transientstore;

import com.obvivio.repository.file.RepositoryFileException;

public interface ITransientFile extends ITransientItem
{
	/** Absolute path of the file on the local disk. */
	String getPhysicalFilePath( ) throws RepositoryFileException;

	/** Ends a use of the file; the file itself stays until it expires. */
	void close( );
}
