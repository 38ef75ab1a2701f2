// Stand-in for the report server's repository folder interface: listing and creating the items inside a folder.
package com.obvivio.repository.file;

public interface IRepositoryFolder extends IRepositoryFileFolder
{
	/**
	 * Files of the folder whose names match the pattern ("*" and "?" wildcards, null for all),
	 * at most maxCount of them (-1 for no limit).
	 */
	IRepositoryFileIterator GetFiles( String pattern, int maxCount ) throws RepositoryFileException;

	/** As GetFiles, but only the files the user may read. */
	IRepositoryFileIterator GetReadableFiles( String pattern, int maxCount ) throws RepositoryFileException;

	/** Sub-folders of the folder whose names match the pattern. */
	IRepositoryFolderIterator GetFolders( String pattern, int maxCount ) throws RepositoryFileException;

	IRepositoryFolder createFolder( String path ) throws RepositoryFilePermissionException, RepositoryFileException;

	IOutputRepositoryFile createFile( String path, boolean overwrite ) throws RepositoryFilePermissionException,
			RepositoryFileException;

	IRepositoryFolder getFolderItem( String path ) throws RepositoryFileInvalidItemException, RepositoryFileException;

	IRepositoryFile getFileItem( String path ) throws RepositoryFileInvalidItemException, RepositoryFileException;

	IInputRepositoryFile getInputFile( String path ) throws RepositoryFileInvalidItemException, RepositoryFileException;

	void save( ) throws RepositoryFileException;

	void close( );
}
