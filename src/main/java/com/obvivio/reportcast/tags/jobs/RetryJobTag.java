/*
 * Looks up a stored job by ID and submits it again with the same settings. The server is reached
 * through a SOAP proxy borrowed from a shared pool. doStartTag loads the localized resources,
 * optionally publishes the tag in the page context, then calls constructElements.
 * constructElements fetches the job's details and sends them back as a PrintReport request for
 * print jobs or as a SubmitJob request for all other jobs. Any failure is recorded in the
 * inherited error object instead of being thrown, and the borrowed proxy is returned to the pool
 * in every case.
 */
package com.obvivio.reportcast.tags.jobs;

import com.obvivio.activeportal.idapiadapter.ActuateAPIEx;
import com.obvivio.activeportal.utils.IdapiProxy;
import com.obvivio.activeportal.utils.IdapiProxyPool;
import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.resources.ResourceManager;
import com.obvivio.reportcast.tags.common.OutermostTag;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ActuateSoapPort;
import com.obvivio.schemas.ArchiveRule;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.ConversionOptions;
import com.obvivio.schemas.GetJobDetails;
import com.obvivio.schemas.GetJobDetailsResponse;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.PrintReport;
import com.obvivio.schemas.RetryOptions;
import com.obvivio.schemas.SubmitJob;
import com.obvivio.schemas.SubmitJobOperation;
import com.obvivio.schemas.SupportedQueryFeatures;

import java.rmi.RemoteException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

/**
* Provides information needed to retry a job.
*/
 
public class RetryJobTag extends OutermostTag {

	/**
	 * Set only through setJobID; while it is null, constructElements records an error and never
	 * contacts the server.
	 */
	private transient String sJobID = null; 
	/**
	 * Assigned in doStartTag, so constructElements relies on doStartTag having run first to read
	 * message text from it.
	 */
	private transient ResourceManager rm = null;
	
	public final void setJobID(String sJobID) {
		this.sJobID = sJobID;
	}
	
	/**
	 * The missing-ID check returns before retryJob, so no proxy is taken from the pool in that
	 * case.
	 */
	protected void constructElements() throws JspException {
		if (sJobID == null) {
			eo = new ErrorObject();
			eo.setProperty("message", rm.getString(27));
			return;
		}
		
		retryJob();
	}


	/**
	 * The volume, auth ID and locale are set on the borrowed proxy's API object before the details
	 * request is made.
	 */
	private void retryJob(){
			
		ActuateSoapPort proxyPort;
		IdapiProxy proxy = null;
		try {

			String sServerUrl = StaticFuncs.getMDSUrlWithReq(getServerURL(), (HttpServletRequest) pageContext.getRequest());
			
			proxy = (IdapiProxy) IdapiProxyPool.getInstance().getProxyObject(sServerUrl);
			ActuateAPIEx actuateAPI = proxy.getActuateAPI();
			proxyPort = proxy.getProxyPort();	

			actuateAPI.setTargetVolume(getVolume());
			actuateAPI.setAuthId(getAuthID());
			actuateAPI.setLocale(getLocale().getID());
	
			GetJobDetails jobDetails = new GetJobDetails();
			jobDetails.setJobId(sJobID);
			// Grouping and the UI_Version_2 query features are requested along with the job's
			// basic attributes.
			jobDetails.setGroupingEnabled(new Boolean(true));
			jobDetails.setSupportedQueryFeatures(SupportedQueryFeatures.UI_Version_2);
			ArrayOfString osResultDef = new ArrayOfString();
			// These names select the detail sections the server returns; both resubmit methods
			// read input detail, notify lists, printer options and more from the response, so the
			// list must keep every section they use.
			String[] uaResultDef = new String[]{"InputDetail", "DefaultOutputFileACL", "NotifyChannels", "NotifyUsers", "NotifyGroups", "PrinterOptions", "ReportParameters", "Query", "ResourceGroup", "WaitForEvent"};
			osResultDef.setString(uaResultDef);
			jobDetails.setResultDef(osResultDef);	
			GetJobDetailsResponse proxyResponse = proxyPort.getJobDetails(jobDetails);
			//now retry job using the jobDetails returned above as inputs
			// for print jobs use PrintReport 
			if ("PrintReport".equals(proxyResponse.getJobAttributes().getJobType().getValue())) {
				// The job type value must equal "PrintReport" exactly; any other value goes to the
				// SubmitJob path, where the same string becomes the operation.
				retryPrintJob(proxyResponse, proxyPort);
			} else 
				retryJob(proxyResponse, proxyPort);		
			
		}catch(Exception e){


		   // Any failure, remote or null-related, is printed and recorded in an error object, so the
		   // page does not render as if the retry had been sent.
		   e.printStackTrace();
		   eo = new ErrorObject();
		   // The message is the exception's toString, so it carries the exception class name as
		   // well as its text.
		   eo.setProperty("message", e.toString());
 
		} finally {
			// Releasing in finally returns the proxy after success, a remote error or a
			// null-related failure alike; proxy stays null only if borrowing it never completed.
			if (null != proxy) {
				IdapiProxyPool.getInstance().releaseProxyObject(proxy);
				proxy = null;
			}		
		}
	}

