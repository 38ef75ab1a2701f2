package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.GetSavedSearch;
import com.obvivio.schemas.ObjectIdentifier;

import java.rmi.RemoteException;

/**
 * Reads a saved search (its select list and search conditions) for the document it is applied to.
 * The file type header names the document's type (setFileType).
 */
public class AcGetSavedSearchAdapter extends IPortalBaseAdapter
{
	private GetSavedSearch request = new GetSavedSearch( );

	/**
	 * The saved search file.
	 */
	public void setSearchObject( ObjectIdentifier searchObject )
	{
		request.setSearchObject( searchObject );
	}

	/**
	 * The document (or its executable) that the search is applied to.
	 */
	public void setBasedOnObject( ObjectIdentifier basedOnObject )
	{
		request.setObject( basedOnObject );
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "GetSavedSearch" ); //$NON-NLS-1$
			return null;
		}
		return proxy.getProxyPort( ).getSavedSearch( request );
	}
}
