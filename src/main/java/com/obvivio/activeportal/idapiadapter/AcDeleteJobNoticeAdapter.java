package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.DeleteJobNotice;

import java.rmi.RemoteException;

/**
 * Deletes the notice of a job, named by the request parameter "jobid" (or "id"), from the
 * channel given by "__channel", or from the user's personal channel when that is "__personal"
 * or absent (the same parameters as the notice list, AcSelectJobNoticesAdapter).
 */
public class AcDeleteJobNoticeAdapter extends IPortalBaseAdapter
{
	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "DeleteJobNotice" ); //$NON-NLS-1$
			return null;
		}
		String jobId = m_requestHandler.getParameterFromHttpRequest( "jobid", //$NON-NLS-1$
				null );
		if ( jobId == null )
			jobId = m_requestHandler.getParameterFromHttpRequest( "id", null ); //$NON-NLS-1$
		String channel = m_requestHandler.getGenericParameter( "__channel", //$NON-NLS-1$
				"__personal" ); //$NON-NLS-1$

		DeleteJobNotice deleteNotice = new DeleteJobNotice( );
		deleteNotice.setJobId( jobId );
		if ( channel.length( ) == 0
				|| channel.equalsIgnoreCase( "__personal" ) ) //$NON-NLS-1$
		{
			deleteNotice.setUserName( m_requestHandler
					.getUserInfoBeanFromSession( ).getUserid( ) );
		}
		else
		{
			deleteNotice.setChannelName( channel );
		}

		AdminOperation operation = new AdminOperation( );
		operation.setDeleteJobNotice( deleteNotice );
		Administrate request = new Administrate( );
		request.setAdminOperation( new AdminOperation[]{
			operation
		} );
		return proxy.getProxyPort( ).administrate( request );
	}
}
