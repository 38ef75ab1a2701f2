// Stand-in for the report server's repository item interface: what files and folders of a repository share.
package com.obvivio.repository.file;

import java.util.Calendar;

public interface IRepositoryFileFolder
{
	/** Name of the item inside its folder, e.g. "sales.rptdesign". */
	String getObjectName( );

	/** Identifier the repository gives the item. */
	String getObjectID( );

	String getDescription( );

	String getOwnerID( );

	Calendar getLastModificationTime( );

	/** Absolute path of the item in the repository, e.g. "/Home/user/sales.rptdesign". */
	String getLogicalPath( );

	/** Permission letters the user holds on the item (e.g. "RWD"), or null when unknown. */
	String getUserPermissions( );

	IRepositoryFolder getParent( );

	void delete( ) throws RepositoryFileException;
}
