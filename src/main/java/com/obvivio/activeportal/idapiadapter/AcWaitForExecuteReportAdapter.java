package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.WaitForExecuteReport;

import java.rmi.RemoteException;

/**
 * Waits for the report execution whose object id is the request parameter "id"; the execution's
 * connection handle goes with the request header.
 */
public class AcWaitForExecuteReportAdapter extends IPortalBaseAdapter
{
	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "WaitForExecuteReport" ); //$NON-NLS-1$
			return null;
		}
		WaitForExecuteReport request = new WaitForExecuteReport( );
		request.setObjectId( m_requestHandler.getParameterFromHttpRequest(
				"id", null ) ); //$NON-NLS-1$
		return proxy.getProxyPort( ).waitForExecuteReport( request );
	}
}
