/*
 * Fills one CreateIOCache request through the setters and sends it through the proxy port when
 * invokeService runs. Values set after a call only reach a later call.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.CreateIOCache;

import java.rmi.RemoteException;

/**
 * Creates an information object cache file from a source file, using a database connection
 * definition file.
 */
public class AcCreateCacheAdapter extends IPortalBaseAdapter
{
	/**
	 * Created once per adapter, so repeated runs send the same request with every value set so
	 * far.
	 */
	private CreateIOCache request = new CreateIOCache( );

	public void setCacheFileName( String cacheFileName )
	{
		request.setCacheFileName( cacheFileName );
	}

	public void setDatabaseConnectionFileName( String databaseConnectionFileName )
	{
		request.setDatabaseConnectionFileName( databaseConnectionFileName );
	}

	public void setSourceFileName( String sourceFileName )
	{
		request.setSourceFileName( sourceFileName );
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		// A portal session that is not an enterprise one gets a server-required error and a null
		// result, and the proxy is never called. Without a portal session the request goes to the
		// server.
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "CreateIOCache" ); //$NON-NLS-1$
			return null;
		}
		return proxy.getProxyPort( ).createIOCache( request );
	}
}