	/**
	 * Builds a print request from the fetched details, copying the input file, job name,
	 * notification targets, printer options, schedules, status recording and email settings, then
	 * sends it in one call.
	 */
	private void retryPrintJob(GetJobDetailsResponse jobDetails, ActuateSoapPort proxyPort) throws RemoteException {
		//retry print job

		PrintReport printReport = new PrintReport();
		printReport.setInputFileId(jobDetails.getJobAttributes().getInputFileId());
		printReport.setInputFileName(jobDetails.getJobAttributes().getInputFileName());
		printReport.setJobName(jobDetails.getJobAttributes().getJobName());
		printReport.setNotifyChannelsByName(jobDetails.getNotifyChannels());
		printReport.setNotifyUsersByName(jobDetails.getNotifyUsers());
		printReport.setOverrideRecipientPref(jobDetails.getInputDetail().getOverrideRecipientPref());
		printReport.setPrinterOptions(jobDetails.getPrinterOptions());
		printReport.setPriority(jobDetails.getJobAttributes().getPriority().intValue());
		printReport.setRecordFailureStatus(jobDetails.getInputDetail().getRecordFailureStatus());
		printReport.setRecordSuccessStatus(jobDetails.getInputDetail().getRecordSuccessStatus());
		RetryOptions retryOptions = new RetryOptions();			
		// The count and interval are copied only when present, widened to Long; if they are
		// absent, the new RetryOptions leaves them unset.
		if (jobDetails.getInputDetail().getMaxRetryCount() != null)
			retryOptions.setMaxRetryCount(new Long(jobDetails.getInputDetail().getMaxRetryCount().longValue()));
		if (jobDetails.getInputDetail().getRetryInterval() != null)
			retryOptions.setRetryInterval(new Long(jobDetails.getInputDetail().getRetryInterval().longValue()));
		retryOptions.setRetryOption(jobDetails.getInputDetail().getRetryOption());
		printReport.setRetryOptions(retryOptions);
		printReport.setSchedules(jobDetails.getSchedules());
		printReport.setSendEmailForFailure(jobDetails.getInputDetail().getSendEmailForFailure());
		printReport.setSendEmailForSuccess(jobDetails.getInputDetail().getSendEmailForSuccess());
		printReport.setSendFailureNotice(jobDetails.getInputDetail().getSendFailureNotice());
		printReport.setSendSuccessNotice(jobDetails.getInputDetail().getSendSuccessNotice());
			
		proxyPort.printReport(printReport);


	}

