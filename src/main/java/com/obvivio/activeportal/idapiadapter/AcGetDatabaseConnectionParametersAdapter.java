/*
 * Asks the server which connection parameters a database connection type takes; setType fills the
 * one request object that every run sends.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.GetDatabaseConnectionParameters;

import java.rmi.RemoteException;

/**
 * Lists the connection parameters that a type of database connection takes.
 */
public class AcGetDatabaseConnectionParametersAdapter extends IPortalBaseAdapter
{
	private GetDatabaseConnectionParameters request = new GetDatabaseConnectionParameters( );

	public void setType( String type )
	{
		request.setType( type );
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		// A non-enterprise session gets an error object and null instead; a null session still
		// makes the call.
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "GetDatabaseConnectionParameters" ); //$NON-NLS-1$
			return null;
		}
		return proxy.getProxyPort( ).getDatabaseConnectionParameters( request );
	}
}
