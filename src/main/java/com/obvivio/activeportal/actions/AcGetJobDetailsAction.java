package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.GetJobDetailsActionForm;
import com.obvivio.activeportal.idapiadapter.AcGetJobDetailsAdapter;
import com.obvivio.activeportal.idapiadapter.AcGetReportParametersAdapter;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.FileTypes;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.TimeZoneManager;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.ArrayOfParameterDefinition;
import com.obvivio.schemas.ArrayOfParameterValue;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.Event;
import com.obvivio.schemas.EventType;
import com.obvivio.schemas.GetJobDetailsResponse;
import com.obvivio.schemas.GetReportParametersResponse;
import com.obvivio.schemas.JobInputDetail;
import com.obvivio.schemas.JobProperties;
import com.obvivio.schemas.JobPropertiesState;
import com.obvivio.schemas.JobSchedule;
import com.obvivio.schemas.JobScheduleDetail;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ParameterValue;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * This is the action class of the action get job details.
 * invoked when user need to get the attributes of a given job.
 */

public class AcGetJobDetailsAction extends AcBaseAction {

    /**
     * Default class constructor
     */
    public AcGetJobDetailsAction() {
    }

    /**
     * Performs a getJobDetails action.
     *
     * @param mapping A Struts-defined ActionMapping providing a "success"
     * forwarding to use upon successful analysis of the submitted form
     * The success or failure forwards are the return of the action
     * Resources can be found in the the struts-config.xml file.
     *
     * @param form ActionForm submitted representing the job ID
     * @param request HTTP Servlet Request
     * @param response HttpServlet Response
     * @throws IOException If an input/output error occurs
     * @throws ServletException If a servlet exception occurs
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        // Build a request handler bean from the request, handle the request
        AcRequestHandlerBean acRequestBean = new AcRequestHandlerBean();
        acRequestBean.setRequest(request);

        String forwardMapping = null;
        // A non-null result from the shared pre-checks is a forward name that ends the action
        // early; the handler bean is released on every return path.
        forwardMapping = commonActionOperations(acRequestBean, response);
        if (forwardMapping != null) {
            acRequestBean.release();
            return mapping.findForward(forwardMapping);
        }

        //validate parameters
        MessageItem errorMsgItem = null;
        // A missing jobid stops the action before any server call. An empty string is not null, so
        // it passes this check.
        errorMsgItem = validateJobId(acRequestBean);
        if (errorMsgItem != null) {
            acRequestBean.release();
            return mapping.findForward(resolveMessageTarget(request, errorMsgItem));
        }

        // Returns null on success. On success the job details are left as request attributes for
        // setFormAttributes to read.
        errorMsgItem = loadJobDetails(request, response, acRequestBean);
        if (errorMsgItem != null) {
            acRequestBean.release();
            return mapping.findForward(resolveMessageTarget(request, errorMsgItem));
        }

        // Must run after loadJobDetails, because it reads the request attributes that method sets.
        // The cast assumes the mapping supplies a GetJobDetailsActionForm.
        setFormAttributes((GetJobDetailsActionForm) form, request);

        // Return success forwarding
        acRequestBean.release();
        return mapping.findForward("success");

    }

    //Set the form attributes.
    public static void setFormAttributes(GetJobDetailsActionForm jobDetailsForm, HttpServletRequest request) {
        // Every value is read back from request attributes set by loadJobDetails and its helpers.
        // Attributes never set (for example listOfParameterGrps when no parameters came back)
        // reach the form as null.
        JobProperties jobAttr = (JobProperties) request.getAttribute("jobAttributes");
        jobDetailsForm.setJobAttributes(jobAttr);
        jobDetailsForm.setJobInputDetail((JobInputDetail) request.getAttribute("jobInputDetail"));
        jobDetailsForm.setJobSchedules((JobSchedule) request.getAttribute("jobSchedules"));
        jobDetailsForm.setJobEvent((Event) request.getAttribute("jobEvent"));
        jobDetailsForm.setEventParameter((String) request.getAttribute("eventParameter"));
        jobDetailsForm.setScheduleString((String) request.getAttribute("scheduleString"));
        jobDetailsForm.setStatus((String) request.getAttribute("status"));
        jobDetailsForm.setListOfGroupNames((Vector) request.getAttribute("listOfGroupNames"));
        jobDetailsForm.setListOfParameterGrps((Properties) request.getAttribute("listOfParameterGrps"));
        jobDetailsForm.setListOfParameterDefinition((Properties) request.getAttribute("listOfParameterDefinition"));

        FileTypes inputOutputFileTypeList = (FileTypes) request.getAttribute("fileTypeList");
        // Both file types come from the extensions of the input and requested output names, looked
        // up in the fileTypeList attribute. jobAttr and that attribute must be non-null here.
        String inputFileCat = StaticFuncs.getFileExtension(jobAttr.getInputFileName());
        jobDetailsForm.setInputFileType(inputOutputFileTypeList.getFileTypeNotNull(inputFileCat));

        String outputFileCat = StaticFuncs.getFileExtension(jobAttr.getRequestedOutputFileName());
        jobDetailsForm.setOutputFileType(inputOutputFileTypeList.getFileTypeNotNull(outputFileCat));

        boolean completed = false;

        // Succeeded, Failed, Cancelled and Expired count as completed. Every other state leaves
        // completed false.
        if (   (jobAttr.getState() == JobPropertiesState.Succeeded)
            || (jobAttr.getState() == JobPropertiesState.Failed)
            || (jobAttr.getState() == JobPropertiesState.Cancelled)
            || (jobAttr.getState() == JobPropertiesState.Expired)){
            completed = true;
        }
        jobDetailsForm.setCompleted(completed);
    }

    /**
     * Validate whether the jobid param missing or not.
     */
    public MessageItem validateJobId(AcRequestHandlerBean acHandler) {

        // Only the presence of jobid is checked; its format is left to the server call.
        String jobid = acHandler.getParameter("jobid");
        if (jobid == null) {
            MessageItem errorItem = new MessageItem();
            errorItem.setKey("ERR_MSG_PARA_MISSING_JOBID");  //this is a message resource key
            return errorItem;
        }

        return null;
    }//end of method

