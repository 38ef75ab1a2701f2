package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.GetConnectionProperties;

import java.rmi.RemoteException;

/**
 * Reads the connection properties of a file, optionally those assigned to one user or user
 * group; the caller fills the request through getRequest().
 */
public class GetConnectionPropertiesAdapter extends IPortalBaseAdapter
{
	private GetConnectionProperties request = new GetConnectionProperties( );

	public GetConnectionProperties getRequest( )
	{
		return request;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "GetConnectionProperties" ); //$NON-NLS-1$
			return null;
		}
		return proxy.getProxyPort( ).getConnectionProperties( request );
	}
}
