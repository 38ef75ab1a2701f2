/*
 * Handles each post of a multi-tab query wizard whose state lives in a CreateQueryBean kept in the
 * HTTP session. execute moves between tabs and loads a new bean when none exists or the data
 * source changes. It can copy an existing job's settings in through applyJobDetails, and it merges
 * the posted form into the bean under a Struts transaction token. On a run, preview or job request
 * it validates parameters, then either submits the query as a job and opens a confirmation popup,
 * or runs it and shows the result. applyRequestParameters turns raw "__"-prefixed request
 * parameters into job settings, and getLabel renders group tree cells for the view.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.CreateQueryBean;
import com.obvivio.activeportal.beans.TableParameterListBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.control.HtmlTreeNode;
import com.obvivio.activeportal.forms.QueryActionForm;
import com.obvivio.activeportal.forms.SubmitJobActionForm;
import com.obvivio.activeportal.idapiadapter.AcGetJobDetailsAdapter2;
import com.obvivio.activeportal.idapiadapter.AcSubmitQueryAdapter;
import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.common.AcConstants;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.ParamHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.ArchiveRule;
import com.obvivio.schemas.ArrayOfJobScheduleDetail;
import com.obvivio.schemas.Daily;
import com.obvivio.schemas.JobInputDetail;
import com.obvivio.schemas.JobProperties;
import com.obvivio.schemas.JobSchedule;
import com.obvivio.schemas.JobScheduleDetail;
import com.obvivio.schemas.JobScheduleDetailScheduleType;
import com.obvivio.schemas.Monthly;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.Weekly;

import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AcRunQueryAction extends AcCreateQueryAction
{
    private static final boolean disabledFlag = false;
    /**
     * Wizard tab keys in display order; the "finish" button jumps straight to the last entry, the
     * run tab.
     */
    public static final String[] TABNAME_KEYS = 
    { 
    	"content","sorting","filters","run.finish" 
    };
    /**
	 * This holds the name of the createQueryBean we use in the Session.
	 */
	public String CREATEQUERYBEAN_KEY = "createQueryBean";
	
    
    public static final String[] stringArray = new String[0];
    public static final String AVAILABLECOLUMNS_KEY = "availableColumns";
    public static final String SELECTEDCOLUMNS_KEY = "selectedColumns";
    
    
    
    /**
     * Shared forward to the job status page, returned instead of a mapping forward when a job
     * request submits the query as a job.
     */
    private static ActionForward submitJobStatusForward = new ActionForward("/iportal/activePortal/private/newrequest/submitjobstatus.jsp");
    
    
    /**
     * Process request parameters.
     * @param request
     * @param response
     * @return The forward to continue with.
     * @throws IOException 
     * @throws ServletException 
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		// Wraps the request for parameter lookup and session access; every return path below calls
		// release on it first.
		AcRequestHandlerBean request_handler = new AcRequestHandlerBean();
    	request_handler.setRequest(request);
    	
    	MessageItem error = null;
    	// Stores the request in the inherited currentRequest holder so that getLabel, which
    	// receives no request, can still reach the message resources.
    	currentRequest.set(request);
    	
    	// Common handler
    	String forwardName = commonActionOperations(request_handler, response);
    	if (forwardName != null) {
    		request_handler.release();
    		return mapping.findForward(forwardName);
    	}
    	
    	HttpSession session = request.getSession();
    	UserInfoBean userInfo = request_handler.getUserInfoBeanFromSession();
    	QueryActionForm queryActionForm = (QueryActionForm) form;
    	CreateQueryBean createQueryBean = (CreateQueryBean) session.getAttribute(CREATEQUERYBEAN_KEY);
    	queryActionForm.setNotificationSupported(userInfo.getFeatureOptionsBean().isSelfNotificationWithAttachmentSubfeature());
		
		// When getApplicationType returns 1, notification support is switched on whatever the
		// feature option above said.
		if (StaticFuncs.getApplicationType() == 1)
			queryActionForm.setNotificationSupported(true);
    	
    	String jobType = request_handler.getParameterFromHttpRequest("jobType", null);
    	// Any jobType value marks a direct job request; only "async", in any case, also makes it a
    	// submitted job further down.
    	boolean jobExecuted = null != jobType;

    	
    	 // run after clicking run button in expanded view tab or preview button
    	boolean getData = (null != request_handler.getParameterFromHttpRequest("run", null ))
        		|| (null != request_handler.getParameterFromHttpRequest("preview", null ) );
    	
    	// executeQuery asks for a full run from the wizard, while run or preview (getData) ask for
    	// data to be fetched and shown.
    	boolean runForward = null != request_handler.getParameterFromHttpRequest("executeQuery", null);
    	boolean forwardSecondToLastTab = true;
    	// A continueExecute of "true" is the answer to the confirmation prompt: it forces a run
    	// and clears forwardSecondToLastTab, which later stops the prompt from being shown again.
    	if ("true".equalsIgnoreCase(request_handler.getParameterFromHttpRequest("continueExecute", null)))
    	{
    		forwardSecondToLastTab = false;
    		runForward = true;
    	}
    	
		boolean updateJob = "update".equalsIgnoreCase(request_handler.getParameterFromHttpRequest("action", null));
		
		String cancelSubmission = request_handler.getParameterFromHttpRequest("cancel", null);
		// Cancelling drops the wizard state from the session, so the next visit loads a fresh
		// bean.
		if (null != cancelSubmission)
		{
			session.removeAttribute(CREATEQUERYBEAN_KEY);
			request_handler.release();
			return mapping.findForward("cancel");
		}
		
		
		
		
		
		// Tab navigation applies only when wizard state already exists; back and next step through
		// the bean's displayed tabs, and back wins when several buttons are posted.
		if (createQueryBean != null)
		{
	        if (null != request_handler.getParameterFromHttpRequest("back", null))
	        	moveToPreviousTab(queryActionForm, createQueryBean.getDisplayedTabs());
	        else if (null != request_handler.getParameterFromHttpRequest("next", null))
	        	moveToNextTab(queryActionForm, createQueryBean.getDisplayedTabs());
	        else if (null != request_handler.getParameterFromHttpRequest("finish", null))
	        	queryActionForm.setLoadTab(TABNAME_KEYS[TABNAME_KEYS.length - 1]);
		}
	    
		
		
		
		queryActionForm.fixUTF8();
        	
        // Apply common changes common to both the wizard and non-wizard states
        loadExecutableParameters(queryActionForm, request_handler, createQueryBean);

        
        
        
        
        
        String dataSourceName = queryActionForm.getDataSourceName();
        String dataSourceId = queryActionForm.getDataSourceId();
        

        String jobId = queryActionForm.getJobId();
        AcGetJobDetailsAdapter2 jobDetails = null;
        
        // Editing an existing job: its details are fetched from the server, any fetch error is
        // kept for the check below, and the job's input file name replaces the data source name
        // taken from the form.
        if (jobId != null)
        {
        	jobDetails = new AcGetJobDetailsAdapter2();
        	jobDetails.setJobId(jobId);
        	jobDetails.setParameterHandler(request_handler);
        	jobDetails.execute();
        	error = jobDetails.getErrorObj();
        	
        	JobProperties props = jobDetails.getJobAttributes();
        	if (props != null)
        		dataSourceName = props.getInputFileName();
        }
        
        
        
        
		// This will return true if we are changing datasources
        if (isSourceMissing(dataSourceId, dataSourceName, createQueryBean, true))
        	createQueryBean = null;
        
        
        // A job-detail error takes precedence; the missing-source check runs only when there is
        // none.
        if (null == error){
            error = checkMissingSource(createQueryBean, dataSourceName, dataSourceId);
        }        
        if (error != null)
        {
        	request.setAttribute("__ERROR__MESSAGE", error);
        	request_handler.release();
			return mapping.findForward("error");
        }
        
        
        
       // No usable bean: the query for the data source is loaded into the session and given user
       // defaults.
       if(null == createQueryBean)
        {
            boolean autoSubmit = true;
            // submitQuery "true" or "false" decides whether the query is submitted as a job; any
            // other or missing value gives true only on the "/query/submit" mapping path. Example:
            // path "/query/run" with no submitQuery gives false.
            boolean defaultEnableAsyncExecution = "/query/submit".equals(mapping.getPath());
            
            String submit = request_handler.getParameterFromHttpRequest("submitQuery", null);
            if ("false".equals(submit))
            	autoSubmit = false;
            else if ("true".equals(submit))
            	autoSubmit = true;
            else
            	autoSubmit = defaultEnableAsyncExecution;
            
            
            error = loadQueryIntoSession(session, request_handler, dataSourceName, dataSourceId, jobId, autoSubmit, true);
            
            if (error != null){
            	request.setAttribute("__ERROR__MESSAGE", error);
            	// For a load failure the error page also carries a redirect URL to the query close
            	// page.
            	error.setRedirectURL(request.getContextPath() + "/iportal/activePortal/private/query/close.jsp");
            	request_handler.release();
            	return mapping.findForward("error");
            }
            
            // loadQueryIntoSession stores the bean in the session rather than returning it, so it
            // is read back here.
            createQueryBean = (CreateQueryBean) session.getAttribute(CREATEQUERYBEAN_KEY);

			
			boolean enableSubscriptionOnSuccess = userInfo.isEmailForSuccess();
			boolean enableSubscriptionOnFailure = userInfo.isEmailForFailure();
			
			// Notification is enabled if the user wants mail on either success or failure.
			createQueryBean.setNotify(enableSubscriptionOnSuccess || enableSubscriptionOnFailure);
			
			
			
			// Only when the user's attachdoc property reads as true does the first of the form's
			// notification types become the attachment type.
			if(Boolean.valueOf(userInfo.getProperty("attachdoc"))){
				createQueryBean.setNotificationAttachment(queryActionForm.getNotificationTypes()[0]);
			}
			
            // Set groups to an updated copy of its original state
            createQueryBean.refreshGroups();
            createQueryBean.refreshSummaryColumns();
            createQueryBean.refreshSortColumns();
			
			

			// Users with a home folder default to their personal folder for output; job details
			// applied next can override this.
			if (userInfo.isHomeFolderSet())
				createQueryBean.setDocumentOutputLocation("personal");
			
        	
            
            
            
            
            
            
            

        	// Job settings are copied after the defaults so they take precedence; only an update
        	// keeps the job id, otherwise the bean describes a new job built from the old one.
        	if (jobDetails != null)
        	{
        		applyJobDetails(jobDetails, createQueryBean, userInfo, request_handler);
        		
        		if (updateJob)
        		{
        			createQueryBean.setJobId(queryActionForm.getJobId());
        		}
        	}


            
            // A freshly loaded wizard opens on its first displayed tab.
            queryActionForm.setLoadTab(createQueryBean.getDisplayedTabs()[0]);
        }
        
        
        
        // Set on every request that gets this far, whichever branch produced the bean.
        request.setAttribute("columnFilters", createQueryBean.getColumnFilters());
        
        
        
        
        request.setAttribute("queryForm", queryActionForm);
        queryActionForm.setHidePrompt(Boolean.TRUE);





        // With a valid Struts transaction token the posted form is saved into the bean, and the
        // token is renewed and the title set only if saving succeeds. A token that does not match,
        // as on the first request, skips the save and just issues a new token.
        if (isTokenValid(request))
        {
            error = saveFormToBean(queryActionForm, createQueryBean, request_handler);
            
            
            if (null == error)
            {
                saveToken(request);
                setPageTitle(request, createQueryBean, userInfo.getLocale());
            }
        }
        else
        {
            saveToken(request);
            setPageTitle(request, createQueryBean, userInfo.getLocale());
        }


        // The run confirmation is offered only for queries that suppress detail rows and output
        // XLS or EANALYSIS, and never once the user has confirmed through continueExecute.
        boolean displayConfirmation = forwardSecondToLastTab;
        if (displayConfirmation)
        {
        	if (createQueryBean.getQuery().getSuppressDetailRows()
        			&& (createQueryBean.getQuery().getOutputFormat().equalsIgnoreCase("XLS")
        			|| createQueryBean.getQuery().getOutputFormat().equalsIgnoreCase("EANALYSIS")))
        		displayConfirmation = true;
        	else
        		displayConfirmation = false;
        }
        
        // When the prompt applies, run and preview are held back for this request and the page
        // calls confirmContinue instead of showing results.
        if ((getData || runForward) && displayConfirmation)
        {
        	request.setAttribute("javaScriptCommands", "<SCRIPT>confirmContinue();</SCRIPT>");
        	getData = false;
        	runForward = false;
        }
		// Without a prompt the page resets continueExecute to "false", so a later post goes
		// through the confirmation check again.
		if (!displayConfirmation)
        {
        	request.setAttribute("javaScriptCommands", "<SCRIPT> theForm.continueExecute.value=\"false\";</SCRIPT>");
        }
		
		// A direct job request bypasses the wizard tabs: run-tab settings come from raw request
		// parameters and a run is always forced.
		if (jobExecuted){


			if ("async".equalsIgnoreCase(jobType))
				createQueryBean.setSubmitQuery(true);
			createQueryBean.setViewInNewWindow(false);
			



	        // Apply run tab of the wizard
			error = applyRequestParameters(userInfo, request, createQueryBean);


	        
	        if (null != error)
	        {
		    	request.setAttribute("__ERROR__MESSAGE", error);
	        	request_handler.release();
				return mapping.findForward("error");
	        }
	        
	        runForward = true;
		}


        // Report parameters are validated only for a run or a data fetch, so plain tab navigation
        // never reports missing values.
        if (runForward || getData)
        	error = validateParameters(request_handler, createQueryBean.getParameterDefinitions(), createQueryBean.getParameters()); 
        


        if (runForward && null == error) {
        	// noDetailError is checked before either submitting or running, so a query it rejects
        	// goes no further.
        	error = noDetailError(createQueryBean);
        	if(error == null){
            	if (createQueryBean.isSubmitQuery())
            	{
                	AcSubmitQueryAdapter submitQuery = createSubmitQueryAdapter(createQueryBean,  request_handler);


                        
        		// The adapter is created with the bean and handler and reports any submission
        		// failure through getErrorObj.
        		error = submitQuery.getErrorObj();
        		
        		if (null == error)
        		{
        			int popupWidth, popupHeight;
        			
    		    	// The popup is sized from the data source name length. Example: 25 characters
    		    	// give width 200+25*8=400 and height (int)(120+0.866*sqrt(25)*8)=154; 60
    		    	// characters want width 680, which is capped at 640.
    		    	double length = Math.sqrt(createQueryBean.getDataSourceName().length());
    		    	
    		    	// Estimate the popup size from the data source name length, assuming 8px text
    		    	int desiredWidth = 200 + createQueryBean.getDataSourceName().length() * 8;
    		    	popupWidth = (desiredWidth > 640) ? 640 : desiredWidth;
    		    	int desiredHeight = (int) (120.0  + 0.866 * length * 8.0);
    		    	popupHeight = (desiredHeight > 640) ? 640 : desiredHeight;            	 
    		    	
    		    	String viewParameters = userInfo.getMultivolumeParameter();
       			
            		String url = buildForwardUrl(mapping, request, response, "confirmation", "jobId=" + submitQuery.getJobId() + '&' + viewParameters);
    		    	// The popup window name comes from the session id. Math.abs(Integer.MIN_VALUE)
    		    	// stays negative, so that single hash is replaced with MAX_VALUE to keep a
    		    	// minus sign out of the name.
    		    	int hashCode = request.getSession().getId().hashCode();
    		    	if (hashCode == Integer.MIN_VALUE)
    		    		hashCode = Integer.MAX_VALUE;
    		    	
        			AcCreateQueryAction.openPopupWindow(request, url, "AcConfirmationForJSP" + String.valueOf(Math.abs(hashCode)), String.valueOf(popupWidth), String.valueOf(popupHeight), "resizable=yes,scrollbars=yes,menubar=no");	
            		// The submitted job's id replaces the form's, so storeJobAttributes reports
            		// the new job.
            		jobId = submitQuery.getJobId();
        		}
                	
            	}
            	else
            		error = runQueryAndShow(request, response, createQueryBean, request_handler, false);
        	}
            	
        }

      
        
        
    	// Run or preview is skipped if validation or any earlier step produced an error.
    	if (getData && null == error)
    	{
    		error = runQueryAndShow(request, response, createQueryBean, request_handler, true);
    		
    	}

         
		queryActionForm.setSortNewColumn("");
		


		// The form is refilled from the bean after all changes, so the page shows the final state
		// even when returning with an error.
		loadBeanIntoForm(queryActionForm, createQueryBean, request, userInfo);


		queryActionForm.setSaveTab(queryActionForm.getLoadTab());
		// Errors go back to the mapping's input page with the message in the request.
		if (null != error)
		{
			request.setAttribute("__ERROR__MESSAGE", error);
        	request_handler.release();
			return new ActionForward(mapping.getInput());
		}
		else
		{
			ActionForward forward = mapping.findForward("success");
			
			if (jobExecuted)
			{
				String forwardLocation = (String) request.getAttribute("forwardLocation");
				
				// Submitted job: details for the status page go into request attributes and the
				// shared status forward is used.
				if (createQueryBean.isSubmitQuery()) {
					
					storeJobAttributes(request, 
							createQueryBean.getJobName(), 
							createQueryBean.getDataSourceName(), 
							createQueryBean.getScheduleType(),
							jobId);
					request_handler.release();
					return submitJobStatusForward;

				}
				else {

					// Otherwise the forwardLocation request attribute, if set, becomes a redirect;
					// search criteria are appended with "?" or "&". Example: "/list" becomes
					// "/list?searchCriteria=..." and "/list?a=1" becomes
					// "/list?a=1&searchCriteria=...".
					String searchCriteria = request_handler.getParameterFromHttpRequest("searchcriteria", null);
					if (null != searchCriteria && null != forwardLocation)
						forwardLocation += (forwardLocation.indexOf('?') < 0 ? "?" : "&") + "searchCriteria=" + StaticFuncs.encode(searchCriteria);
					if (null != forwardLocation)
					{
				        forward = new ActionForward(forwardLocation);
				        forward.setRedirect(true);
					}
					
				}
				
				
			}
			// Without a job request, or without a forwardLocation, the mapping's "success" forward
			// is used.
			request_handler.release();
			return forward;
		}
		
		
		
	}
    

/**
 * Store job attributes of the new job in request for the job submit status page.
 * 
 * @param request
 * @param jobName
 * @param dataSourceName
 * @param scheduleType
 * @param jobId
 */

    
    private static void storeJobAttributes(HttpServletRequest request, String jobName, 
    		String dataSourceName, String scheduleType, String jobId) {
    	// These attributes are set on the request, not the session, so they last only for the
    	// forward that follows.
    	request.setAttribute("jobName", jobName);
		request.setAttribute("inputFile", dataSourceName);
		request.setAttribute("scheduleType", scheduleType);
		request.setAttribute("jobId", jobId);
    }
    
    
    /**
     * Reads every request parameter once, storing control values starting with "__" in the bean or
     * in locals and collecting all others as report parameters. Archive, version and schedule
     * settings are then derived from the locals. Returns null on success or a MessageItem for the
     * first failure, after which the bean may already be partly updated.
     */
    private MessageItem applyRequestParameters(UserInfoBean userInfo, HttpServletRequest request, CreateQueryBean createQueryBean)
    {
    	ParamHandlerBean paramHandlerBean = new ParamHandlerBean();
    	paramHandlerBean.setRequest(request);

        MessageItem error = null;

    	String appName = null;
    	String documentName = null;
    	String documentFolder = null;
    	
    	String archivePolicy = null;
        int ageDays = 0;
        int ageHours = 0;
        String dateToDelete = null;
        String timeToDelete = null;
        Boolean archiveBeforeDelete=null;
        

    	String versionName = null;
    	String outputIfExist = null;
    	String outputOverwrite = null;
    	Boolean limitVersions = null;
        String versionsToRetain = "";

    	// Scheduling parameters
    	String scheduleType = null;
		String scheduleTypeParameter = null;
		String onceDate = null;
		String onceTime = null;
		String recurringDay = null;
		String recurringTime = null;
		String startDate = null;
		String endDate = null;
        Vector parameters = new Vector();
    	// Notification
    	String []users=null;
    	String []groups=null;
    	
    	// Channel
    	String []channels=null;
    	
        	 
    	createQueryBean.getDataSourceName();
    	
        Enumeration eparms = request.getParameterNames();
        
        
        while (eparms.hasMoreElements())
        {
        	String sParameterName = (String) eparms.nextElement();
        	String sParameterValue = paramHandlerBean.getParameter(sParameterName);
            // Names match case-insensitively; jobType, postback, invokeSubmit and any unlisted
            // "__" name are dropped without error.
            if (sParameterName.startsWith("__")|| sParameterName.equalsIgnoreCase("jobType")||sParameterName.equalsIgnoreCase("postback")|| sParameterName.equalsIgnoreCase("invokeSubmit"))
            {
            	if (sParameterName.equalsIgnoreCase("__jobname"))
            		createQueryBean.setJobName(sParameterValue);
            	else if (sParameterName.equalsIgnoreCase("__headline"))
            		createQueryBean.setHeadline(sParameterValue);
            	else if (sParameterName.equalsIgnoreCase("__archivePolicy"))
            		archivePolicy = sParameterValue;
            	else if (sParameterName.equalsIgnoreCase("__ageDays")){
            		// A non-numeric age value ends the method at once with its own error key.
            		try{
            		ageDays = Integer.parseInt(sParameterValue);
					}catch (NumberFormatException nfe){
						error = new MessageItem();
						error.setKey("ERRMSG_FAILED_PARSE_AGEDAYS");
						return error;
					}

            		
            	}
            	else if (sParameterName.equalsIgnoreCase("__ageHours")){
            		try{
            		ageHours = Integer.parseInt(sParameterValue);
					}catch (NumberFormatException nfe){
						error = new MessageItem();
						error.setKey("ERRMSG_FAILED_PARSE_AGEHOURS");
						return error;
					}


            	}
            	else if (sParameterName.equalsIgnoreCase("__dateToDelete"))
            		dateToDelete = sParameterValue;
            	else if (sParameterName.equalsIgnoreCase("__timeToDelete"))
            		timeToDelete = sParameterValue;
            	else if (sParameterName.equalsIgnoreCase("__archiveBeforeDelete"))
					archiveBeforeDelete = Boolean.valueOf(sParameterValue);
            	
            	
            	else if (sParameterName.equalsIgnoreCase("__executableName"))
            		appName = sParameterValue;
            	else if (sParameterName.equalsIgnoreCase("__outputfoldertype"))
            		createQueryBean.setDocumentOutputLocation(sParameterValue);
            	else if (sParameterName.equalsIgnoreCase("__outputname"))
            	{
            		// The path is split into document name and folder; saving is switched on and
            		// the location becomes "other", with the folder kept only when one is found.
            		documentName = StaticFuncs.stripFolderName(sParameterValue, "/");
            		
            		documentFolder = StaticFuncs.getFolderFromFilename(sParameterValue);
            		createQueryBean.setDocumentName(documentName);
            		createQueryBean.setDocumentSave(true);
            		
            		if (documentFolder != null)
            			createQueryBean.setDocumentLocation(documentFolder);
            		
            		createQueryBean.setDocumentOutputLocation("other");
            	}
            	else if (sParameterName.equalsIgnoreCase("__ifexists"))
            		outputIfExist = sParameterValue.toLowerCase().trim();
            	else if (sParameterName.equalsIgnoreCase("__overwrite"))
            		outputOverwrite = sParameterValue.toLowerCase().trim();
            	else if (sParameterName.equalsIgnoreCase("__limit"))
            		limitVersions = Boolean.valueOf(sParameterValue);
            	else if (sParameterName.equalsIgnoreCase("__limitNumber"))
            		versionsToRetain = sParameterValue;
            	else if (sParameterName.equalsIgnoreCase("__priority"))
            	{
            		// The names low, medium and high map to SubmitJobActionForm constants; any
            		// other value is parsed as an integer.
            		if ("low".equalsIgnoreCase(sParameterValue))
            			createQueryBean.setPriority(SubmitJobActionForm.PRIORITY_LOW);
            		else if ("medium".equalsIgnoreCase(sParameterValue))
            			createQueryBean.setPriority(SubmitJobActionForm.PRIORITY_MED);
            		else if ("high".equalsIgnoreCase(sParameterValue))
            			createQueryBean.setPriority(SubmitJobActionForm.PRIORITY_HI);
            		else
            			createQueryBean.setPriority(Integer.parseInt(sParameterValue));
            	}
            	else if (sParameterName.equalsIgnoreCase("__priorityvalue"))
            		createQueryBean.setPriority(Integer.parseInt(sParameterValue));
            	else if (sParameterName.equalsIgnoreCase("__saveoutput"))
            		createQueryBean.setDocumentSave(Boolean.valueOf(sParameterValue));
            	else if (sParameterName.equalsIgnoreCase("__versionName"))
            		versionName = sParameterValue;
            	else if (sParameterName.equalsIgnoreCase("__progressive"))
            		createQueryBean.setProgressiveViewing(Boolean.valueOf(sParameterValue));
            	else if (sParameterName.equalsIgnoreCase("__wait"))
            		createQueryBean.setProgressiveViewing(!Boolean.valueOf(sParameterValue));
            	else if (sParameterName.equalsIgnoreCase("__scheduletype"))
            		scheduleType = sParameterValue;
            	else if (sParameterName.equalsIgnoreCase("__scheduleperiod"))
            		scheduleTypeParameter = sParameterValue;
            	else if (sParameterName.equalsIgnoreCase("__oncedate"))
            		onceDate = sParameterValue;
            	else if (sParameterName.equalsIgnoreCase("__oncetime"))
            		onceTime = sParameterValue;
            	else if (sParameterName.equalsIgnoreCase("__recurringDay"))
            		recurringDay = sParameterValue;
            	else if (sParameterName.equalsIgnoreCase("__recurringTime"))
            		recurringTime = sParameterValue;
            	else if (sParameterName.equalsIgnoreCase("__startdate"))
            		startDate = sParameterValue;
            	else if (sParameterName.equalsIgnoreCase("__enddate"))
            		endDate = sParameterValue;
            	else if (sParameterName.equalsIgnoreCase("__users"))
            		users = paramHandlerBean.getParameterValues(sParameterName);
            	else if (sParameterName.equalsIgnoreCase("__groups"))
            		groups = paramHandlerBean.getParameterValues(sParameterName);
            	else if (sParameterName.equalsIgnoreCase("__channels"))
            		channels = paramHandlerBean.getParameterValues(sParameterName);
            	else if ("__viewFormat".equalsIgnoreCase(sParameterName))
            		createQueryBean.setOutputFormat(sParameterValue);
            }
            else
            {
            	

        		// Each non-control parameter becomes a report parameter value, in enumeration
        		// order.
        		ParameterValue runningPv = new ParameterValue();
            	runningPv.setName(sParameterName);
				runningPv.setValue(sParameterValue);
				parameters.add(runningPv);
            }
        }
        // Apply submit parameters
        createQueryBean.setParameters((ParameterValue []) parameters.toArray(new ParameterValue[parameters.size()]), Boolean.TRUE);
        
        
        
		ArchiveRule ar = null;
		try{
			// An IllegalArgumentException from building the archive rule is reported as a date
			// format error.
			ar = AcJobAction.createArchiveRule(archivePolicy, "doi",
					archiveBeforeDelete, ageDays, ageHours, dateToDelete,
					timeToDelete, userInfo);
		}catch (IllegalArgumentException iae){
			error = new MessageItem("ERROR_DATE_FORMAT");
			return error;
		}
		
		
		
		Long newVersionsToRetain=null;
		// The default overwrite flag is true only when __overwrite reads "true" after lowercasing
		// and trimming.
		boolean overwrite = Boolean.valueOf(outputOverwrite).booleanValue();
		// __ifexists takes precedence over __limit. A "replace" or "create" prefix sets overwrite
		// and the rest is the version count: "replace3" gives overwrite true and 3 versions,
		// "create" gives false and no limit. Any other value keeps the __overwrite flag and sets
		// no limit.
		if (outputIfExist != null){
			
			String versions = "";
			if (outputIfExist.startsWith("replace")){
				versions = outputIfExist.substring(7);
				overwrite = true;
			}else if (outputIfExist.startsWith("create")){
				versions = outputIfExist.substring(6);
				overwrite = false;
			}
			
			try{
				if (versions.length() > 0){
					newVersionsToRetain = new Long(versions);
				}
			}catch (NumberFormatException nfe){
				error = new MessageItem("ERRMSG_FAILED_PARSE_VERSIONS");
				return error;
			}
		}else{
			if (null != limitVersions && limitVersions)
			{
				// __overwrite was lowercased and trimmed when read, so "New" or " old " match
				// here.
				if ("new".equals(outputOverwrite))
						overwrite = false;
				else if("old".equals(outputOverwrite))
						overwrite = true;

				// This runs only when __limit is true. An empty or non-numeric __limitNumber
				// is reported as a version parse error.
				try{
					newVersionsToRetain = new Long(versionsToRetain);
				}catch (NumberFormatException nfe){
					error = new MessageItem("ERRMSG_FAILED_PARSE_VERSIONS");
					return error;
				}
			}
		}
			

        // A null newVersionsToRetain leaves the version count unset on the output file.
        NewFile nf = createQueryBean.getNewFile();
        nf.setArchiveRule(ar);
        nf.setMaxVersions(newVersionsToRetain);
		nf.setReplaceExisting(overwrite);
		nf.setVersionName(versionName);
        
        
        
        // Set schedule type
        createQueryBean.setScheduleType(scheduleType);
		
		// A __scheduleperiod value forces a recurring schedule whatever __scheduletype said.
		if (scheduleTypeParameter != null)
			scheduleType = "recurring";
        
		createQueryBean.setScheduleType(scheduleType);
				
		// Once
		if (scheduleType != null
				&& !scheduleType.equals("immediate"))
		{
			if (scheduleType.equals("once"))
			{
				if (onceDate == null)
				{
					error = new MessageItem("ERRMSG_MISSING_ONCE_DATE");
					return error;
				}
				
				if (onceTime == null)
				{
					error = new MessageItem("ERRMSG_MISSING_ONCE_TIME");
					return error;
				}
				
				createQueryBean.setOnceDate(onceDate);
				createQueryBean.setOnceTime(onceTime);
			}
			else if (scheduleType.equals("recurring"))
			{   
				// Without __recurringDay, __scheduleperiod supplies the day in the old naming,
				// which is translated to the current name at the same index of the parallel array;
				// an unknown name is rejected.
				if(recurringDay==null){
					recurringDay = scheduleTypeParameter;
					if(recurringDay!=null){
						recurringDay = recurringDay.trim();
						
						boolean okSchedule = false;
						final String [] schedules = AcConstants.JSPRC_RECURRING_SCHEDULES;
						final String [] schedulesOLD = AcConstants.JSPRC_RECURRING_SCHEDULES_OLD;
						for (int i = 0; i < schedulesOLD.length; i++){
							if (recurringDay.equalsIgnoreCase(schedulesOLD[i])){
								recurringDay = schedules[i];
								okSchedule = true;
							}
						}
						if(okSchedule==false){
							error = new MessageItem("ERRMSG_INVALID_RECUR_DAY");
							return error;
						}
					}
				}
				if (recurringDay == null)
				{
					error = new MessageItem("ERRMSG_MISSING_RECUR_DAY");
					return error;
				}
				
				if (recurringTime == null)
				{
					error = new MessageItem("ERRMSG_MISSING_RECUR_TIME");
					return error;
				}
				
				// The use-start and use-end flags follow whether each date was posted.
				createQueryBean.setUseStartDateTime(null != startDate);
				createQueryBean.setStartDate(startDate);
				createQueryBean.setUseEndDateTime(null != endDate);
				createQueryBean.setEndDate(endDate);
				boolean okSchedule = false;
				// The day is upper-cased and trimmed and must equal one of the current schedule
				// names exactly; the first match is stored.
				String value = recurringDay.toUpperCase().trim();
				
				final String [] schedules = AcConstants.JSPRC_RECURRING_SCHEDULES;
				
				for (int i = 0; i < schedules.length; i++){
					if (value.equals(schedules[i])){
						okSchedule = true;
						createQueryBean.setRecurringDay(schedules[i]);
						break;
					}
				}
				if(okSchedule==false){
					error = new MessageItem("ERRMSG_INVALID_RECUR_DAY");
					return error;
				}
				
				createQueryBean.setRecurringTime(recurringTime);
			}
		}

		// Notification
		if(users!= null && users.length!=0){
			createQueryBean.setNotifyUsersByName(users);
		}
		if(groups!=null && groups.length!=0){
			createQueryBean.setNotifyGroupsByName(groups);
		}
		// Channel
		if(channels!=null && channels.length!=0){
			createQueryBean.setNotifyChannelsByName(channels);
		}
		paramHandlerBean.release();
        
        return null;
    }
    
    /**
     * Copies an existing job's output settings, query and first schedule into the bean, formatting
     * server dates and times with the user's locale.
     */
    private void applyJobDetails(AcGetJobDetailsAdapter2 jobDetails, CreateQueryBean queryBean, UserInfoBean userInfo, AcRequestHandlerBean request_handler)
    {
    	JobProperties jobInfo = jobDetails.getJobAttributes();
    	JobInputDetail jobInputDetail = jobDetails.getInputDetail();
    	String outputFileName = jobInfo.getRequestedOutputFileName();
    	
    	// The document name is the requested output file name without its extension or folder.
    	queryBean.setDocumentName(StaticFuncs.stripFolderName(StaticFuncs.stripFileExtension(outputFileName), "/").trim());
    	queryBean.setDocumentOutputLocation("other");
    	queryBean.setDocumentLocation(StaticFuncs.getFolderFromFilename(outputFileName));
    	
    	// Configure default document folder if needed
    	if ("~".equals(queryBean.getDocumentLocation()))
    	{
    		queryBean.setDocumentOutputLocation("personal");
    		queryBean.setDocumentLocation(userInfo.getHomefolder());
    	}

    	// A null replace-latest-version flag counts as false.
    	queryBean.setDocumentReplaceExisting(Boolean.TRUE.equals(jobInputDetail.getReplaceLatestVersion()) ? true : false);
    	queryBean.setDocumentSave(true);
    	queryBean.setDocumentVersionName(jobInputDetail.getOutputFileVersionName());
    	queryBean.setJobName(jobInfo.getJobName());
    	
		// The table parameter list bean is created once per session under this key and reused by
		// later calls.
		TableParameterListBean tplb = (TableParameterListBean) request_handler.getRequest().getSession().getAttribute("com.obvivio.beans.parameters.table.list"); 
		if (tplb == null)
		{
			tplb = new TableParameterListBean();
			request_handler.getRequest().getSession().setAttribute("com.obvivio.beans.parameters.table.list", tplb);
		}
    	queryBean.setQueryDefinition(jobDetails.getQuery(), tplb);
    	queryBean.setQuery(jobDetails.getQuery());
		
    	AcLocale acLocale = userInfo.getAcLocale();
		// Dates and times are shown in the user's locale with the SHORT style.
		DateFormat timeFormat = acLocale.getTimeInstance(DateFormat.SHORT);
		DateFormat dateFormat = acLocale.getDateInstance(DateFormat.SHORT);
		
		JobSchedule schedule = jobDetails.getSchedules();
		if (null != schedule)
		{
	    	String timeZoneName = schedule.getTimeZoneName();
	    	// A blank schedule time zone falls back to the user's time zone id.
	    	if (timeZoneName == null || timeZoneName.trim().length() == 0)
	    		timeZoneName = userInfo.getTimezone().getID();
	    	queryBean.setTimeZoneName(timeZoneName);
			
			ArrayOfJobScheduleDetail details = schedule.getScheduleDetails();
			if (null != details)
			{
				// Only the first schedule detail is read.
				JobScheduleDetail detail = details.getJobScheduleDetail(0);
				JobScheduleDetailScheduleType scheduleType = detail.getScheduleType();
				
				// An absolute date becomes a "once" schedule, and the start and end dates are
				// cleared.
				if (JobScheduleDetailScheduleType.AbsoluteDate == scheduleType)
				{
					String dateString = detail.getAbsoluteDate().getRunOn();
					Date date = StaticFuncs.getDateFromXml(dateString);
					String timeString = detail.getAbsoluteDate().getOnceADay();
					Date time = StaticFuncs.getTimeFromXml(timeString);
					queryBean.setScheduleType("once");
					queryBean.setOnceDate(dateFormat.format(date));
					queryBean.setOnceTime(timeFormat.format(time));
					queryBean.setStartDate("");
					queryBean.setEndDate("");
				}
				else if (JobScheduleDetailScheduleType.Daily == scheduleType)
				{
					Daily daily = detail.getDaily();
					queryBean.setScheduleType("recurring");
					queryBean.setRecurringDay("CH_EVERY_DAY");
					
					queryBean.setRecurringTime(timeFormat.format(StaticFuncs.getTimeFromXml(daily.getOnceADay())));
				}
				else if (JobScheduleDetailScheduleType.Weekly == scheduleType)
				{
					Weekly weekly = detail.getWeekly();
					String daysOfWeek = weekly.getRunOn();
					// Single days and the exact "Mon,Tue,Wed,Thu,Fri" list are mapped; any other
					// combination leaves the recurring day as it was.
					if ("Mon".equalsIgnoreCase(daysOfWeek))
						queryBean.setRecurringDay("CH_MONDAYS");
					else if ("Tue".equalsIgnoreCase(daysOfWeek))
						queryBean.setRecurringDay("CH_TUESDAYS");
					else if ("Wed".equalsIgnoreCase(daysOfWeek))
						queryBean.setRecurringDay("CH_WEDNESDAYS");
					else if ("Thu".equalsIgnoreCase(daysOfWeek))
						queryBean.setRecurringDay("CH_THURSDAYS");
					else if ("Fri".equalsIgnoreCase(daysOfWeek))
						queryBean.setRecurringDay("CH_FRIDAYS");
					else if ("Sat".equalsIgnoreCase(daysOfWeek))
						queryBean.setRecurringDay("CH_SATURDAYS");
					else if ("Sun".equalsIgnoreCase(daysOfWeek))
						queryBean.setRecurringDay("CH_SUNDAYS");
					else if ("Mon,Tue,Wed,Thu,Fri".equalsIgnoreCase(daysOfWeek))
						queryBean.setRecurringDay("CH_WEEKDAYS");
					
					queryBean.setScheduleType("recurring");
					queryBean.setRecurringTime(timeFormat.format(StaticFuncs.getTimeFromXml(weekly.getOnceADay())));
				}
				else if (JobScheduleDetailScheduleType.Monthly == scheduleType)
				{
					Monthly monthly = detail.getMonthly();
					int dayOfMonth = monthly.getOnDay();

					queryBean.setScheduleType("recurring");
					
					// Day 1 maps to the first day of the month and 0 to the last; other days leave
					// the recurring day as it was.
					if (1 == dayOfMonth)
						queryBean.setRecurringDay("CH_FIRST_DAY_OF_MONTH");
					else if (0 == dayOfMonth)
						queryBean.setRecurringDay("CH_LAST_DAY_OF_MONTH");
					
					queryBean.setRecurringTime(timeFormat.format(StaticFuncs.getTimeFromXml(monthly.getOnceADay())));
				}
				
				// Recurring schedules also carry optional start and end dates, whose use flags are
				// set only when a date is present.
				if (JobScheduleDetailScheduleType.AbsoluteDate != scheduleType)
				{
					String startDateString = detail.getScheduleStartDate();
					if (null != startDateString)
					{
						queryBean.setStartDate(dateFormat.format(StaticFuncs.getDateFromXml(startDateString)));
						queryBean.setUseStartDateTime(true);
					}
					String endDateString = detail.getScheduleEndDate();
					if (null != endDateString)
					{
						queryBean.setEndDate(dateFormat.format(StaticFuncs.getDateFromXml(endDateString)));
						queryBean.setUseEndDateTime(true);
					}
				}
			}
		}
    }

	/**
	 * Renders one group tree node as a table cell whose click and double-click handlers receive
	 * the node value and name.
	 */
	@Override
	public String getLabel(Object node, String nodeValue) {
		HtmlTreeNode treeNode = (HtmlTreeNode) node;
		// In MessageFormat a doubled single quote yields one literal quote. {0} is the label, {1}
		// and {3} are the JavaScript-encoded value and name, {2} the CSS class and {4} the
		// form-encoded value used in the cell id.
		MessageFormat mFormat = new MessageFormat(
				"\t<TD id=\"cellLabel.{4}\" nowrap=nowrap {2}\n" +
				"\t\tonClick=\"treeOnClick(''{1}'',this,''{3}'',event);\"\n" +
				"\t\tondblClick=\"treeOnDoubleClick(''{1}'',this,''{3}'',event);\">{0}</TD>"
				);
		StringBuffer sb = new StringBuffer();
		// Nodes at depth 1 are prefixed with a level label numbered from 1, so a parent's first
		// child shows level "1".
		if (treeNode.getDepth() == 1){
				sb.append(getResources(currentRequest.get()).getMessage("query.create.groups.label.level",
						String.valueOf(treeNode.getParent().getIndex(treeNode) + 1)));
			
		}
		// The node label is HTML-encoded before it is placed in the cell.
		sb.append(StaticFuncs.htmlEncode(treeNode.getLabel()));
		return mFormat.format(new Object [] {
				sb.toString(),
				StaticFuncs.jsEncode(nodeValue),
				(treeNode.isSelected()) ? "class='treeControlSelectedItem'" : "class='treeControlItem'",
				StaticFuncs.jsEncode(treeNode.getName()),
				StaticFuncs.formValueEncode(nodeValue)
				});
	}


}
