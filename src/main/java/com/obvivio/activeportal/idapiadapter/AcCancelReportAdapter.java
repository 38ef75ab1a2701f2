package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.CancelReport;

import java.rmi.RemoteException;

/**
 * Cancels the report execution whose object id is the request parameter "id"; the execution's
 * connection handle goes with the request header.
 */
public class AcCancelReportAdapter extends IPortalBaseAdapter
{
	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "CancelReport" ); //$NON-NLS-1$
			return null;
		}
		CancelReport request = new CancelReport( );
		request.setObjectId( m_requestHandler.getParameterFromHttpRequest(
				"id", null ) ); //$NON-NLS-1$
		return proxy.getProxyPort( ).cancelReport( request );
	}
}