    /**
     * Load job details
     * @param acHandler
     */
    private MessageItem loadJobDetails(HttpServletRequest request, HttpServletResponse response, AcRequestHandlerBean acHandler) {

        UserInfoBean userinfobean = acHandler.getUserInfoBeanFromSession();

        AcGetJobDetailsAdapter idapiAdapter = new AcGetJobDetailsAdapter();
        idapiAdapter.setParameterHandler(acHandler);
        // The first attempt asks for the job as a query job.
        idapiAdapter.setIsQuery(true);

        GetJobDetailsResponse response2 = (GetJobDetailsResponse) idapiAdapter.execute();

        if (response2 == null) {
            //error goes here.
            MessageItem errorMsgItem = idapiAdapter.getErrorObj();

            // Error key "3073" makes this one retry as a non-query job. Any other error, or a
            // failed retry, returns the adapter's latest error object.
            if (errorMsgItem != null && errorMsgItem.getKey().equalsIgnoreCase("3073")) {
                // Retry as a non-query job.
                idapiAdapter.setIsQuery(false);
                response2 = (GetJobDetailsResponse) idapiAdapter.execute();
            }

            if (response2 == null) {
                errorMsgItem = idapiAdapter.getErrorObj();
                return errorMsgItem;
            }
        }

        //-- Put results as reqest attribute
        request.setAttribute("jobAttributes", response2.getJobAttributes());
        request.setAttribute("jobInputDetail", response2.getInputDetail());
        request.setAttribute("status", response2.getStatus());

        // Set event and the schedule info
        request.setAttribute("jobEvent", response2.getWaitForEvent());
        // A null event gives an empty string here, not null.
        request.setAttribute("eventParameter", describeEvent(response2.getWaitForEvent()));

        setScheduleAttributes(userinfobean, request, response2.getSchedules());

        // Set parameters.
        if (response2.getReportParameters() != null) {
            setReportParameters(acHandler, request, response2.getJobAttributes().getInputFileName());
            setParameterValues(request, response2.getReportParameters());

        } else if (response2.getQuery() != null) {

            if (response2.getQuery().getParameterDefinitionList() != null){
                setParameterDefinitions(request, response2.getQuery().getParameterDefinitionList());
            }

            if (response2.getQuery().getReportParameterList() != null){
                setParameterValues(request, response2.getQuery().getReportParameterList());
            }
        } else {
            // No parameters in the response: read them from the report file
            setReportParameters(acHandler, request, response2.getJobAttributes().getInputFileName());
        }

        // Show the latest status in breadcrumbs
        setBreadcrumbs(acHandler, response, response2.getJobAttributes());

        response2 = null;
        // The handler is released here and again by execute. Nothing after this point may use
        // acHandler.
        acHandler.release();

        return null;
    }

