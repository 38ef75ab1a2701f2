/*
 * Builds a single DeleteJob operation from request parameters and wraps it in an Administrate
 * call. A non-enterprise portal session stops it early with an error and a null result.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.DeleteJob;

import java.rmi.RemoteException;

/**
 * Deletes a completed job, named by the request parameter "id" (or "jobid"), else by "name".
 */
public class AcDeleteJobAdapter extends IPortalBaseAdapter
{
	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "DeleteJob" ); //$NON-NLS-1$
			return null;
		}
		DeleteJob deleteJob = new DeleteJob( );
		// "id" comes before "jobid", and either comes before "name". With id "42" and name
		// "Daily", only the id is sent. With all three absent, the name is set to null.
		String id = m_requestHandler.getParameterFromHttpRequest( "id", null ); //$NON-NLS-1$
		if ( id == null )
			id = m_requestHandler.getParameterFromHttpRequest( "jobid", null ); //$NON-NLS-1$
		if ( id != null )
			deleteJob.setId( id );
		else
			deleteJob.setName( m_requestHandler.getParameterFromHttpRequest(
					"name", null ) ); //$NON-NLS-1$

		// The deletion goes out as the only operation of an Administrate request.
		AdminOperation operation = new AdminOperation( );
		operation.setDeleteJob( deleteJob );
		Administrate request = new Administrate( );
		request.setAdminOperation( new AdminOperation[]{
			operation
		} );
		return proxy.getProxyPort( ).administrate( request );
	}
}
