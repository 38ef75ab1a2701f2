/*
 * Fetches the server's supported database connection types using a new empty request each run, so
 * nothing is set first.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.GetDatabaseConnectionTypes;

import java.rmi.RemoteException;

/**
 * Lists the types of database connection that the server supports.
 */
public class AcGetDatabaseConnectionTypesAdapter extends IPortalBaseAdapter
{
	@Override
	protected Object invokeService( ) throws RemoteException
	{
		// A known non-enterprise session gets an error object and null, not a call.
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "GetDatabaseConnectionTypes" ); //$NON-NLS-1$
			return null;
		}
		return proxy.getProxyPort( ).getDatabaseConnectionTypes(
				new GetDatabaseConnectionTypes( ) );
	}
}
