// Stand-in for the report server's repository file interface: a file and the properties the repository keeps for it.
package com.obvivio.repository.file;

public interface IRepositoryFile extends IRepositoryFileFolder
{
	/** File type, which is the extension without the dot, e.g. "rptdocument". */
	String getFileType( );

	long getPageCount( );

	String getVersionName( );

	long getVersion( );

	long getSize( );
}
