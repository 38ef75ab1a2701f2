/*
 * Deletes a job notice through AcDeleteJobNoticeAdapter, after setting a breadcrumb back to the
 * channel list. It forwards to goto when a redirect target is set and to the portlet success
 * forward otherwise. The breadcrumb is set before the delete, so it is on the request whichever
 * way the delete ends. A failed delete shows the adapter's error item.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.idapiadapter.AcDeleteJobNoticeAdapter;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.AdministrateResponse;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

public class AcDeleteJobNoticeAction extends AcBaseAction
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
		// There is no separate validation step here; the shared checks are the only gate before
		// the delete.
		String page = commonActionOperations( hbean, response );
		if ( null != page )
		{
   		    hbean.release( );
   		    
			return mapping.findForward( page );
		}
		setBreadcrumbs( hbean, response );
		msgobj = deleteJobNotice( request, hbean);

		if ( null != msgobj )
		{
			//... forward to error page
			hbean.release( );
			return mapping.findForward( resolveMessageTarget( request, msgobj ) );
		}
		String catchPageForward = this.getRedirectTarget( hbean ); // get redirect to page
		// The success forward is built before release because createPortletForward takes the bean;
		// in the goto case it is discarded.
		ActionForward fwd = this.createPortletForward( hbean, mapping,"success", "" );
		hbean.release( );
		if ( null != catchPageForward )
		{
			return mapping.findForward( "goto" );
		}
		return fwd;
	}	
	
	
	 
	/**
	 * Returns the adapter's error item when the response is null. On success it marks the request
	 * with jobOperation=deleteJobNotice and returns null.
	 */
	public MessageItem deleteJobNotice(  HttpServletRequest request, AcRequestHandlerBean hbean )
	{
		MessageItem msgobj = null;
		AcDeleteJobNoticeAdapter aapt = new AcDeleteJobNoticeAdapter( );
		aapt.setParameterHandler(hbean);
		AdministrateResponse obj = (AdministrateResponse) aapt.execute( );
		if ( null == obj )
		{
			msgobj = aapt.getErrorObj( );
			return msgobj;
		}
		request.setAttribute("jobOperation", "deleteJobNotice" );// job operation
		return null;
	}

	
	/**
	 * Builds a single crumb linking to the channel list under the context path. encodeURL lets the
	 * servlet container add the session id when it needs to. Any common configuration parameters
	 * for the user become the query string.
	 */
	public void setBreadcrumbs( AcRequestHandlerBean hbean, HttpServletResponse response )
	{
		HttpServletRequest request = hbean.getRequest( );
		MessageResources msgs = getResources(  hbean.getRequest( ));
        UserInfoBean ubean = hbean.getUserInfoBeanFromSession( );
        ubean.setSideBarSelected( "/selectchannels.do" );
        Vector breadcrumbs = new Vector();
        String link,path;
        path = request.getContextPath( ) + "/selectchannels.do";
	    path = response.encodeURL( path );
		StringBuffer para = Utility.getCommonConfigureParam( hbean.getUserInfoBeanFromSession( ));
		// A null or empty parameter buffer leaves the link without a question mark.
		if ( para != null && para.length( ) > 0 )
		{
			path = path + "?" + para.toString( );
		}
		
		link = path;
		breadcrumbs.add( new LinkBean(link, msgs.getMessage( ubean.getLocale( ), "SBAR_CHANNELS" ) ) );
	    request.setAttribute("breadcrumbs", breadcrumbs);
	}
	
	/**
	 * Gates this action on the Channels feature; getRequiredFeature gives the matching name.
	 */
	@Override
	public boolean hasRequiredFeature(UserInfoBean userinfo )
	{
		return  userinfo.getFeatureOptionsBean().isChannelsFeature();
	}
	@Override
	public String getRequiredFeature( )
	{
		return "Channels";
	}
}
