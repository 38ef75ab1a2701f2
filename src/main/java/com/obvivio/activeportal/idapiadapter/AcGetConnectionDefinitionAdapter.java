/*
 * Asks the server for the database connection definition in the file set through setFileName,
 * sending the one request object that is kept across runs.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.GetDatabaseConnectionDefinition;

import java.rmi.RemoteException;

/**
 * Reads the database connection definition stored in a file.
 */
public class AcGetConnectionDefinitionAdapter extends IPortalBaseAdapter
{
	private GetDatabaseConnectionDefinition request = new GetDatabaseConnectionDefinition( );

	public void setFileName( String fileName )
	{
		request.setFileName( fileName );
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		// A null session skips this check; a known non-enterprise session gets an error object and
		// null, with no server call.
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "GetDatabaseConnectionDefinition" ); //$NON-NLS-1$
			return null;
		}
		return proxy.getProxyPort( ).getDatabaseConnectionDefinition( request );
	}
}