	/**
	 * Rebuilds a full submit request from the fetched details: job attributes and parameters, then
	 * a new output file with its archive rule and version settings, then retry and conversion
	 * options, and finally sends it.
	 */
	private void retryJob(GetJobDetailsResponse jobDetails, ActuateSoapPort proxyPort) throws RemoteException {


		//now retry job using the jobDetails returned above as inputs
		SubmitJob submitJob = new SubmitJob();
		submitJob.setAttachReportInEmail(jobDetails.getInputDetail().getAttachReportInEmail());
		submitJob.setEmailFormat(jobDetails.getInputDetail().getEmailFormat());
		submitJob.setHeadline(jobDetails.getJobAttributes().getRequestedHeadline());

		submitJob.setInputFileId(jobDetails.getJobAttributes().getInputFileId());
		submitJob.setInputFileName(jobDetails.getJobAttributes().getInputFileName());
		submitJob.setIsBundled(jobDetails.getInputDetail().getIsBundled());
		submitJob.setJobName(jobDetails.getJobAttributes().getJobName());
		submitJob.setNotifyChannelsByName(jobDetails.getNotifyChannels());
		submitJob.setNotifyUsersByName(jobDetails.getNotifyUsers());
		// The operation is parsed from the same job type string that the caller compared against
		// "PrintReport".
		submitJob.setOperation(SubmitJobOperation.fromString(jobDetails.getJobAttributes().getJobType().getValue()));
		submitJob.setOverrideRecipientPref(jobDetails.getInputDetail().getOverrideRecipientPref());
		submitJob.setParameterValueFileId(jobDetails.getJobAttributes().getParameterFileId());
		submitJob.setParameterValueFileName(jobDetails.getJobAttributes().getParameterFileName());
		submitJob.setParameterValues(jobDetails.getReportParameters());	
		submitJob.setPrinterOptions(jobDetails.getPrinterOptions());
		submitJob.setWaitForEvent(jobDetails.getWaitForEvent());
		// Priority is copied only when present, so a missing value leaves the request's default
		// untouched.
		if (jobDetails.getJobAttributes().getPriority() != null)
			submitJob.setPriority( jobDetails.getJobAttributes().getPriority().intValue());
		submitJob.setResourceGroup( jobDetails.getJobAttributes().getResourceGroup());	
		submitJob.setQuery(jobDetails.getQuery());
		submitJob.setRecordFailureStatus(jobDetails.getInputDetail().getRecordFailureStatus());
		submitJob.setRecordSuccessStatus(jobDetails.getInputDetail().getRecordSuccessStatus());
			
		NewFile newFile = new NewFile();
		// The input file's extension drives both the output name and whether conversion options
		// are sent.
		String inFileExt = StaticFuncs.getFileExtension(jobDetails.getJobAttributes().getInputFileName());
		String outFileName = jobDetails.getJobAttributes().getRequestedOutputFileName();
		String convertFormat = null; 
		// The conversion format stays null when the job had no conversion options, and that rules
		// out the rox branches below.
		if (jobDetails.getInputDetail().getConversionOptions() != null) {
			convertFormat = jobDetails.getInputDetail().getConversionOptions().getFormat();
		}
		//only when input is rox
		if (inFileExt.equalsIgnoreCase("rox") && convertFormat != null ) {  
			// Only a rox input with a conversion format gets the requested output name passed
			// through stripFileExtension with ".roi" appended; for example, an input named
			// "sales.rox" with no conversion format keeps the requested output name unchanged.
			newFile.setName(StaticFuncs.stripFileExtension(outFileName) + ".roi");
		} else 
			newFile.setName(outFileName);
		newFile.setACL(jobDetails.getDefaultOutputFileACL());	
		ArchiveRule archiveRule = new ArchiveRule();
		// The archive rule is rebuilt field by field from the input detail, and the expiration age
		// is copied only when present.
		archiveRule.setArchiveOnExpiration(jobDetails.getInputDetail().getArchiveOnExpire());
		if (jobDetails.getInputDetail().getExpirationAge() != null)
			archiveRule.setExpirationAge(new Long(jobDetails.getInputDetail().getExpirationAge().longValue()));
		archiveRule.setExpirationTime(jobDetails.getInputDetail().getExpirationDate());
		String fileType = "";		
		archiveRule.setFileType(fileType);
		archiveRule.setIsInherited(jobDetails.getInputDetail().getArchiveRuleInherited());
		archiveRule.setNeverExpire(jobDetails.getInputDetail().getNeverExpire());			
		newFile.setArchiveRule(archiveRule);
		// The maximum version count is set only when the original job had one.
		if (jobDetails.getInputDetail().getOutputMaxVersion() != null)
			newFile.setMaxVersions(new Long(jobDetails.getInputDetail().getOutputMaxVersion().longValue()));
		newFile.setReplaceExisting(jobDetails.getInputDetail().getReplaceLatestVersion());
		newFile.setVersionName(jobDetails.getInputDetail().getOutputFileVersionName());		
		submitJob.setRequestedOutputFile(newFile);	
		RetryOptions retryOptions = new RetryOptions();			
		if (jobDetails.getInputDetail().getMaxRetryCount() != null)
			retryOptions.setMaxRetryCount(new Long(jobDetails.getInputDetail().getMaxRetryCount().longValue()));
		if (jobDetails.getInputDetail().getRetryInterval() != null)
			retryOptions.setRetryInterval(new Long(jobDetails.getInputDetail().getRetryInterval().longValue()));
		retryOptions.setRetryOption(jobDetails.getInputDetail().getRetryOption());
		submitJob.setRetryOptions(retryOptions);	
		// This repeats the rox-and-format test used for the output name, so the output is named
		// .roi exactly when conversion options are sent; the format read below is known to be
		// non-null here.
		if (inFileExt.equalsIgnoreCase("rox") && convertFormat != null ) {  
			ConversionOptions convertOption = new ConversionOptions();
			// Each keep-ROI flag is copied only when set, leaving it unset on the new options
			// otherwise.
			if (jobDetails.getInputDetail().getConversionOptions().getKeepROIIfSucceeded() != null)
				convertOption.setKeepROIIfSucceeded(jobDetails.getInputDetail().getConversionOptions().getKeepROIIfSucceeded());
			if (jobDetails.getInputDetail().getConversionOptions().getKeepROIIfFailed() != null)
				convertOption.setKeepROIIfFailed(jobDetails.getInputDetail().getConversionOptions().getKeepROIIfFailed());
			convertOption.setFormat(jobDetails.getInputDetail().getConversionOptions().getFormat());
			submitJob.setConversionOptions(convertOption);
		}
		submitJob.setRunLatestVersion(jobDetails.getJobAttributes().getRunLatestVersion());	
		submitJob.setSendEmailForFailure(jobDetails.getInputDetail().getSendEmailForFailure());
		submitJob.setSendEmailForSuccess(jobDetails.getInputDetail().getSendEmailForSuccess());
		submitJob.setSendFailureNotice(jobDetails.getInputDetail().getSendFailureNotice());
		submitJob.setSendSuccessNotice(jobDetails.getInputDetail().getSendSuccessNotice());

		// The remote call's result is not kept; a RemoteException propagates to retryJob's catch
		// and becomes the error message.
		proxyPort.submitJob(submitJob);
	}


	public int doStartTag() throws JspException {
		// Resources are loaded before constructElements because its missing-ID path reads a
		// message from rm.
		rm = StaticFuncs.getResources(this.getClass(), this.getLocale());
		
		if(getId() != null)
		{
	  		// The tag is stored under its id before constructElements runs, so the attribute
	  		// refers to this same object whose state is filled in afterwards.
	  		StaticFuncs.setAttribute(pageContext, getId(), this);
		}
		constructElements();
		return 6;
	}
}
