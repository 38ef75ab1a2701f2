package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.GetNoticeJobDetails;

import java.rmi.RemoteException;

/**
 * Reads the details of the job behind a job notice, the job being named by the request parameter
 * "jobid"; the same parts as AcGetJobDetailsAdapter, including the retry rule of setIsQuery.
 */
public class AcGetNoticeJobDetailsAdapter extends IPortalBaseAdapter
{
	private boolean isQuery = false;

	public void setIsQuery( boolean isQuery )
	{
		this.isQuery = isQuery;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "GetNoticeJobDetails" ); //$NON-NLS-1$
			return null;
		}
		GetNoticeJobDetails request = new GetNoticeJobDetails( );
		request.setJobId( m_requestHandler.getParameterFromHttpRequest(
				"jobid", null ) ); //$NON-NLS-1$
		request.setResultDef( AcGetJobDetailsAdapter.createResultDef( isQuery ) );
		return proxy.getProxyPort( ).getNoticeJobDetails( request );
	}
}
