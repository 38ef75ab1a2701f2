/*
 * Turns a submitted job form into one SubmitJob request for the report server and sends it through
 * the inherited proxy. setActionForm must run first, because invokeService reads every field from
 * that form and returns null when it holds no input file. invokeService reads the session user's
 * locale, time zone and home folder, then fills in the parts of the request in turn: input
 * version, output file, archive rule, operation, schedule, parameters, notification and conversion
 * options. It stores the locale's date and time patterns in fields, and formatDate and formatTime
 * later read those fields to turn form values into XML schedule dates and times. The request is
 * sent only after the output privilege step reports no error or error key 3072.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.SubmitJobActionForm;
import com.obvivio.common.util.AcLocale;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.dstruct.FileType;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.AbsoluteDate;
import com.obvivio.schemas.ArchiveRule;
import com.obvivio.schemas.ArrayOfJobScheduleDetail;
import com.obvivio.schemas.ArrayOfParameterValue;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.ConversionOptions;
import com.obvivio.schemas.Daily;
import com.obvivio.schemas.JobSchedule;
import com.obvivio.schemas.JobScheduleDetail;
import com.obvivio.schemas.JobScheduleDetailScheduleType;
import com.obvivio.schemas.Monthly;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.SubmitJob;
import com.obvivio.schemas.SubmitJobOperation;
import com.obvivio.schemas.SubmitJobResponse;
import com.obvivio.schemas.Weekly;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.struts.action.ActionForm;

/**
 * Adapter for issuing the underlying submitJob() API.
 * Builds the appropriate structure based on what is being passed by
 * the job adapter.
 *
 */
public class AcSubmitJobAdapter extends IPortalBaseJobAdapter
{
		/**
		 * Filled by invokeService from the session locale (pattern style 3), or by setDatePattern;
		 * formatDate reads it, so a schedule built before either of these runs gets a null
		 * pattern.
		 */
		private String datePattern;
		private AcLocale locale;
		private String timePattern;

		/**
		 * Set through setActionForm; invokeService dereferences it at once, so it must be set
		 * before the service is invoked.
		 */
		SubmitJobActionForm form = null;

		/**
		 * Sets the ActionForm associated with this service
		 */
		public void setActionForm(ActionForm form) {
			// The cast throws ClassCastException for any form other than a SubmitJobActionForm.
			this.form = (SubmitJobActionForm) form;
		}

