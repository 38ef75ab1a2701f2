package com.obvivio.activeportal.idapiadapter;

import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.FileSearch;
import com.obvivio.schemas.SelectFiles;

import java.rmi.RemoteException;

/**
 * Searches the files of a working folder, optionally in its subfolders; the caller adds the
 * search conditions to getSearch(). Each file comes back with the fields of a folder listing.
 */
public class SelectFilesAdapter extends IPortalBaseAdapter
{
	private static final String[] RESULT_DEF = {
			"Id", "Name", "FileType", "Version", "VersionName", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			"Description", "TimeStamp", "Size", "PageCount", "Owner" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	};

	private SelectFiles request = new SelectFiles( );

	private FileSearch search = new FileSearch( );

	public SelectFilesAdapter( )
	{
		search.setFetchDirection( Boolean.TRUE );
		search.setFetchSize( StaticFuncs.getMaxListSize( ) );
		request.setSearch( search );
		ArrayOfString fields = new ArrayOfString( );
		fields.setString( RESULT_DEF );
		request.setResultDef( fields );
	}

	public FileSearch getSearch( )
	{
		return search;
	}

	public void setWorkingFolderName( String workingFolderName )
	{
		request.setWorkingFolderName( workingFolderName );
	}

	public void setLatestVersionOnly( Boolean latestVersionOnly )
	{
		request.setLatestVersionOnly( latestVersionOnly );
	}

	public void setRecursive( Boolean recursive )
	{
		request.setRecursive( recursive );
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "SelectFiles" ); //$NON-NLS-1$
			return null;
		}
		return proxy.getProxyPort( ).selectFiles( request );
	}
}
