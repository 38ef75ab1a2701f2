/*
 * Deletes a job through AcDeleteJobAdapter and returns the user to the job pages. The order is
 * request validation, then the shared action checks, then the delete, then the job breadcrumbs.
 * The breadcrumbs are set whether or not the delete failed. On success the portlet success forward
 * is built, but the goto forward is returned instead when a redirect target is present.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.idapiadapter.AcDeleteJobAdapter;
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

public class AcDeleteJobAction extends AcBaseAction
{
	public ActionForward execute( ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response )
			throws IOException,ServletException
	{
		AcRequestHandlerBean hbean = new AcRequestHandlerBean();
		hbean.setRequest(request);
		MessageItem msgobj = null;
		
		if ( ( msgobj = validateRequest( hbean) ) != null )
		{
			hbean.release( );
			//... forward to error page
     		return mapping.findForward( resolveMessageTarget( request, msgobj ) );
		}
		
		// A non-null page from the shared checks ends the request before any delete is attempted.
		String page = commonActionOperations( hbean, response );
		if ( null != page )
		{
   		    hbean.release( );
   		    
			return mapping.findForward( page );
		}
		// On success the delete also sets the jobOperation attribute, which the following view can
		// read.
		msgobj = deleteJob( request, hbean);

		this.setJobBreadcrumbs( hbean, response );
		
		
		if ( null != msgobj )
		{
			//... forward to error page
			hbean.release( );
			return mapping.findForward( resolveMessageTarget( request, msgobj ) );
		}
		String catchPageForward = this.getRedirectTarget( hbean ); // get redirect to page
		// The success forward is built while the bean is still live, because createPortletForward
		// takes it; in the goto case it is discarded.
		ActionForward fwd = this.createPortletForward( hbean, mapping,"success", "" );
		hbean.release( );
		if ( null != catchPageForward )
		{
			return mapping.findForward( "goto" );
		}
		
		return fwd;
	}	
	
	public MessageItem validateRequest( AcRequestHandlerBean hbean )
	{
		MessageItem msgobj = null;
		String s = hbean.getParameterFromHttpRequest("name", null );
		if ( null == s )
		{
			s = hbean.getParameterFromHttpRequest("id", null );
			if ( null == s )
			{
				// a missing name/id is not reported as an error
			}
		}
		return msgobj;
	}
	
	 
	/**
	 * A null response means failure and yields the adapter's error item. Success marks the request
	 * with jobOperation=deleteJob and returns null.
	 */
	public MessageItem deleteJob(  HttpServletRequest request, AcRequestHandlerBean hbean )
	{
		MessageItem msgobj = null;
		AcDeleteJobAdapter aapt = new AcDeleteJobAdapter( );
		
		aapt.setParameterHandler(hbean);
		AdministrateResponse obj = (AdministrateResponse) aapt.execute( );
		if ( null == obj )
		{
			msgobj = aapt.getErrorObj( );
			return msgobj;
		}
		request.setAttribute("jobOperation", "deleteJob" );// job operation
		return null;
	}

	
	/**
	 * Marks the jobs entry in the side bar and builds two crumbs. The first is a pre-rendered HTML
	 * label whose My Jobs and Completed parts both call gotoCompletedJob. The second is a job
	 * detail label.
	 */
	private void setJobBreadcrumbs( AcRequestHandlerBean hbean, HttpServletResponse response )
	{
        UserInfoBean ubean = hbean.getUserInfoBeanFromSession( );
        ubean.setSideBarSelected( "/selectjobs.do" );
        Vector breadcrumbs = new Vector();
        String label;
        Locale locale = ubean.getLocale( );
        MessageResources msgs = getResources(  hbean.getRequest( ));
        HttpServletRequest request = hbean.getRequest( );
        
		label = "<A href=\"javascript: gotoCompletedJob();\" class=breadcrumb>"+ msgs.getMessage(locale, "INDICATOR_TOP_MYJOB")+"</A> - "+
				"<A href=\"javascript: gotoCompletedJob();\" class=breadcrumb>"+ msgs.getMessage(locale, "INDICATOR_COMPLETED") +"</A>";
       	breadcrumbs.add( new LinkBean("", label, false ) );
       	
		// jobName fills the job detail message argument; a missing value becomes an empty string
		// rather than null.
		String path = hbean.getParameter("jobName");
		if ( null == path )
			path = "";
				
		label = msgs.getMessage( locale,  "INDICATOR_JOB_DETAIL", path );
		breadcrumbs.add( new LinkBean("", label) );
	    request.setAttribute("breadcrumbs", breadcrumbs);
	}
	
	/**
	 * Gates this action on the Jobs feature; getRequiredFeature gives the matching name.
	 */
	@Override
	public boolean hasRequiredFeature(UserInfoBean userinfo )
	{
		return  userinfo.getFeatureOptionsBean().isJobsFeature();
	}
	@Override
	public String getRequiredFeature( )
	{
		return "Jobs";
	}
}
