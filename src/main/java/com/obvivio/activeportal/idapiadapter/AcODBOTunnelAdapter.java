package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.ODBOTunnel;

import java.rmi.RemoteException;

/**
 * Opens a tunnel to the server's cube (OLAP) service, whose connection handle the response
 * carries, or closes the tunnel named by the request's connection handle.
 */
public class AcODBOTunnelAdapter extends IPortalBaseAdapter
{
	private boolean openConnection;

	/**
	 * @param openConnection true to open a tunnel, false to close the current one
	 */
	public AcODBOTunnelAdapter( boolean openConnection )
	{
		this.openConnection = openConnection;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "ODBOTunnel" ); //$NON-NLS-1$
			return null;
		}
		ODBOTunnel request = new ODBOTunnel( );
		request.setOpenConnection( Boolean.valueOf( openConnection ) );
		return proxy.getProxyPort( ).oDBOTunnel( request );
	}
}
