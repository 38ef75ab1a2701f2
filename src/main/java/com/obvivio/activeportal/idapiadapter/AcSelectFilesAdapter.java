package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.FileSearch;
import com.obvivio.schemas.SelectFiles;
import com.obvivio.schemas.SelectFilesContent;

import java.rmi.RemoteException;

/**
 * Selects the files that a search describes (by dependency, required file, conditions, ...),
 * returning the given fields of each and, on request, their content.
 */
public class AcSelectFilesAdapter extends IPortalBaseAdapter
{
	private SelectFiles request = new SelectFiles( );

	public AcSelectFilesAdapter( String[] resultDef, FileSearch search )
	{
		ArrayOfString fields = new ArrayOfString( );
		fields.setString( resultDef );
		request.setResultDef( fields );
		request.setSearch( search );
	}

	/**
	 * Only the latest version of each file is selected.
	 */
	public void setLatestVersionOnly( )
	{
		request.setLatestVersionOnly( Boolean.TRUE );
	}

	/**
	 * How the files' content comes back, e.g. SelectFilesContent.Embed in the response.
	 */
	public void setGetContent( SelectFilesContent content )
	{
		request.setContent( content );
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