    /**
     * Convert an event info into a more human readable string
     * @param event
     * @return the event display string
     */
    public String describeEvent(Event event) {
        StringBuffer display = new StringBuffer();

        if (event == null)
            return display.toString();

        // Builds the display text from the event type. For example, job "A" waiting on statuses
        // {"failed","succeeded"} gives "A (Failed, Succeeded)".
        if (event.getEventType() == EventType.FileEvent) {
            display.append(event.getFileEvent().getMonitoredFilePath());
        } else if (event.getEventType() == EventType.CustomEvent) {
            display.append(event.getCustomEvent().getEventParameter());
        } else if (event.getEventType() == EventType.JobEvent) {
            display.append(event.getJobEvent().getJobName());
            ArrayOfString  jobStatus = event.getJobEvent().getJobStatus();
            StringBuffer status = new StringBuffer();
            for (int i=0; i<jobStatus.getString().length; i++)
            {
                // Statuses are matched ignoring case and printed in canonical case in their
                // original order. Statuses other than Succeeded and Failed are dropped. A null
                // element would throw here.
                if (jobStatus.getString(i).equalsIgnoreCase("Succeeded"))
                {
                    if (status.length() !=0) status.append(", ");
                    status.append("Succeeded");
                }
                else if (jobStatus.getString(i).equalsIgnoreCase("Failed"))
                {
                    if (status.length() !=0) status.append(", ");
                    status.append("Failed");
                }
            }
            if (status.length() !=0)
                display.append(" (").append(status).append(")");
        }
        return display.toString();
    }

    /**
     * Util method to help set schedule-related attributes
     * @param userInfoBean
     * @param request
     * @param schedule
     */
    public void setScheduleAttributes(UserInfoBean userInfoBean, HttpServletRequest request, JobSchedule schedule) {

        JobScheduleDetail[] jobSchedules = null;

        MessageResources resources = getResources(request);
        // The user info bean must be in the session; its locale drives both the messages and the
        // schedule text.
        Locale locale = userInfoBean.getAcLocale().getJavaLocale();

        // Default text when the job has no schedules
        StringBuffer scheduleString = new StringBuffer(resources.getMessage(locale, "MSG_NO_RUNJOB_SCHEDULES"));

        // The localized "no schedules" text stays only when there is no schedule detail at all,
        // including an empty array.
        if (schedule != null && schedule.getScheduleDetails() != null &&
            (schedule.getScheduleDetails().getJobScheduleDetail().length > 0)) {

            jobSchedules = schedule.getScheduleDetails().getJobScheduleDetail();

            scheduleString = new StringBuffer();
            for (int i = 0; i < jobSchedules.length; i++) {
                // Each schedule line is followed by ",\n". With two schedules "X" and "Y", this
                // gives "X,\nY,\n", trimmed below to "X,\nY".
                scheduleString.append(Utility.getScheduleDisplayStrForJobSchedule(jobSchedules[i], resources, userInfoBean.getAcLocale())).append(",\n");
            }

            // remove the final ",\n"
            if (scheduleString.length() >= 2)
                scheduleString = new StringBuffer(scheduleString.substring(0, scheduleString.length()-2));

            // Get time zone info
            // -- get the schedule time zone and user time zone (if present)
            //    and see if they are different, and if so, append it to the string
            // -- behaviour: only do this is there is a schedule time zone and
            //               it is different than the user time zone
            // -- note: use time zone name rather than display name since the name
            //          seems to be more human-readable than the display name,
            //          while the display name has the information of the time vs. gmt

            String userTZID = null;
            AcTimeZone userTZ = userInfoBean.getTimezone();
            if (userTZ != null)
                userTZID = userTZ.getID();

                String scheduleTZID = schedule.getTimeZoneName();
            // The time zone tag is added only when the schedule names a zone that differs,
            // ignoring case, from the user's zone ID. A null user ID always counts as different.
            if (scheduleTZID != null && !scheduleTZID.equalsIgnoreCase(userTZID)) {
                TimeZoneManager tzManager = TimeZoneManager.instance();
                if (tzManager != null) {
                    AcTimeZone acScheduleTZ = tzManager.getTimeZone(scheduleTZID);
                    if (acScheduleTZ != null) {
                        // The tag uses the zone's name, so the text reads like "... [name]".
                        scheduleString.append(" [").append(acScheduleTZ.getName()).append("]");

                        // add user time
                        if (userTZ != null) {
                            String userTZString = userTZ.getName();
                            if (userTZString != null && userTZString.length()>0) {
                                // The user's zone name goes into its own request attribute and is
                                // not added to the schedule text.
                                request.setAttribute("timezonestring", "[" + userTZString + "]");
                            }
                        }
                    }
                }
            }
        }

        // Update request so the page can redisplay the schedule list
        request.setAttribute("jobSchedules", schedule);
        // listOfSchedules stays null when the job has no schedule details.
        request.setAttribute("listOfSchedules", jobSchedules);
        request.setAttribute("scheduleString", scheduleString.toString());
    }

