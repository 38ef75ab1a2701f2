/*
 * Keeps one DeleteDatabaseConnection request that callers fill, and invokeService sends it through
 * the proxy port.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.DeleteDatabaseConnection;

import java.rmi.RemoteException;

/**
 * Deletes a database connection definition file; the caller names it through getRequest().
 */
public class AcDeleteConnectionDefinitionAdapter extends IPortalBaseAdapter
{
	private DeleteDatabaseConnection request = new DeleteDatabaseConnection( );

	/**
	 * Returns the object that is sent, so it must be filled before the adapter runs.
	 */
	public DeleteDatabaseConnection getRequest( )
	{
		return request;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "DeleteDatabaseConnection" ); //$NON-NLS-1$
			return null;
		}
		return proxy.getProxyPort( ).deleteDatabaseConnection( request );
	}
}
