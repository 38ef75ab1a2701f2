package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.GetJobDetailsActionForm;
import com.obvivio.activeportal.idapiadapter.AcGetNoticeJobDetailsAdapter;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.GetNoticeJobDetailsResponse;
import com.obvivio.schemas.JobProperties;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This is the action class of the action get notice job details.
 * invoked when user need to get the attributes of a given job with the channel name
 */

public class AcGetNoticeJobDetailsAction extends AcGetJobDetailsAction {

    /**
     * Default class constructor
     */
    public AcGetNoticeJobDetailsAction() {
    }

    /**
     * Performs a getNoticeJobDetails action.
     *
     * @param mapping A Struts-defined ActionMapping providing a "success"
     * forwarding to use upon successful analysis of the submitted form.
     *     <p>
     *     The success or failure forwards are the return of the action
     *     Resources can be found in the the struts-config.xml file.
     * @param form ActionForm submitted representing the job ID
     * @param request HTTP Servlet Request
     * @param response HttpServlet Response
     * @throws IOException If an input/output error occurs
     * @throws ServletException If a servlet exception occurs
     */
    @Override
    public ActionForward execute(ActionMapping mapping,
                                ActionForm form,
                                HttpServletRequest request,
                                HttpServletResponse response)
                         throws IOException, ServletException {

        // Build a request handler bean from the request, handle the request
        AcRequestHandlerBean acRequestBean = new AcRequestHandlerBean();
        acRequestBean.setRequest(request);

        String forwardMapping = null;
        forwardMapping = commonActionOperations(acRequestBean, response);
        if (forwardMapping != null) {
            acRequestBean.release();
            return mapping.findForward(forwardMapping);
        }

        //validate parameters
        MessageItem errorMsgItem = null;
        errorMsgItem = validateJobId(acRequestBean);
        if (errorMsgItem != null) {
            acRequestBean.release();
            return mapping.findForward(resolveMessageTarget(request, errorMsgItem));
        }

        errorMsgItem = loadJobDetails(request, response, acRequestBean);
        if (errorMsgItem != null) {
            acRequestBean.release();
            return mapping.findForward(resolveMessageTarget(request, errorMsgItem));
        }

        // Uses this class's private loadJobDetails, because private methods are not inherited. The
        // form filling is shared with the parent class.
        setFormAttributes((GetJobDetailsActionForm) form, request);

        // Return success forwarding
        acRequestBean.release();
        return mapping.findForward("success");
    }

    /**
     * Load job details.
     * @param acHandler
     */
    private MessageItem loadJobDetails(HttpServletRequest request, HttpServletResponse response, AcRequestHandlerBean acHandler) {

        UserInfoBean userinfobean = acHandler.getUserInfoBeanFromSession();

        //--- Change the side bar indicator
        userinfobean.setSideBarSelected("/selectchannels.do");

        AcGetNoticeJobDetailsAdapter idapiAdapter = new AcGetNoticeJobDetailsAdapter();
        idapiAdapter.setParameterHandler(acHandler);
        idapiAdapter.setIsQuery(true);

        GetNoticeJobDetailsResponse response2 = (GetNoticeJobDetailsResponse) idapiAdapter.execute();

        if (response2 == null) {
            //error goes here.
            MessageItem errorMsgItem = idapiAdapter.getErrorObj();

            // Same rule as the parent: only error key "3073" triggers one retry as a non-query
            // job.
            if (errorMsgItem != null && errorMsgItem.getKey().equalsIgnoreCase("3073")) {
                // Retry as a non-query job.
                idapiAdapter.setIsQuery(false);
                response2 = (GetNoticeJobDetailsResponse) idapiAdapter.execute();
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
        request.setAttribute("eventParameter", describeEvent(response2.getWaitForEvent()));

        // Schedule, event and parameter handling reuse the parent's public helpers, so the request
        // attribute names stay the same as the job page.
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

        userinfobean.setSideBarSelected("/selectchannels.do");

        // Unlike the parent, this method does not release the handler; execute releases it once on
        // return.
        response2 = null;

        return null;
    }

    /**
     * Returns true if user has Channels feature.
     * Note, action classes that override this method should not use any other
     * means to check access permissions, such as userInfoBean.hasCapability
     * checkCredential, etc.
     * @param userInfoBean
     * @return true if has access, false if no access
     */
    @Override
    public boolean hasRequiredFeature(UserInfoBean userInfoBean) {
        // This action needs the Channels feature, not the Jobs feature.
        return userInfoBean.getFeatureOptionsBean().isChannelsFeature();
    }


    @Override
    public String getRequiredFeature() {
        return "Channels";
    }

    /**
     * Set bredcrumbs.
     * @param acHandler
     * @param response
     */
    private void setBreadcrumbs(AcRequestHandlerBean acHandler, HttpServletResponse response, JobProperties jobProperties) {

        // Indicators
        String indicatorChannel = null;
        String indicatorPersonalChannel = null;
        String indicatorJobDetail = null;

        String jobName = jobProperties.getJobName();

        UserInfoBean userInfoBean = acHandler.getUserInfoBeanFromSession();
        userInfoBean.setSideBarSelected("/selectchannels.do");

        // Set channel name
        String channelName = acHandler.getParameterFromHttpRequest("channelname", null);   //name instead of id in request
        // With no channelname parameter, the job is treated as belonging to the personal channel.
        // The localized label is shown, and "__personal" is sent as the channel.
        if (channelName == null) {
            // Maybe its under personal channel.
            indicatorPersonalChannel = getResources(acHandler.getRequest()).
            getMessage(userInfoBean.getAcLocale().getJavaLocale(), "INDICATOR_PERSONAL_CHANNEL");
            channelName = "__personal";
        } else {
            indicatorPersonalChannel = channelName;
        }

        indicatorChannel = getResources(acHandler.getRequest()).
        getMessage(userInfoBean.getAcLocale().getJavaLocale(), "INDICATOR_CHANNEL");

        indicatorJobDetail =  MessageFormat.format(
        getResources(acHandler.getRequest()).
        getMessage(userInfoBean.getAcLocale().getJavaLocale(), "INDICATOR_JOB_DETAIL"), new Object[]{jobName});

        Vector breadcrumbs = new Vector();

        // Construct general params.
        String channel_url = response.encodeURL(acHandler.getRequest().getContextPath() + "/selectchannels.do");
        String notice_url = acHandler.getRequest().getContextPath() + "/selectjobnotices.do";
        // The channel name is encoded and appended after encodeURL, so any session token comes
        // before the query string.
        notice_url = response.encodeURL(notice_url) + "?__channel=" + StaticFuncs.encode(channelName);

        // These common parameters come from the user info bean, while the parent builds them from
        // the request handler.
        StringBuffer commonParam = Utility.getCommonConfigureParam(userInfoBean);
        if (commonParam != null && commonParam.length() > 0) {
            channel_url = channel_url + "?" + commonParam;
            notice_url = notice_url + "&" + commonParam;
        }

        // Add links
        breadcrumbs.add(new LinkBean(channel_url, indicatorChannel));
        breadcrumbs.add(new LinkBean(notice_url, indicatorPersonalChannel));
        breadcrumbs.add(new LinkBean("", indicatorJobDetail));
        acHandler.getRequest().setAttribute("breadcrumbs", breadcrumbs);
    }

} //end of class
