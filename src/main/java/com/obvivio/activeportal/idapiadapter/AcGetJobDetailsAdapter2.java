package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.GetJobDetailsResponse;
import com.obvivio.schemas.JobInputDetail;
import com.obvivio.schemas.JobProperties;
import com.obvivio.schemas.JobSchedule;
import com.obvivio.schemas.Query;

import java.rmi.RemoteException;

/**
 * Reads the details of a query job given by id, and keeps them for the getters: attributes,
 * input detail, query and schedule. The getters return null before a successful run.
 */
public class AcGetJobDetailsAdapter2 extends IPortalBaseAdapter
{
	private String jobId = null;

	private GetJobDetailsResponse response = null;

	public void setJobId( String jobId )
	{
		this.jobId = jobId;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		response = null;
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "GetJobDetails" ); //$NON-NLS-1$
			return null;
		}
		response = proxy.getProxyPort( ).getJobDetails(
				AcGetJobDetailsAdapter.createRequest( jobId, true ) );
		return response;
	}

	public JobProperties getJobAttributes( )
	{
		return response == null ? null : response.getJobAttributes( );
	}

	public JobInputDetail getInputDetail( )
	{
		return response == null ? null : response.getInputDetail( );
	}

	public Query getQuery( )
	{
		return response == null ? null : response.getQuery( );
	}

	public JobSchedule getSchedules( )
	{
		return response == null ? null : response.getSchedules( );
	}
}
