// Stand-in for the report server's transient repository file: a temporary file of the transient store that reads and writes like a repository file.
package com.obvivio.repository.file;

import com.obvivio.transientstore.ITransientFile;

public interface ITransientRepositoryFile extends IInputRepositoryFile, IOutputRepositoryFile, ITransientFile
{
	/** Stores a copy of the file in the repository under filePath. */
	void saveInRepository( String filePath, boolean overwrite ) throws RepositoryFileException;

	/** True: the file lives in the transient store, not in the repository. */
	boolean isTransient( );
}
