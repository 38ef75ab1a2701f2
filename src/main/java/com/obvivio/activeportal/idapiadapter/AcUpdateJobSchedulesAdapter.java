/*
 * Collects the attributes and a job schedule search from the caller, then on invocation nests them
 * into a single UpdateJobScheduleOperation, a one-element operation group, an UpdateJobSchedule,
 * one AdminOperation and one Administrate request, and sends that through the proxy port. The
 * setters only store values, so they must all be called before the service is invoked.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.JobProperties;
import com.obvivio.schemas.JobScheduleSearch;
import com.obvivio.schemas.UpdateJobSchedule;
import com.obvivio.schemas.UpdateJobScheduleOperation;
import com.obvivio.schemas.UpdateJobScheduleOperationGroup;

import java.rmi.RemoteException;

/**
 * Sets the given job attributes on every scheduled job that the search selects, in one
 * Administrate request.
 */
public class AcUpdateJobSchedulesAdapter extends IPortalBaseAdapter
{
	private JobProperties attributes = null;

	private JobScheduleSearch jobSearch = null;

	public void setAttributes( JobProperties attributes )
	{
		this.attributes = attributes;
	}

	public void setJobSearch( JobScheduleSearch jobSearch )
	{
		this.jobSearch = jobSearch;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		// On a session that is not enterprise, nothing is built or sent; null comes back and
		// m_errorObj holds the error.
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "UpdateJobSchedule" ); //$NON-NLS-1$
			return null;
		}
		// The attributes go in as stored, so a value set after this point does not reach this
		// request.
		UpdateJobScheduleOperation setAttributes = new UpdateJobScheduleOperation( );
		setAttributes.setSetAttributes( attributes );
		UpdateJobScheduleOperationGroup group = new UpdateJobScheduleOperationGroup( );
		// Exactly one operation is in the group, so every schedule the search selects gets the
		// same attributes.
		group.setUpdateJobScheduleOperation( new UpdateJobScheduleOperation[]{
			setAttributes
		} );

		UpdateJobSchedule update = new UpdateJobSchedule( );
		// The search alone decides which scheduled jobs are changed.
		update.setSearch( jobSearch );
		update.setUpdateJobScheduleOperationGroup( group );

		AdminOperation operation = new AdminOperation( );
		operation.setUpdateJobSchedule( update );
		Administrate request = new Administrate( );
		request.setAdminOperation( new AdminOperation[]{
			operation
		} );
		return proxy.getProxyPort( ).administrate( request );
	}
}