    /**
     * Get server side report parameters
     * @param acRequest
     * @param fileName - file name on Ac side
     */
    public void setReportParameters(AcRequestHandlerBean acRequest, HttpServletRequest request, String fileName) {

        if (fileName != null) {
            AcGetReportParametersAdapter paramAdapter = new AcGetReportParametersAdapter();
            paramAdapter.setParameterHandler(acRequest);
            paramAdapter.setReportFileName(fileName);

            GetReportParametersResponse response2 = (GetReportParametersResponse)paramAdapter.execute();

            if (response2 != null) {
                // A failed lookup leaves the parameter attributes unchanged and reports no error.
                setParameterDefinitions(request, response2.getParameterList());
            }
        }
    }

    /**
     * set parameterDefs in request
     * @param request
     * @param parameterDefinition
     */
    public void setParameterDefinitions(HttpServletRequest request, ArrayOfParameterDefinition parameterDefinition) {

        Properties paramDefMap = new Properties();

        if (parameterDefinition != null) {
            ParameterDefinition[] parameterDefArray = parameterDefinition.getParameterDefinition();

            for (int i=0; i<parameterDefArray.length; i++) {
                // Definitions are keyed by name. A repeated name keeps the last definition, and a
                // null name throws, since this is a Properties table.
                paramDefMap.put(parameterDefArray[i].getName(), parameterDefArray[i]);
            }
        }

        // Just put the param def map into request, since we need to do two searches.
        request.setAttribute("listOfParameterDefinition", paramDefMap);
    }


    /**
     * set parameterValues in request
     * @param request
     * @param parameterValue
     */
    public void setParameterValues(HttpServletRequest request, ArrayOfParameterValue parameterValue) {

        if (parameterValue != null) {
            ParameterValue[] paramArray = null;
            Properties grpNameMap = null;

            // The raw parameter array is exposed before grouping, even when it is null.
            request.setAttribute("listOfParameters", parameterValue.getParameterValue());

            //Put all the parameters into a map with group name as the key
            //and the parameters of this group as the value.
            grpNameMap = new Properties();
            Vector allfinalGroupVector = new Vector() ;

            String groupStr = null ;
            paramArray = parameterValue.getParameterValue();

            if (paramArray != null) {
                for (int i = 0; i < paramArray.length; i++) {
                    groupStr = null ;
                    // Parameters without a group are gathered under the empty-string group name.
                    String grpName = "";
                    if (paramArray[i].getGroup() != null)
                        grpName = paramArray[i].getGroup();

                    Vector paramVector = (Vector)grpNameMap.get(grpName);

                    // If vector doesn't exist for this grp, create one and add grp to grp name array.
                    if (paramVector == null) {
                        paramVector = new Vector();
                        // Group names are recorded in the order they first appear, so the page can
                        // list the groups in the server's order.
                        allfinalGroupVector.addElement(grpName);
                    }

                    paramVector.add(paramArray[i]);
                    grpNameMap.put(grpName, paramVector);
                }

                // Set the group name to param map and array of all group names
                request.setAttribute("listOfParameterGrps", grpNameMap) ;
                request.setAttribute("listOfGroupNames", allfinalGroupVector);
            } //end of if !=null
        }
    }

