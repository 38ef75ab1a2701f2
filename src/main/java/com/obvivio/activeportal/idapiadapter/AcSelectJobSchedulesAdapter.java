/*
 * Lists scheduled jobs whose name matches the user's stored "scheduledjobfilter". It builds a
 * search from two conditions and caps it at StaticFuncs.getMaxListSize. The server's
 * SelectJobSchedules response is returned unchanged.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ArrayOfJobScheduleCondition;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.JobScheduleCondition;
import com.obvivio.schemas.JobScheduleField;
import com.obvivio.schemas.JobScheduleSearch;
import com.obvivio.schemas.SelectJobSchedules;

/**
 * AcSelectJobSchedulesAdapter
 */
public class AcSelectJobSchedulesAdapter extends IPortalBaseAdapter
{
	public AcSelectJobSchedulesAdapter( )
	{
		super( );
	}

	@Override
	protected Object invokeService( ) throws java.rmi.RemoteException
	{
		// need job schedule filter information from user session
		UserInfoBean userInfo = m_requestHandler.getUserInfoBeanFromSession( );
		String filter = userInfo.getProperty( "scheduledjobfilter" ); //$NON-NLS-1$
		// A missing or empty filter becomes "*"; any other filter is sent exactly as stored, with
		// no "*" appended as the notices adapter does.
		if ( null == filter || 0 == filter.length( ) )
		{
			filter = "*"; //$NON-NLS-1$
		}
		// The first condition matches the job name against the filter; the second requires the
		// State field to match "Scheduled".
		JobScheduleCondition[] conditions = new JobScheduleCondition[2];
		conditions[0] = new JobScheduleCondition( );
		conditions[0].setField( JobScheduleField.JobName );
		conditions[0].setMatch( filter );

		conditions[1] = new JobScheduleCondition( );
		conditions[1].setField( JobScheduleField.State );
		conditions[1].setMatch( "Scheduled" ); //$NON-NLS-1$

		ArrayOfJobScheduleCondition arrayOfConditions = new ArrayOfJobScheduleCondition( );
		arrayOfConditions.setJobScheduleCondition( conditions );

		// The configured maximum list size becomes the fetch size.
		Integer defaultListSize = StaticFuncs.getMaxListSize( );
		JobScheduleSearch search = new JobScheduleSearch( );
		search.setFetchDirection( Boolean.FALSE );
		search.setFetchSize( defaultListSize );
		search.setConditionArray( arrayOfConditions );

		ArrayOfString fields = new ArrayOfString( );
		// These seven fields are requested for each schedule.
		String[] theList = { "JobId", "JobName", "JobType", "InputFileName", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"NextStartTime", "RequestedOutputFileName", "State" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		fields.setString( theList );

		SelectJobSchedules request = new SelectJobSchedules( );
		request.setResultDef( fields );
		request.setSearch( search );

		// Invoke the web service
		return proxy.getProxyPort( ).selectJobSchedules( request );

	}
}
