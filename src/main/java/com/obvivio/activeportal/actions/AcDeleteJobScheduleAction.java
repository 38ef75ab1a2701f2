/*
 * Deletes a job schedule for the current user and picks the page to show next. `execute` wraps the
 * servlet request, runs validation and the shared action checks, then calls `deleteJob`, and
 * builds breadcrumbs before it looks at the delete result. `deleteJob` reports failure through a
 * `MessageItem` taken from the adapter, and success by returning null and setting a request
 * attribute. Every return path in `execute` releases the request wrapper first, and the feature
 * overrides tie the action to the Jobs feature.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.idapiadapter.AcDeleteJobScheduleAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.AdministrateResponse;

import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
**
** Description:
**   Delete a job schedule
*/
public class AcDeleteJobScheduleAction extends AcBaseAction
{
    /* Execute */
    public ActionForward execute( ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response )
        throws IOException, ServletException
    {
        //Wrap the HttpServletRequest into RequestHandlerBean
        AcRequestHandlerBean httpRequest = null;
        // The wrapper gives the validation, the adapter and the helpers one way to read parameters
        // and session data, and it must be released before any forward is returned.
        httpRequest = new AcRequestHandlerBean( );
        httpRequest.setRequest( request );

        /* Validate request */
        MessageItem messageItem = null;
        messageItem = validateRequest( httpRequest );
        if ( messageItem != null )
        {
            httpRequest.release( );
            return mapping.findForward( resolveMessageTarget( request, messageItem ) );
        }

        /* Common Action operations */
        String returnPath = null;
        // A non-null result is used as a forward name and ends the request before anything is
        // deleted; null means processing goes on.
        returnPath = commonActionOperations( httpRequest, response );
        if ( returnPath != null )
        {
            httpRequest.release( );
            return mapping.findForward( returnPath );
        }

        /* Delete the job in the repository */
        messageItem = deleteJob( request, httpRequest );

        // Breadcrumbs are built before the delete result is checked, so the message page reached
        // on failure also gets the breadcrumb trail.
        setBreadcrumbs( httpRequest, response );
        if ( messageItem != null )
        {
            httpRequest.release( );
            return mapping.findForward( resolveMessageTarget( request, messageItem ) );
        }

        /* If we need to redirect to something... do it */
        String redirectTo = null;
        // The redirect target is read before the wrapper is released, because it is taken from the
        // wrapper.
        redirectTo = getRedirectTarget( httpRequest );
        ActionForward ret = null;
        // The portlet forward is always built, but when a redirect target exists the "goto"
        // mapping is returned instead.
        ret = createPortletForward( httpRequest, mapping, "success", "" );
        httpRequest.release( );
        if ( redirectTo != null )
        {
            return mapping.findForward( "goto" );
        }

        return ret;
    }


    /* Validate request */
    public MessageItem validateRequest( AcRequestHandlerBean httpRequest )
    {
        MessageItem messageItem = null;
        if ( httpRequest.getParameterFromHttpRequest( "name", null ) == null
            && httpRequest.getParameterFromHttpRequest( "id", null ) == null )
        {
            return messageItem;
        }

        return messageItem;
    }

    /**
     ** Delete a job
     */
    public MessageItem deleteJob( HttpServletRequest request, AcRequestHandlerBean httpRequest )
    {
        // Delete a job schedule
        AcDeleteJobScheduleAdapter delJobSchedule = null;
        delJobSchedule = new AcDeleteJobScheduleAdapter( );
        // The adapter reads its inputs from the wrapped request through the parameter handler.
        delJobSchedule.setParameterHandler( httpRequest );

        AdministrateResponse jobResponse = null;
        jobResponse = ( AdministrateResponse )delJobSchedule.execute( );

        // A null response is the adapter's failure signal, and the adapter's own error object then
        // becomes the message to show.
        if ( jobResponse == null )
        {
            return delJobSchedule.getErrorObj( );
        }
        // Marks which job operation just ran, for the view that follows the forward.
        request.setAttribute( "jobOperation", "deleteJob" );
        return null;
    }

    /**
     ** Set breadcrumbs
     */
    private void setBreadcrumbs( AcRequestHandlerBean httpRequest, HttpServletResponse response )
    {
        UserInfoBean userInfoBean = null;
        // The session's user info bean supplies both the side bar selection and the locale used
        // for the breadcrumb labels.
        userInfoBean = httpRequest.getUserInfoBeanFromSession( );

        // for side bar
        userInfoBean.setSideBarSelected( "/selectjobs.do" );
        Vector breadcrumbs = null;
        breadcrumbs = new Vector( );

        // first level
        Locale locale = userInfoBean.getLocale( );
        MessageResources appResources = null;
        appResources = getResources( httpRequest.getRequest( ) );

        HttpServletRequest request = null;
        request = httpRequest.getRequest( );

        String desc = null;
        // The first level is one entry holding two localized links, joined by " - ", and both
        // links call the page's `gotoCompletedJob` script.
        desc = "<A href=\"javascript: gotoCompletedJob();\" class=breadcrumb>"
            + appResources.getMessage( locale, "INDICATOR_TOP_MYJOB" ) + "</A>";
        desc = desc + " - ";
        desc = desc + "<A href=\"javascript: gotoCompletedJob();\" class=breadcrumb>"
            + appResources.getMessage( locale, "INDICATOR_COMPLETED" ) + "</A>";

        LinkBean bean = null;
        bean = new LinkBean( "", desc, false );
        breadcrumbs.add( bean );

        // second level
        String jobName = null;
        jobName = httpRequest.getParameter( "jobName" );
        // A missing `jobName` becomes an empty string, so the message argument below is never
        // null.
        if ( null == jobName )
        {
            jobName = "";
        }
        // The job name fills the message's first placeholder; for example, `jobName` "Sales" is
        // placed into the localized "job detail" text.
        desc = appResources.getMessage( locale, "INDICATOR_JOB_DETAIL", jobName );
        bean = new LinkBean( "", desc );
        breadcrumbs.add( bean );

        // The views read the ordered list of `LinkBean` entries from this request attribute.
        request.setAttribute( "breadcrumbs", breadcrumbs );
    }

    /** Has required feature */
    @Override
    public boolean hasRequiredFeature( UserInfoBean userInfoBean )
    {
        // Availability is read from the user's feature options, not from this action.
        return userInfoBean.getFeatureOptionsBean( ).isJobsFeature( );
    }

    /** Get the required feature name for this action */
    @Override
    public String getRequiredFeature( )
    {
        return "Jobs";
    }
}
