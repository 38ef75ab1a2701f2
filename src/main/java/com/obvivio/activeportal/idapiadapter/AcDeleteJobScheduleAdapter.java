/*
 * Reads the schedule's identity from request parameters and sends one DeleteJobSchedule operation
 * inside an Administrate call. Sessions that are not enterprise ones get a server-required error
 * instead of a server call.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.DeleteJobSchedule;

import java.rmi.RemoteException;

/**
 * Deletes a scheduled job, named by the request parameter "id" (or "jobid"), else by "name".
 */
public class AcDeleteJobScheduleAdapter extends IPortalBaseAdapter
{
	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "DeleteJobSchedule" ); //$NON-NLS-1$
			return null;
		}
		DeleteJobSchedule deleteSchedule = new DeleteJobSchedule( );
		// "id" wins over "jobid". The name is read only when both are missing, e.g. jobid "7" with
		// name "Nightly" sends only id "7". If nothing is given, the name is null.
		String id = m_requestHandler.getParameterFromHttpRequest( "id", null ); //$NON-NLS-1$
		if ( id == null )
			id = m_requestHandler.getParameterFromHttpRequest( "jobid", null ); //$NON-NLS-1$
		if ( id != null )
			deleteSchedule.setId( id );
		else
			deleteSchedule.setName( m_requestHandler
					.getParameterFromHttpRequest( "name", null ) ); //$NON-NLS-1$

		// Wrapping it as the single AdminOperation is what the administrate port accepts.
		AdminOperation operation = new AdminOperation( );
		operation.setDeleteJobSchedule( deleteSchedule );
		Administrate request = new Administrate( );
		request.setAdminOperation( new AdminOperation[]{
			operation
		} );
		return proxy.getProxyPort( ).administrate( request );
	}
}
