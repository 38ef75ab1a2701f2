/*
 * Holds one UpdateDatabaseConnection request, filled through setDatabaseConnection or directly
 * through getRequest, and sends it when the service is invoked.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.DatabaseConnectionDefinition;
import com.obvivio.schemas.UpdateDatabaseConnection;

import java.rmi.RemoteException;

/**
 * Replaces a database connection definition file with the given definition.
 */
public class AcUpdateConnectionDefinitionAdapter extends IPortalBaseAdapter
{
	private UpdateDatabaseConnection request = new UpdateDatabaseConnection( );

	public UpdateDatabaseConnection getRequest( )
	{
		return request;
	}

	public void setDatabaseConnection( DatabaseConnectionDefinition definition )
	{
		request.setDatabaseConnection( definition );
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		// With a portal session that is not enterprise, the server-required error is recorded in
		// m_errorObj and null is returned without calling the server; with no session at all the
		// request still goes out.
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "UpdateDatabaseConnection" ); //$NON-NLS-1$
			return null;
		}
		return proxy.getProxyPort( ).updateDatabaseConnection( request );
	}
}
