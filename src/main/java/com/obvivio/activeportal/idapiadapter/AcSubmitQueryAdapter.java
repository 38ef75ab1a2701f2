/*
 * Builds and sends a SubmitJob request from fields that callers set through the bean-style
 * accessors. invokeService copies those fields into a new SubmitJob and adds the schedule from
 * processSchedule, the notification recipients, the email flags and the success and failure notice
 * flags from the session's user bean. It then calls submitJob through the proxy and keeps the
 * returned job id. processSchedule turns the string schedule fields into a JobSchedule with one
 * detail; when a date or time cannot be formatted it records an error in m_errorObj instead of
 * throwing. All fields must be set before invokeService runs, because it reads them only at call
 * time.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.AbsoluteDate;
import com.obvivio.schemas.ArrayOfJobScheduleDetail;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.Daily;
import com.obvivio.schemas.JobSchedule;
import com.obvivio.schemas.JobScheduleDetail;
import com.obvivio.schemas.JobScheduleDetailScheduleType;
import com.obvivio.schemas.Monthly;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.Query;
import com.obvivio.schemas.SubmitJob;
import com.obvivio.schemas.SubmitJobOperation;
import com.obvivio.schemas.SubmitJobResponse;
import com.obvivio.schemas.Weekly;

import java.rmi.RemoteException;

public class AcSubmitQueryAdapter extends AcSubmitJobAdapter {

	protected SubmitJob			request;
	protected SubmitJobResponse	response;

	protected String					jobName				= "active portal";
	protected String					headline;
	protected int						priority			= 1000;
	protected String					inputFileName;
	protected String					inputFileId;
	protected NewFile					requestedOutputFile	= new NewFile();
	/**
	 * Kept as a string and converted with SubmitJobOperation.fromString only when the request is
	 * built; the default is RunReport.
	 */
	protected String					operation			= SubmitJobOperation.RunReport.toString();
	protected Query						query;
	protected String					queryFileName;

	protected String					queryFileId;
	// Parameters for specifying the options regarding notifications of job
	protected String[]					notifyChannelsByName;
	protected String[]					notifyGroupsByName;
	protected String[]					notifyUsersByName;

	// Parameters for creating the job schedule
	protected String					timeZoneName;
	/**
	 * A null value or "immediate" (in any case) produces no schedule. "once" and "recurring" fill
	 * in the detail. Any other value still yields a one-detail schedule, but with no schedule type
	 * set.
	 */
	protected String					scheduleType;
	protected String					onceDate;
	protected String					onceTime;
	/**
	 * Read only when scheduleType is "recurring", and then it must be non-null, because
	 * equalsIgnoreCase is called on it. Its values are the CH_ codes tested in processSchedule.
	 */
	protected String					recurringDay;
	protected String					recurringTime;
	protected String					startDate;
	protected String					endDate;

	/**
	 * Boxed, so a null set here is passed through to the request unchanged.
	 */
	protected Boolean runLatestVersion = true;
	
	protected String					jobId;

	/**
	 * When false, invokeService sets both the success and failure email flags to false and ignores
	 * notificationAttachment.
	 */
	private boolean notify = false;
	/**
	 * The exact, case-sensitive string "no" means no attachment. Any other value turns attachment
	 * on and is sent as the email format.
	 */
	private String notificationAttachment = "no";

	@Override
	protected Object invokeService() throws RemoteException {

		// A fresh request is built on every call and replaces the one kept from the previous call.
		request = new SubmitJob();

		request.setJobName( jobName );
		request.setHeadline( headline );
		request.setPriority( priority );
		request.setInputFileName( inputFileName );
		request.setInputFileId( inputFileId );

		request.setRequestedOutputFile( requestedOutputFile );
		request.setOperation( SubmitJobOperation.fromString( operation ) );
		request.setQuery( query );
		request.setQueryFileName( queryFileName );
		request.setQueryFileId( queryFileId );
		// processSchedule may record a date or time format error in m_errorObj. This method does
		// not look at m_errorObj before sending.
		request.setSchedules( processSchedule() );
		request.setRunLatestVersion(runLatestVersion); // Set this job to run
														// latest version, if an
														// existing inputFileId
														// is also specified.

		// process any notification data
		if ( notifyChannelsByName != null )
		{
			ArrayOfString aosChannels = new ArrayOfString();
			aosChannels.setString( notifyChannelsByName );
			request.setNotifyChannelsByName( aosChannels );
		}
		if ( notifyGroupsByName != null )
		{
			ArrayOfString aosGroups = new ArrayOfString();
			aosGroups.setString( notifyGroupsByName );
			request.setNotifyGroupsByName( aosGroups );
		}
		if ( notifyUsersByName != null )
		{
			ArrayOfString aosUsers = new ArrayOfString();
			aosUsers.setString( notifyUsersByName );
			request.setNotifyUsersByName( aosUsers );
		}
		// Set to true on every request, whatever notification options are used.
		request.setOverrideRecipientPref( true );

		// One flag drives both the success and failure emails together; neither can be chosen
		// alone here.
		if(isNotify()) { // Default false
			request.setSendEmailForSuccess( true );
			request.setSendEmailForFailure( true );

			// For example, "pdf" attaches the report with format "pdf", while "No" in a different
			// case is not equal to "no" and would be sent as a format.
			if (!getNotificationAttachment().equals("no")) { // Default "no"
				request.setAttachReportInEmail( true );
				request.setEmailFormat(getNotificationAttachment());
			}
		} else {
			request.setSendEmailForSuccess( false );
			request.setSendEmailForFailure( false );
		}
		
		// Get the user info bean from the session, it should be already present when user login.

		UserInfoBean beanUserInfo = m_requestHandler.getUserInfoBeanFromSession( );
		// The property strings go through Boolean.valueOf, so "TRUE" gives true and "yes" gives
		// false. When a property is absent, the request field is left unset rather than set to
		// false.
		if ( null != beanUserInfo.getProperty( "successnotice" ) )
		{
			request.setSendSuccessNotice( Boolean.valueOf( beanUserInfo.getProperty( "successnotice" ) ) );
		}
		if ( null != beanUserInfo.getProperty( "failurenotice" ) )
		{
			request.setSendFailureNotice( Boolean.valueOf( beanUserInfo.getProperty( "failurenotice" ) ) );
		}

		// The adapter keeps the response, so callers can read it after the call.
		response = proxy.getProxyPort( ).submitJob( request );
		
		// A null response leaves jobId holding whatever value it had before, including one set
		// through setJobId.
		if ( null != response )
			jobId = response.getJobId( );
		
		return response;
	}

	/**
	 * Returns null for no schedule, otherwise a JobSchedule with exactly one detail whose type
	 * comes from scheduleType and recurringDay. Format problems do not stop the build; they only
	 * replace m_errorObj.
	 */
	protected JobSchedule processSchedule( ) {
		JobSchedule jobSchedule = null;

		if ( null == scheduleType )
			return jobSchedule;

		if ( "immediate".equalsIgnoreCase( scheduleType ) )
			return jobSchedule;

		// initialize the schedule detail
		JobScheduleDetail[] details = new JobScheduleDetail[1];
		// Only one detail is created, so each submission carries a single schedule rule.
		details[0] = new JobScheduleDetail();

		if ( scheduleType.equalsIgnoreCase( "once" ) )
		{
			details[0].setScheduleType( JobScheduleDetailScheduleType.AbsoluteDate );
			AbsoluteDate absoluteDate = new AbsoluteDate( );

			// formatDate and formatTime are inherited; a null result from either is treated here
			// as unparsable input.
			String date = formatDate( onceDate );
			absoluteDate.setRunOn( date );
			// the time is formatted before it is converted to xml time
			String time = formatTime( onceTime );
			absoluteDate.setOnceADay( time );

			// create a message item for an unparsable date or time
			if ( null == date )
				m_errorObj = new MessageItem("ERROR_DATE_FORMAT" );
			// When both the date and the time fail, this assignment runs last, so the time error
			// is the one kept.
			if ( null == time )
				m_errorObj = new MessageItem("ERROR_TIME_FORMAT" );

			details[0].setAbsoluteDate( absoluteDate );
		}
		else if ( scheduleType.equalsIgnoreCase( "recurring" ) )
		{
			String time = formatTime( recurringTime );
			if ( null == time )
				m_errorObj = new MessageItem("ERROR_TIME_FORMAT" );

			// For example, "ch_every_day" with recurringTime "08:00" gives a Daily detail every 1
			// day at the formatted time.
			if ( recurringDay.equalsIgnoreCase( "CH_EVERY_DAY" ) )
			{
				details[0].setScheduleType( JobScheduleDetailScheduleType.Daily );
				Daily daily = new Daily( );
				daily.setFrequencyInDays( 1l );
				daily.setOnceADay( time );

				details[0].setDaily( daily );
			}
			else if ( recurringDay.equalsIgnoreCase( "CH_FIRST_DAY_OF_MONTH" ) )
			{
				details[0].setScheduleType( JobScheduleDetailScheduleType.Monthly );
				Monthly monthly = new Monthly( );
				monthly.setFrequencyInMonths( 1l );
				monthly.setOnDay( 1 );
				monthly.setOnceADay( time );

				details[0].setMonthly( monthly );
			}
			else if ( recurringDay.equalsIgnoreCase( "CH_LAST_DAY_OF_MONTH" ) )
			{
				details[0].setScheduleType( JobScheduleDetailScheduleType.Monthly );
				Monthly monthly = new Monthly( );
				monthly.setFrequencyInMonths( 1l );
				// Day 1 is sent for the first day of the month; this branch sends 0 for the last
				// day.
				monthly.setOnDay( 0 );
				monthly.setOnceADay( time );

				details[0].setMonthly( monthly );
			}
			else
			{
				// Every recurringDay that is not one of the three codes above falls through to
				// weekly. A code not matched below leaves runOn unset while the rest of the weekly
				// rule is still filled in.
				details[0].setScheduleType( JobScheduleDetailScheduleType.Weekly );
				Weekly weekly = new Weekly( );
				weekly.setFrequencyInWeeks( 1l );

				if ( recurringDay.equalsIgnoreCase( "CH_MONDAYS" ) )
					weekly.setRunOn( "Mon" );
				else if ( recurringDay.equalsIgnoreCase( "CH_TUESDAYS" ) )
					weekly.setRunOn( "Tue" );
				else if ( recurringDay.equalsIgnoreCase( "CH_WEDNESDAYS" ) )
					weekly.setRunOn( "Wed" );
				else if ( recurringDay.equalsIgnoreCase( "CH_THURSDAYS" ) )
					weekly.setRunOn( "Thu" );
				else if ( recurringDay.equalsIgnoreCase( "CH_FRIDAYS" ) )
					weekly.setRunOn( "Fri" );
				else if ( recurringDay.equalsIgnoreCase( "CH_SATURDAYS" ) )
					weekly.setRunOn( "Sat" );
				else if ( recurringDay.equalsIgnoreCase( "CH_SUNDAYS" ) )
					weekly.setRunOn( "Sun" );
				else if ( recurringDay.equalsIgnoreCase( "CH_WEEKDAYS" ) )
					weekly.setRunOn( "Mon,Tue,Wed,Thu,Fri" );

				weekly.setOnceADay( time );
				details[0].setWeekly( weekly );
			}

			// Start and end dates apply only to recurring schedules. Their formatDate result is
			// not checked, so a bad date here sets no error message.
			if ( null != startDate )
			{
				details[0].setScheduleStartDate( formatDate( startDate ) );
			}

			if ( null != endDate )
			{
				details[0].setScheduleEndDate( formatDate( endDate ) );
			}
		}

		ArrayOfJobScheduleDetail ajs = new ArrayOfJobScheduleDetail( );
		ajs.setJobScheduleDetail( details );

		jobSchedule = new JobSchedule( );
		// timeZoneName is copied as-is and may be null.
		jobSchedule.setTimeZoneName( timeZoneName );
		jobSchedule.setScheduleDetails( ajs );

		return jobSchedule;
	}

	public String getEndDate( ) {
		return endDate;
	}

	public String getHeadline( ) {
		return headline;
	}

	public String getInputFileId( ) {
		return inputFileId;
	}

	public String getInputFileName( ) {
		return inputFileName;

	}

	public String getJobName( ) {
		return jobName;
	}

	public String getOnceDate( ) {
		return onceDate;
	}

	public String getOnceTime( ) {
		return onceTime;
	}

	public int getPriority( ) {
		return priority;

	}

	public Query getQuery( ) {
		return query;
	}

	public String getRecurringDay( ) {
		return recurringDay;
	}

	public String getRecurringTime( ) {
		return recurringTime;
	}

	public NewFile getRequestedOutputFile( ) {
		return requestedOutputFile;
	}

	public String getScheduleType( ) {
		return scheduleType;
	}

	public String getStartDate( ) {
		return startDate;
	}

	public String getTimeZoneName( ) {
		return timeZoneName;
	}

	public void setEndDate( String endDate ) {
		this.endDate = endDate;
	}

	public void setHeadline( String headline ) {
		this.headline = headline;
	}

	public void setInputFileId( String inputFileId ) {
		this.inputFileId = inputFileId;
	}

	public void setInputFileName( String inputFileName ) {
		this.inputFileName = inputFileName;
	}

	public void setJobName( String jobName ) {
		this.jobName = jobName;
	}

	public void setOnceDate( String onceDate ) {
		this.onceDate = onceDate;
	}

	public void setOnceTime( String onceTime ) {
		this.onceTime = onceTime;
	}

	public void setPriority( int priority ) {
		this.priority = priority;
	}

	public void setQuery( Query query ) {
		this.query = query;
	}

	public void setRecurringDay( String recurringDay ) {
		this.recurringDay = recurringDay;
	}

	public void setRecurringTime( String recurringTime ) {
		this.recurringTime = recurringTime;
	}

	public void setRequestedOutputFile( NewFile requestedOutputFile ) {
		this.requestedOutputFile = requestedOutputFile;
	}

	public void setScheduleType( String scheduleType ) {
		this.scheduleType = scheduleType;
	}

	public void setStartDate( String startDate ) {
		this.startDate = startDate;
	}

	public void setTimeZoneName( String timeZoneName ) {
		this.timeZoneName = timeZoneName;
	}

	/**
	 * Filled in by invokeService from a non-null response.
	 */
	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String[] getNotifyChannelsByName( )
	{
		return notifyChannelsByName;
	}

	public String[] getNotifyGroupsByName( )
	{
		return notifyGroupsByName;
	}

	public String[] getNotifyUsersByName( )
	{
		return notifyUsersByName;
	}

	public void setNotifyChannelsByName( String[] notifyChannelsByName )
	{
		this.notifyChannelsByName = notifyChannelsByName;
	}

	public void setNotifyGroupsByName( String[] notifyGroupsByName )
	{
		this.notifyGroupsByName = notifyGroupsByName;
	}

	public void setNotifyUsersByName( String[] notifyUsersByName )
	{
		this.notifyUsersByName = notifyUsersByName;
	}

	public String getNotificationAttachment() {
		return notificationAttachment;
	}

	public boolean isNotify( )
	{
		return notify;
	}

	public void setNotificationAttachment(String notificationAttachment) {
		this.notificationAttachment = notificationAttachment;
	}

	public void setNotify( boolean notify )
	{
		this.notify = notify;
	}

	/**
	 * Defaults to true; the request comment notes that it matters when an existing inputFileId is
	 * also given.
	 */
	public Boolean getRunLatestVersion() {
		return runLatestVersion;
	}

	public void setRunLatestVersion(Boolean runLatestVersion) {
		this.runLatestVersion = runLatestVersion;
	}

}
