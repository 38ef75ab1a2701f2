package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.GetJobDetails;
import com.obvivio.schemas.SupportedQueryFeatures;

import java.rmi.RemoteException;

/**
 * Reads the details of the job named by the request parameter "jobid": attributes, input detail,
 * schedules, notification settings, the event waited for, and either the query (setIsQuery(true),
 * for a query job) or the report parameters. The server refuses the query part of a job that is
 * not a query job (error 3073), so callers retry with setIsQuery(false).
 */
public class AcGetJobDetailsAdapter extends IPortalBaseAdapter
{
	private boolean isQuery = false;

	public void setIsQuery( boolean isQuery )
	{
		this.isQuery = isQuery;
	}

	/**
	 * The parts of the job that the details page shows.
	 */
	static ArrayOfString createResultDef( boolean isQuery )
	{
		ArrayOfString resultDef = new ArrayOfString( );
		resultDef.setString( new String[]{
				"JobAttributes", "InputDetail", "Schedules", "Status", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"DefaultOutputFileACL", "NotifyChannels", "NotifyUsers", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"NotifyGroups", "PrinterOptions", "WaitForEvent", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				isQuery ? "Query" : "ReportParameters" //$NON-NLS-1$ //$NON-NLS-2$
		} );
		return resultDef;
	}

	static GetJobDetails createRequest( String jobId, boolean isQuery )
	{
		GetJobDetails request = new GetJobDetails( );
		request.setJobId( jobId );
		request.setResultDef( createResultDef( isQuery ) );
		if ( isQuery )
		{
			request.setGroupingEnabled( Boolean.TRUE );
			request.setSupportedQueryFeatures( SupportedQueryFeatures.UI_Version_2 );
		}
		return request;
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		if ( portalSession != null && !portalSession.isEnterprise( ) )
		{
			m_errorObj = createServerRequiredError( "GetJobDetails" ); //$NON-NLS-1$
			return null;
		}
		String jobId = m_requestHandler.getParameterFromHttpRequest( "jobid", //$NON-NLS-1$
				null );
		return proxy.getProxyPort( ).getJobDetails(
				createRequest( jobId, isQuery ) );
	}
}
