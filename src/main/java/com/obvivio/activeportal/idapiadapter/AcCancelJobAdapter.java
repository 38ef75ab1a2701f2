package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.CancelJob;

import java.rmi.RemoteException;

/**
 * Cancels the running or pending job named by the request parameter "jobid".
 */
public class AcCancelJobAdapter extends IPortalBaseAdapter
{
	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "CancelJob" ); //$NON-NLS-1$
			return null;
		}
		CancelJob request = new CancelJob( );
		request.setJobId( m_requestHandler.getParameterFromHttpRequest(
				"jobid", null ) ); //$NON-NLS-1$
		return proxy.getProxyPort( ).cancelJob( request );
	}
}
