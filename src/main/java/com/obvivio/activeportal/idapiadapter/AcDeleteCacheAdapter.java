package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.DeleteIOCache;

import java.rmi.RemoteException;

/**
 * Deletes an information object cache file, and with removeDDL(true) also the database tables
 * that hold the cached data.
 */
public class AcDeleteCacheAdapter extends IPortalBaseAdapter
{
	private DeleteIOCache request = new DeleteIOCache( );

	public void setFileName( String fileName )
	{
		request.setFileName( fileName );
	}

	public void removeDDL( boolean remove )
	{
		request.setRemoveDDL( Boolean.valueOf( remove ) );
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "DeleteIOCache" ); //$NON-NLS-1$
			return null;
		}
		return proxy.getProxyPort( ).deleteIOCache( request );
	}
}
