// Stand-in for the report engine's session information: who runs a task, on which volume, and where its files are.
package com.obvivio.reportapi.enginemanager;

import java.util.Locale;

public interface ISessionInfo
{
	String getVolumeName( );

	String getAuthID( );

	String getUserName( );

	Locale getLocale( );

	/** Path of the document the task reads or writes, when it has one. */
	String getArchiveFileId( );

	void setArchiveFileId( String archiveFileId );

	/** Object id of the document the task writes into, when it updates an existing one. */
	String getObjectId( );

	void setObjectId( String objectId );

	/** True for sessions of the report server (enterprise volume), false for the local repository. */
	boolean isEnterprise( );

	/** Repository folder relative paths are resolved against. */
	String getWorkingFolder( );

	void setWorkingFolder( String workingFolder );

	/** Repository folder of the application the task belongs to, or null. */
	String getAppPath( );

	void setAppPath( String appPath );

	ISessionInfo copy( );
}
