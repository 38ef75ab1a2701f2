package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.SetConnectionProperties;

import java.rmi.RemoteException;

/**
 * Replaces the connection properties of a file, optionally those assigned to one user or user
 * group; the caller fills the request through getRequest().
 */
public class SetConnectionPropertiesAdapter extends IPortalBaseAdapter
{
	private SetConnectionProperties request = new SetConnectionProperties( );

	public SetConnectionProperties getRequest( )
	{
		return request;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "SetConnectionProperties" ); //$NON-NLS-1$
			return null;
		}
		return proxy.getProxyPort( ).setConnectionProperties( request );
	}
}