		/**
		 * Call the underlying web service corresponding to the action
		 */
		protected Object invokeService() throws RemoteException {
			// Without an input file no request is built or sent, and the caller receives null.
			String sInputFileName = form.getInputfile();
         	if (sInputFileName == null) {
         	    return null;
         	}
			// The locale patterns must be cached here, before the schedule code below calls
			// formatDate and formatTime, which read these fields.
			UserInfoBean info = m_requestHandler.getUserInfoBeanFromSession();
			AcLocale acLocale = info.getAcLocale();
			locale = acLocale;
			this.datePattern = acLocale.getDatePattern(3);
			this.timePattern = acLocale.getTimePattern(3);

			FileType fileType = StaticFuncs.getFileType(sInputFileName, info.getServerurl(),
                                                        info.getVolume(), info.getAuthid(), info.getAcLocale());

			SubmitJob submitJobReq = new SubmitJob();
			SubmitJobResponse submitJobResp = null; //response.

			submitJobReq.setJobName(form.getJobName());
			submitJobReq.setHeadline(form.getHeadline());
			submitJobReq.setPriority(form.getPriority());
			
			String exeVersionOption = form.getExeVersionOption();
			String strInput = sInputFileName;
			// With no version option, the latest version runs unless the file name already carries
			// a version. With any option other than "latest", the version is rebuilt from the
			// form: if stripVersionNumber gives "/r/sales.rox" and the number is "5", the input
			// becomes "/r/sales.rox;5" and runLatestVersion is FALSE.
			Boolean runLatestVersion = Boolean.TRUE;
			if (exeVersionOption == null){
				String strVersion = StaticFuncs.getVersionFromFilename(sInputFileName);
				runLatestVersion = ((strVersion != null) && (strVersion.length() > 0) ? Boolean.FALSE : Boolean.TRUE);
			} else if (exeVersionOption != null){
				String exeVersionNum = form.getExeVersionNum();
				if (exeVersionOption.equalsIgnoreCase("latest") == false){
				  runLatestVersion = Boolean.FALSE;
				  strInput = StaticFuncs.stripVersionNumber(sInputFileName);
				  strInput += ";" + exeVersionNum;
				}  
			}
			submitJobReq.setInputFileName(strInput);
			submitJobReq.setRunLatestVersion(runLatestVersion);
			
			NewFile requestedOutputFile = new NewFile();

			String sOutputFileName = form.getOutputName();

			String inputFileExtension = StaticFuncs.getFileExtension(sInputFileName);
			// Both checks also look at the dependent file type, so a job whose dependent file is
			// of either kind counts as one here; these flags only take part in the
			// conversion-options test near the end.
			boolean javaDoc = Utility.isJavaDocument(inputFileExtension) ||
									Utility.isJavaDocument(form.getDependentFileType());
			boolean onSS= Utility.isOldeSSDocument(inputFileExtension) ||
									 Utility.isOldeSSDocument(form.getDependentFileType());
			fileType.getOutputType();

			// A conversion extension on the form takes precedence over the output format; the
			// result names the output file, sets the archive rule's file type and is compared with
			// the output format later.
			String outputExt;
			if (form.getConversionFileExtension() == null) {
				outputExt = form.getOutputFormat();
			} else {
				outputExt = form.getConversionFileExtension();
			}


			// With no output name, ROV inputs get ".roi" and executables get the chosen extension
			// in place of their own, e.g. "/r/a.rov" becomes "/r/a.roi". Any other input keeps a
			// null output name.
			if(sOutputFileName == null) { //no output name supplied
			  if(fileType.isROV() == true) {
					sOutputFileName = StaticFuncs.stripFileExtension(sInputFileName) + ".roi";
			  }
			  else if (outputExt.length() > 0 && fileType.isExecutable() == true){
					sOutputFileName = StaticFuncs.stripFileExtension(sInputFileName) + "." + outputExt;
			  }
			} else { //output name supplied, but not an extension...

				sOutputFileName = sOutputFileName + "." + outputExt;
			}

			String tmpFolder = null, tmpRadio = null;
			String requestedOutputPath = null, requestedOutputFolder = null;
			tmpRadio = form.getFolderType();
			// The folder choice decides both the full output path and the folder later passed to
			// the privilege step. An unknown folder type leaves the path null and the folder
			// unchanged.
			if (tmpRadio!=null){
				if (tmpRadio.equalsIgnoreCase("absolute")) {
					tmpFolder = form.getAbsFolder();
					if(tmpFolder != null) {
						// An empty absolute folder becomes "/".
						if(!tmpFolder.endsWith("/"))
						  tmpFolder = tmpFolder + "/";
						requestedOutputPath = tmpFolder + sOutputFileName;
					}
				} else if (tmpRadio.equalsIgnoreCase("personal")) {
					// A home folder is forced to start and end with "/", e.g. "users/ann" becomes
					// "/users/ann/", and any folder part of the output name is dropped before the
					// two are joined.
					tmpFolder = info.getHomefolder();
					if(tmpFolder == null) tmpFolder = "/";
					if(!tmpFolder.endsWith("/"))
						tmpFolder = tmpFolder + '/';
					if(!tmpFolder.startsWith("/"))
						tmpFolder = '/' + tmpFolder;
					requestedOutputPath = tmpFolder + StaticFuncs.stripFolderName(sOutputFileName, "/");
				}
				requestedOutputFolder = tmpFolder;
				requestedOutputFile.setName(requestedOutputPath);
			} else {  // For output file name on the query options page...
				// Here the output name is used as given, and its folder part is derived from it;
				// the NewFile name is not set on this branch.
				requestedOutputPath = sOutputFileName;
				requestedOutputFolder = StaticFuncs.getFolderFromFilename(requestedOutputPath);
			}

			//get output properties...
			requestedOutputFile.setVersionName(form.getVersionName());

			// Integer.parseInt throws NumberFormatException when the version count is not numeric.
			if(form.isKeep() == true && form.getNumVersions() != null) {
				requestedOutputFile.setMaxVersions((long) Integer.parseInt(form.getNumVersions()));
			}

			String sIfExists = form.getIfExists();
			// Values other than "create" or "replace" leave the replace setting on the NewFile
			// untouched.
			if(sIfExists != null) {
				if(sIfExists.compareToIgnoreCase("create") == 0)
					requestedOutputFile.setReplaceExisting(Boolean.FALSE);
				else if(sIfExists.compareToIgnoreCase("replace") == 0)
					requestedOutputFile.setReplaceExisting(Boolean.TRUE);
			}


			String sExpiryPolicy = form.getArchivePolicy();
			// An archive rule is attached only for the "age" and "date" policies; any other policy
			// leaves the output file without one.
			if( sExpiryPolicy != null &&
				( sExpiryPolicy.equalsIgnoreCase("age")
				|| sExpiryPolicy.equalsIgnoreCase("date") ) ) {
				ArchiveRule archiveRule = new ArchiveRule();
				archiveRule.setFileType(outputExt);
				if(sExpiryPolicy.equalsIgnoreCase("age")) {
					if(form.getExpireAge() != null) {
						// Long.valueOf throws NumberFormatException for a non-numeric age; a null
						// age gives a rule with no expiration age.
						archiveRule.setExpirationAge(Long.valueOf(form.getExpireAge()));
					}
				}
				else if(sExpiryPolicy.equalsIgnoreCase("date") ){
                    AcLocale l = info.getAcLocale();
                    String ds = l.getDatePattern(3);
                    String ts = l.getTimePattern(3);
                    AcTimeZone tz = info.getTimezone();
                    // The form's expiry date and time are converted from the user's time zone to
                    // UTC and then joined into a "dateTtime" string; the time is appended only
                    // when a date was produced, so a missing date leaves the string null.
                    Date[] dt = StaticFuncs.convertTZtoUTC(form.getExpireDate(), ds, form.getExpireTime(), ts, tz, l);
					String strExpRunOn = null;
					if (form.getExpireDate()!=null && dt[0]!=null){
						strExpRunOn = StaticFuncs.getXmlDate(dt[0],l);
						if (form.getExpireTime()!=null && dt[1]!=null) {
							strExpRunOn += "T" + StaticFuncs.getXmlTime(dt[1],l);
						}
					}

					Calendar cal = parseXmlDateAsUtc(strExpRunOn);
					// Expiration time and archive-before-delete are set only when a Calendar comes
					// back; the rule is still attached without them.
					if (cal != null) {
						archiveRule.setExpirationTime( cal );
						archiveRule.setArchiveOnExpiration(form.isArchiveBeforeDelete());
					}
				}
				requestedOutputFile.setArchiveRule(archiveRule);
			}

			//Setup the job type
			if (StaticFuncs.isJavaDocument(StaticFuncs.getFileExtension(sInputFileName))) {
				submitJobReq.setOperation(SubmitJobOperation.ConvertReport);
			} else {
				submitJobReq.setOperation(SubmitJobOperation.RunReport);
			}
			
			String scheduleType = form.getScheduleType(); 
			// A null or "immediate" schedule type sends no schedule. Any other type sends exactly
			// one detail, even a type that is neither "once" nor "recurring", whose detail has no
			// schedule type set.
			if (scheduleType!=null && scheduleType.equalsIgnoreCase("immediate") == false) {
				JobScheduleDetail[] detail = new JobScheduleDetail[1];
				detail[0] = new JobScheduleDetail();
				
				if ( scheduleType.equalsIgnoreCase("once") ) {
				  detail[0].setScheduleType(JobScheduleDetailScheduleType.AbsoluteDate);
				  AbsoluteDate absoluteDate = new AbsoluteDate();
				  // formatDate and formatTime read the patterns cached at the start of
				  // invokeService.
				  absoluteDate.setRunOn( formatDate(form.getOnceDate()) );
				  absoluteDate.setOnceADay( formatTime(form.getOnceTime()) );
				  detail[0].setAbsoluteDate(absoluteDate);
				} else if ( scheduleType.equalsIgnoreCase("recurring") ){
				  String recurringDay = form.getRecurringDay();
				  if ( recurringDay != null ){
					if (recurringDay.equalsIgnoreCase("CH_EVERY_DAY") ) {
					  detail[0].setScheduleType(JobScheduleDetailScheduleType.Daily);
					  Daily daily = new Daily();
					  daily.setFrequencyInDays(1);
					  daily.setOnceADay(formatTime(form.getRecurringTime()));
					  detail[0].setDaily(daily);
					} else if(recurringDay.equalsIgnoreCase("CH_FIRST_DAY_OF_MONTH")) {
					  detail[0].setScheduleType(JobScheduleDetailScheduleType.Monthly);
					  Monthly monthly = new Monthly();
					  monthly.setFrequencyInMonths(1);
					  monthly.setOnDay(1);
					  monthly.setOnceADay(formatTime(form.getRecurringTime()));
					  detail[0].setMonthly(monthly);
					} else if(recurringDay.equalsIgnoreCase("CH_LAST_DAY_OF_MONTH")) {
					  detail[0].setScheduleType(JobScheduleDetailScheduleType.Monthly);
					  Monthly monthly = new Monthly();
					  monthly.setFrequencyInMonths(1);
					  // The last-day choice is sent as day 0 and the first-day choice as day 1;
					  // both repeat every month at the recurring time.
					  monthly.setOnDay(0);
					  monthly.setOnceADay(formatTime(form.getRecurringTime()));
					  detail[0].setMonthly(monthly);
					} else {
					  // Every other recurring value falls through to a weekly schedule; a value
					  // not matched below leaves runOn unset.
					  detail[0].setScheduleType(JobScheduleDetailScheduleType.Weekly);
					  Weekly weekly = new Weekly();
					  weekly.setFrequencyInWeeks(1);
					  if ( recurringDay.equalsIgnoreCase("CH_MONDAYS") ) { weekly.setRunOn("Mon");
					  } else if ( recurringDay.equalsIgnoreCase("CH_TUESDAYS") ){ weekly.setRunOn("Tue");
					  } else if ( recurringDay.equalsIgnoreCase("CH_WEDNESDAYS") ){ weekly.setRunOn("Wed");
					  } else if ( recurringDay.equalsIgnoreCase("CH_THURSDAYS") ){ weekly.setRunOn("Thu");
					  } else if ( recurringDay.equalsIgnoreCase("CH_FRIDAYS") ){ weekly.setRunOn("Fri");
					  } else if ( recurringDay.equalsIgnoreCase("CH_SATURDAYS") ){ weekly.setRunOn("Sat");
					  } else if ( recurringDay.equalsIgnoreCase("CH_SUNDAYS") ){ weekly.setRunOn("Sun");
					  } else if ( recurringDay.equalsIgnoreCase("CH_WEEKDAYS") ){ weekly.setRunOn("Mon,Tue,Wed,Thu,Fri");
					  }
					  weekly.setOnceADay(formatTime(form.getRecurringTime()));
					  detail[0].setWeekly(weekly);
					}
 				  }
				  // Start and end dates are applied only for recurring schedules, not for "once".
				  if (form.isUseStartDateTime()){
					detail[0].setScheduleStartDate(formatDate(form.getStartDate()));
				  }
				  if (form.isUseEndDateTime()){
				    detail[0].setScheduleEndDate(formatDate(form.getEndDate()));
				  }
				} 


				ArrayOfJobScheduleDetail schedDetails = new ArrayOfJobScheduleDetail();
				schedDetails.setJobScheduleDetail(detail);
				JobSchedule schedule = new JobSchedule();

				//default timezone
				String tzId = "America/Los_Angeles";
				AcTimeZone tz = info.getTimezone();
				if ( tz != null ){
					tzId = tz.getID();
					if ( tzId == null || tzId.length()<=0 ){
						tzId = "America/Los_Angeles";
					}
				}

				schedule.setTimeZoneName(tzId);
				schedule.setScheduleDetails(schedDetails);
				submitJobReq.setSchedules(schedule);  // schedule
			}

			com.obvivio.schemas.ArrayOfParameterValue aopv = null;
			if(form.getParameters() != null) {
				aopv = constructParameters(form.getStructureNames(), form.getParameters(), m_requestHandler, form.getParameterDefinitions() );
			}

			//process conversion parameters, if any...
			if ( form.getConvParameters() != null ){
			  // Conversion parameters come after the report parameters. Those with a null value
			  // are dropped while all report parameters are kept, so 3 report values plus 2
			  // conversion values, one of them null, give 4 values.
			  ParameterValue[] convParmValues = null;
			  convParmValues = constructParameters(null, form.getConvParameters(), m_requestHandler, form.getConvParameterDefinitions() ).getParameterValue();

			  ParameterValue[] joinedParmList = null; 
			  ArrayList tempList = new ArrayList();
			  if ( aopv != null ){
			  	ParameterValue[] mainParmValues = aopv.getParameterValue();
			  	for (int i=0; i<mainParmValues.length; i++){
			  	  tempList.add(mainParmValues[i]);
			  	}
			   }
			   else {
			  	aopv = new ArrayOfParameterValue();
			   }

			   /* Add in the parms from the conversion options */
			   for (int i=0; i<convParmValues.length; i++){
				 if ( convParmValues[i].getValue() != null ){
			  	   tempList.add(convParmValues[i]);
			  	 }
			   }

			   joinedParmList = (ParameterValue[]) tempList.toArray( new ParameterValue[tempList.size()] );
			   aopv.setParameterValue(joinedParmList);

			}

			// No parameter array is sent when the form has neither report nor conversion
			// parameters.
			if (aopv != null) submitJobReq.setParameterValues(aopv);

			String [] userNames = form.getNotifyUsersByName();
			if (userNames != null){
			  ArrayOfString auserNames = new ArrayOfString();
			  auserNames.setString(userNames);
			  submitJobReq.setNotifyUsersByName(auserNames);
			}
			String [] groups = form.getNotifyGroupsByName();
			if (groups != null){
			  ArrayOfString agroups = new ArrayOfString();
			  agroups.setString(groups);
			  submitJobReq.setNotifyGroupsByName(agroups);
			}
			String [] channels = form.getNotifyChannelsByName();
			if (channels != null){
			  ArrayOfString achannels = new ArrayOfString();
			  achannels.setString(channels);
			  submitJobReq.setNotifyChannelsByName(achannels);
			}

			boolean bSuccess = false;
			// Notification fields are sent only when the form supports notification. The session
			// properties "successnotice" and "failurenotice" go through Boolean.valueOf, so any
			// text other than "true" in any letter case gives FALSE.
			if (form.isNotificationSupported()) {
				submitJobReq.setOverrideRecipientPref(Boolean.TRUE);
				if(form.isNotify() == true) {
				  submitJobReq.setSendEmailForSuccess(Boolean.TRUE);
				  submitJobReq.setSendEmailForFailure(Boolean.TRUE);

				  String notificationAttachment = form.getNotificationAttachment();
				  // A null attachment choice also passes this test, since only "no" is excluded;
				  // bSuccess records that a report is attached in the email.
				  if( !"no".equalsIgnoreCase(notificationAttachment) ) {
					bSuccess = true;
					submitJobReq.setAttachReportInEmail(Boolean.TRUE);
					submitJobReq.setEmailFormat(form.getNotificationAttachment());
				  }
				} else {
				  submitJobReq.setSendEmailForSuccess(Boolean.FALSE);
				  submitJobReq.setSendEmailForFailure(Boolean.FALSE);
				}

				String successnotice = info.getProperty("successnotice");
				if (successnotice!=null){
				  submitJobReq.setSendSuccessNotice(Boolean.valueOf(successnotice));
				}

				String failurenotice = info.getProperty("failurenotice");
				if (failurenotice!=null){
				  submitJobReq.setSendFailureNotice(Boolean.valueOf(failurenotice));
				}
			}

			// Options are built for non-datamart inputs whose output format is supported, but they
			// are attached only when the input is neither kind flagged above and no email
			// attachment is chosen, or the output format differs from outputExt ignoring case.
			// Example: attachment on, format "PDF" and extension "pdf" leaves them off the
			// request.
			ConversionOptions conversionOptions = null;
			if (StaticFuncs.isDataMartFile(inputFileExtension) != true &&
				form.getOutputFormatSupported()){

				conversionOptions = new ConversionOptions();
				String outputFormat = form.getOutputFormat();
				conversionOptions.setFormat(outputFormat);
				conversionOptions.setKeepROIIfSucceeded(form.getKeepROIIfSucceeded());
				conversionOptions.setKeepROIIfFailed(form.getKeepROIIfFailed());

				if ( javaDoc == false && onSS == false &&
					 ( bSuccess == false ||
					   (bSuccess == true && !outputFormat.equalsIgnoreCase(outputExt) ) ) ){
				  submitJobReq.setConversionOptions(conversionOptions);
				}
			}
			submitJobReq.setIsBundled(Boolean.FALSE);
			// The output format is passed only when conversion options were built, even if they
			// were not attached to the request.
			m_errorObj = setOutputFilePrivilege( requestedOutputFile, requestedOutputPath,
								requestedOutputFolder,
								(conversionOptions==null ? null : form.getOutputFormat() ),
								form.getPrivilegeType());
			// With any error other than key 3072 the job is not submitted and null is returned;
			// the caller reads m_errorObj for the cause. With key 3072 the form's privilege type
			// is set to "latest" and the job is still sent.
			if (m_errorObj == null 
			    || (m_errorObj != null && "3072".equals(m_errorObj.getKey()))){ // couldn't set privs
			    if ((m_errorObj != null) && "3072".equals(m_errorObj.getKey())){
			      form.setPrivilegeType("latest");
			    }
				submitJobReq.setRequestedOutputFile(requestedOutputFile);
				submitJobResp = proxy.getProxyPort().submitJob(submitJobReq);
			}

			return submitJobResp;
		}

		/**
		 * These accessors expose the locale state cached by invokeService; the setters let a
		 * caller supply patterns before calling formatDate or formatTime without going through
		 * invokeService.
		 */
		public String getDatePattern()
		{
			return datePattern;
		}

		public AcLocale getLocale()
		{
			return this.locale;
		}

		public String getTimePattern()
		{
			return timePattern;
		}

		public void setDatePattern(String s)
		{
			datePattern = s;
		}

		public void setLocale(AcLocale acLocale)
		{
			this.locale = acLocale;
		}

		public void setTimePattern(String s)
		{
			timePattern = s;
		}

	/**
	 * Converts a form date into XML date form using the cached date pattern and locale, so the
	 * result depends on whichever locale invokeService or setLocale stored last.
	 */
	public String formatDate(String datetime){
		return StaticFuncs.getDateAsXml(datetime, datePattern, this.locale);
	}

	/**
	 * Same as formatDate but for times, using the cached time pattern.
	 */
	public String formatTime(String time){
		return StaticFuncs.getTimeAsXml(time, timePattern, this.locale);
	}



}
