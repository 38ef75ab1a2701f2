/*
 * Keeps one CreateDatabaseConnection request that callers fill before invokeService sends it
 * through the proxy port.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.CreateDatabaseConnection;

import java.rmi.RemoteException;

/**
 * Creates a database connection definition file; the caller fills the request through
 * getRequest().
 */
public class AcCreateConnectionDefinitionAdapter extends IPortalBaseAdapter
{
	private CreateDatabaseConnection request = new CreateDatabaseConnection( );

	/**
	 * Hands out the very object that is sent, so edits made here before the run go out with the
	 * request.
	 */
	public CreateDatabaseConnection getRequest( )
	{
		return request;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "CreateDatabaseConnection" ); //$NON-NLS-1$
			return null;
		}
		return proxy.getProxyPort( ).createDatabaseConnection( request );
	}
}
