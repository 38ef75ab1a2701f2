package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.GetIOCacheDefinition;

import java.rmi.RemoteException;

/**
 * Reads the definition (state, last update, ...) of an information object cache file; callers
 * may complete the request through getRequest().
 */
public class AcGetCacheDefinitionAdapter extends IPortalBaseAdapter
{
	private GetIOCacheDefinition request = new GetIOCacheDefinition( );

	public GetIOCacheDefinition getRequest( )
	{
		return request;
	}

	public void setFileName( String fileName )
	{
		request.setFileName( fileName );
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "GetIOCacheDefinition" ); //$NON-NLS-1$
			return null;
		}
		return proxy.getProxyPort( ).getIOCacheDefinition( request );
	}
}
