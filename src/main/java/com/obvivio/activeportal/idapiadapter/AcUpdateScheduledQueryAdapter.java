/*
 * Updates an existing scheduled job instead of submitting a new one, reusing the submit adapter's
 * fields and schedule logic. createRequest maps those fields onto job properties, input details,
 * the query and a schedule. It wraps them as four update operations for the job whose id is in
 * jobId, and invokeService sends the result through administrate. jobId must be set before
 * invokeService, because the update targets it.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.AdministrateResponse;
import com.obvivio.schemas.JobInputDetail;
import com.obvivio.schemas.JobProperties;
import com.obvivio.schemas.JobSchedule;
import com.obvivio.schemas.UpdateJobSchedule;
import com.obvivio.schemas.UpdateJobScheduleOperation;
import com.obvivio.schemas.UpdateJobScheduleOperationGroup;

import java.rmi.RemoteException;

public class AcUpdateScheduledQueryAdapter extends AcSubmitQueryAdapter {

	/**
	 * These hide the parent's SubmitJob request and response fields, so this class and the parent
	 * each work with their own pair.
	 */
	protected Administrate			request;
	protected AdministrateResponse	response;

	protected void createRequest( )
	{
		// set the job properties
		JobProperties jobProp = new JobProperties( );

		
		// set the input parameters
		JobInputDetail jobInputDetail = new JobInputDetail( );
		
		// set the schedule
		JobSchedule pSchedule = processSchedule();
		
		jobProp.setJobName( jobName );
		jobProp.setRequestedHeadline(headline);
		
		// The int priority is widened to long for JobProperties.
		jobProp.setPriority( (long) priority );
		jobProp.setInputFileName( inputFileName );
		jobProp.setInputFileId( inputFileId );

		// requestedOutputFile must be non-null here. Its name goes into the job properties, while
		// its replace flag and version name go into the input details.
		jobProp.setRequestedOutputFileName( requestedOutputFile.getName() );		
		
		jobInputDetail.setReplaceLatestVersion( requestedOutputFile.getReplaceExisting());
		jobInputDetail.setOutputFileVersionName( requestedOutputFile.getVersionName() );
		
		// building operation objects to be passed to update job schedule
		UpdateJobScheduleOperation opSetAttributes = new UpdateJobScheduleOperation( );
		UpdateJobScheduleOperation opSetQuery = new UpdateJobScheduleOperation( );
		UpdateJobScheduleOperation opSetParameters = new UpdateJobScheduleOperation( );
		UpdateJobScheduleOperation opSetSchedules = new UpdateJobScheduleOperation( );

		opSetAttributes.setSetAttributes( jobProp );
		opSetQuery.setSetQuery( query );
		opSetParameters.setSetParameters( jobInputDetail );
		opSetSchedules.setSetSchedules( pSchedule );

		// create an instance of operation group
		UpdateJobScheduleOperationGroup group = new UpdateJobScheduleOperationGroup( );
		
		// The operations are sent in this order: attributes, query, parameters, schedules. A null
		// schedule from processSchedule is still sent as a setSchedules operation.
		UpdateJobScheduleOperation[] operations = {opSetAttributes,opSetQuery,opSetParameters,opSetSchedules};
		
		group.setUpdateJobScheduleOperation( operations );

		UpdateJobSchedule updJobSchedule = new UpdateJobSchedule( );
		updJobSchedule.setId( jobId );
		updJobSchedule.setUpdateJobScheduleOperationGroup( group );

		AdminOperation adminOperation = new AdminOperation( );
		adminOperation.setUpdateJobSchedule( updJobSchedule );

		request = new Administrate( );
		AdminOperation[] adminOperations = { adminOperation };
		request.setAdminOperation(adminOperations);
	}

	protected void processResponse( )
	{
		if ( null != response )
		{
			// nothing to process
		}
	}

	@Override
	protected Object invokeService( ) throws RemoteException
	{
		createRequest( );
		response = proxy.getProxyPort( ).administrate( request );
		processResponse( );
		return response;
	}

}