    /**
     * Set bredcrumbs.
     * @param acHandler
     * @param response
     */
    private void setBreadcrumbs(AcRequestHandlerBean acHandler, HttpServletResponse response, JobProperties jobProperties) {

        // Indicators
        String indicatorMyjob = null;  //set actual value later
        String indicatorListjobsByStatus = null;
        String indicatorJobDetail = null;

        String statusKey = null;
        String subpageId = null;

        JobPropertiesState state = jobProperties.getState();
        String jobName = jobProperties.getJobName();

        UserInfoBean userInfoBean = acHandler.getUserInfoBeanFromSession();
        userInfoBean.setSideBarSelected("/selectjobs.do");

        // Scheduled, Waiting, Pending and Running each map to their own list page. Any other
        // state, including the finished ones, goes to the completed list.
        if (state.equals(JobPropertiesState.Scheduled)) {
            statusKey = "INDICATOR_SCHEDULED";
            subpageId = "_scheduled";
        } else if (state.equals(JobPropertiesState.Waiting)) {
            statusKey = "INDICATOR_WAITING";
            subpageId = "_waiting";
        } else if (state.equals(JobPropertiesState.Pending)) {
            statusKey = "INDICATOR_PENDING";
            subpageId = "_pending";
        } else if (state.equals(JobPropertiesState.Running)) {
            statusKey = "INDICATOR_RUNNING";
            subpageId = "_running";
        } else {
            statusKey = "INDICATOR_COMPLETED";
            subpageId = "_completed";
        }

        indicatorMyjob = getResources(acHandler.getRequest()).
        getMessage(userInfoBean.getAcLocale().getJavaLocale(), "INDICATOR_TOP_MYJOB");

        indicatorListjobsByStatus = getResources(acHandler.getRequest()).
        getMessage(userInfoBean.getAcLocale().getJavaLocale(), statusKey);

        indicatorJobDetail =  MessageFormat.format(
        getResources(acHandler.getRequest()).
        getMessage(userInfoBean.getAcLocale().getJavaLocale(), "INDICATOR_JOB_DETAIL"), new Object[]{jobName});

        Vector breadcrumbs = new Vector();

        // Construct general params.
        String myjob_url = response.encodeURL(acHandler.getRequest().getContextPath() + "/selectjobs.do");
        // The status link starts from the already-encoded URL, so the "?subpage=" query comes
        // after any session token that encodeURL added.
        String list_jobs_by_status_url = myjob_url + "?subpage=" + subpageId;
        String commonParam = Utility.getCommonParam(acHandler);

        if (commonParam != null && commonParam.length() > 0) {
            myjob_url += ("?" + commonParam);
            list_jobs_by_status_url = list_jobs_by_status_url + "&" + commonParam;
        }

        breadcrumbs.add(new LinkBean(myjob_url, indicatorMyjob));
        breadcrumbs.add(new LinkBean(list_jobs_by_status_url, indicatorListjobsByStatus));
        // The last crumb is the current page and has no link.
        breadcrumbs.add(new LinkBean("", indicatorJobDetail));
        acHandler.getRequest().setAttribute("breadcrumbs", breadcrumbs);
    }


    /**
     * By default, the return true if user has Jobs feature.
     * Note, action classes that override this method should not use any other
     * means to check access permissions, such as userInfoBean.hasCapability
     * checkCredential, etc.
     * @param userInfoBean
     * @return true if has access, false if no access
     */
    @Override
    public boolean hasRequiredFeature(UserInfoBean userInfoBean) {
        // Access to this action depends only on the Jobs feature flag.
        return userInfoBean.getFeatureOptionsBean().isJobsFeature();
    }


    @Override
    public String getRequiredFeature() {
        return "Jobs";
    }
} //end of class
