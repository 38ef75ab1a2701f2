// Stand-in for the report engine's volume manager interface: how the engine finds repository files and resources of a volume.
package com.obvivio.reportapi.enginemanager;

import com.obvivio.repository.RepositoryException;
import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;

public interface IVolumeManager
{
	/** Resource folder of the volume in the repository. */
	String getVolumeReourcePath( ISessionInfo sessionInfo );

	/** Repository folder that holds the volume's applications. */
	String getVolumeAppPath( ISessionInfo sessionInfo );

	/** True when resources are repository paths, false when they are local folders. */
	boolean isResourcePathLogical( ISessionInfo sessionInfo );

	/** Local folder of the report resources (libraries, images, properties). */
	String getBIRTResourcePath( );

	/** Resource folder of the session, or the local one when the session has none. */
	String getBIRTResourcePath( ISessionInfo sessionInfo );

	/** Local copy of a repository resource. */
	ResourceFileMetaData getPhysicalPath( ISessionInfo sessionInfo, String resourcePath ) throws RepositoryException;

	ResourceFileMetaData getPhysicalPath( ISessionInfo sessionInfo, String resourcePath, String operation,
			String format ) throws RepositoryException;

	IInputRepositoryFile getRepositoryFile( String path, ISessionInfo sessionInfo )
			throws RepositoryFileInvalidItemException, RepositoryFileException;

	IInputRepositoryFile getDatamartDataFile( String dataMartName, ISessionInfo sessionInfo, boolean versioned,
			int version ) throws RepositoryFileInvalidItemException, RepositoryFileException;

	IInputRepositoryFile getDatamartDesignFile( String dataDesignName, ISessionInfo sessionInfo )
			throws RepositoryFileInvalidItemException, RepositoryFileException;

	IRepositoryFile[] getFolderContents( String parentFolder, String filter, ISessionInfo sessionInfo );
}
