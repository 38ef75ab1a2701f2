/*
 * Loads the job notices of one channel for display and records the user's job notice filter
 * choices. execute first runs the common action checks. It then applies the filter flags and value
 * from the request, storing them as properties on the session's UserInfoBean and copying them to
 * the form. Last, it calls the select-job-notices adapter and puts the notices, the breadcrumbs
 * and the channel names on the request and the form. The action is offered only to users whose
 * feature options include channels.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.SelectJobNoticesActionForm;
import com.obvivio.activeportal.idapiadapter.AcSelectJobNoticesAdapter;
import com.obvivio.reportcast.dstruct.JsprcBrowserSettings;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.CookieHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.JobNotice;
import com.obvivio.schemas.SelectJobNoticesResponse;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 
 * Action that is called when the user has selected a channel of job notices from
 * any of the JSP that takes us to the select channel operation.
 * 
 *
 */
public class AcSelectJobNoticesAction extends AcBaseAction {

	/**
	 * 
	 * Process the request to load the job notices of a channel, applying the
	 * job notice filter settings from the request.
	 * 
	 * @param mapping Struts: Mapping to the struts-config.xml file
	 * @param form Struts: Form Bean for retrieving parameters identifying the object
	 * we would like to navigate to.
	 * @param request Struts: Request of the HTTP message.
	 * @param response Struts: Response of the HTTP message.
	 * 
	 * @exception IOException
	 * @exception ServletException
	 */
	@Override
	public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException,ServletException {
		
		AcRequestHandlerBean requestHandlerBean;
		requestHandlerBean = new AcRequestHandlerBean();
		requestHandlerBean.setRequest(request);
		MessageItem ob;
		ob=null;
		
		String source_page;
		// A non-null result is a forward name; the handler bean is released and that forward is
		// returned without touching filters or notices.
		source_page = this.commonActionOperations(requestHandlerBean,response);
		if ( source_page != null ) {
			 requestHandlerBean.release();
			 return(mapping.findForward(source_page));
		}
				
		// Filter settings are applied before the notices are loaded; with a null form only the
		// UserInfoBean properties change.
		this.applyFilterSettings(form, requestHandlerBean, response);
		
		ob =  this.loadJobNotices((SelectJobNoticesActionForm)form,request,requestHandlerBean,response);
		// The bean is released once here, before either forward is returned.
		requestHandlerBean.release();
		if ( ob != null ) {
			// A non-null MessageItem is an error, and resolveMessageTarget chooses the forward
			// name that shows it.
			return(mapping.findForward(this.resolveMessageTarget(request,ob)));
		}else {
		return(mapping.findForward("success"));
		}
	}
	
	private void applyFilterSettings(ActionForm form,
			AcRequestHandlerBean requestHandler,
			HttpServletResponse response) {

		UserInfoBean userInfoBean = requestHandler.getUserInfoBeanFromSession();
		
		// Each flag falls back to false when its parameter is absent or unparsable as a boolean.
		boolean applyFilter = StaticFuncs.getBoolean(requestHandler.getParameterFromHttpRequest("applyfilter", "false"), false);
		boolean resetFilter = StaticFuncs.getBoolean(requestHandler.getParameterFromHttpRequest("resetfilter", "false"), false);
		boolean clearFilter = StaticFuncs.getBoolean(requestHandler.getParameterFromHttpRequest("clearfilter", "false"), false);
		
		String filterValue = null;
		
		// applyfilter takes precedence; resetfilter or clearfilter empties the stored filter; with
		// no flag set the stored filter is kept from earlier requests.
		if (applyFilter) {
			filterValue = requestHandler.getParameterFromHttpRequest("filter", null);
			if (filterValue != null) {
				// Without a filter parameter, applying leaves the stored filter unchanged.
				userInfoBean.setProperty("jobnoticefilter",filterValue);
			}
			
			if ( (null != filterValue) && !filterValue.endsWith("*")) {
				 filterValue = filterValue + "*";
			 }
						
		} else if (resetFilter || clearFilter) {
			userInfoBean.setProperty("jobnoticefilter",  "");
		}
		
		// All three flags are stored as "true" or "false" on every request, overwriting earlier
		// values.
		userInfoBean.setProperty("applyfilter", String.valueOf(applyFilter));
		userInfoBean.setProperty("resetfilter", String.valueOf(resetFilter));
		userInfoBean.setProperty("clearfilter", String.valueOf(clearFilter));
		
		if(form != null) {
			SelectJobNoticesActionForm jobform = (SelectJobNoticesActionForm)form;
			filterValue = requestHandler.getParameterFromHttpRequest("filter", null);
			// The form gets the stored, unstarred filter, which may come from an earlier request;
			// e.g. applyfilter=true&filter=abc gives the form "abc".
			filterValue = userInfoBean.getProperty("jobnoticefilter");
			jobform.setFilter(filterValue);
			jobform.setApplyFilter(applyFilter);
			jobform.setResetFilter(resetFilter);
			HttpServletRequest request = requestHandler.getRequest();

			CookieHandlerBean cookieBean = new CookieHandlerBean();
			cookieBean.setRequest(request);

			HttpSession session = request.getSession();
			JsprcBrowserSettings settings = (JsprcBrowserSettings) cookieBean.loadJsprcBrowserSettings(request, response, session, userInfoBean.getAcLocale(), userInfoBean.getTimezone());

			// The filter controls are enabled from the browser settings loaded through the cookie
			// handler, not from the request flags.
			jobform.setFilterEnabled(settings.isDocChanFiltersEnabled());
		}
	}

	// Load user job notices
	public MessageItem loadJobNotices(SelectJobNoticesActionForm theForm,HttpServletRequest request,AcRequestHandlerBean theBean,HttpServletResponse response) {
	JobNotice[] listOfJobNotices;
	listOfJobNotices = null;
	
	AcSelectJobNoticesAdapter adapter;
	adapter = new  AcSelectJobNoticesAdapter();
	adapter.setParameterHandler(theBean);
	SelectJobNoticesResponse theResponse;
	theResponse = (SelectJobNoticesResponse)adapter.execute();
	// A null response means the adapter call failed; its error object goes back to execute.
	if ( theResponse == null ) {
		return(adapter.getErrorObj());
	}
	
	long totalCount;
	totalCount = theResponse.getTotalCount();
	// With a total count of zero the list stays null, so the request attribute and the form get
	// null rather than an empty array.
	if (totalCount > 0) {
		listOfJobNotices = theResponse.getJobNotices().getJobNotice();		
	}
	request.setAttribute("listOfJobNotices", listOfJobNotices );
	request.setAttribute("requesthandlerbean", theBean);
	
	UserInfoBean userInfoBean;
	userInfoBean = theBean.getUserInfoBeanFromSession();
	String value;
	value = this.getResources(request).getMessage(userInfoBean.getLocale(),"SBAR_CHANNELS");
	Vector<LinkBean> bList;
	bList = new Vector<LinkBean>();
	// The breadcrumb trail holds one link, with an empty target and the localized SBAR_CHANNELS
	// label.
	bList.add(new LinkBean("",value));
	String channelName;
	// Without a __channel parameter the personal channel is used; "__personal" in any letter case
	// is displayed as the localized personal channel label, and any other name is displayed as
	// given.
	channelName = theBean.getGenericParameter("__channel", "__personal");
	String channelDisplayName;
	channelDisplayName = channelName;
	if ( channelName.equalsIgnoreCase("__personal") ) {
		channelDisplayName = this.getResources(request).getMessage(userInfoBean.getAcLocale().getJavaLocale(),"INDICATOR_PERSONAL_CHANNEL");
	}
	request.setAttribute("breadcrumbs", bList);
	userInfoBean.setSideBarSelected("/selectchannels.do");
	theForm.setJobNotices(listOfJobNotices);
	theForm.setChannelName(channelName);
	theForm.setChannelDisplayName(channelDisplayName);
	return(null);
	}
	@Override
	public boolean hasRequiredFeature(UserInfoBean userInfo) {

		boolean result = false;

		// Returns true only when the channels feature option is on; getRequiredFeature names that
		// feature.
		if ( userInfo.getFeatureOptionsBean().isChannelsFeature() ) {
			result = true;
		}

		return (result);
	}
	@Override
	public String getRequiredFeature() {
		return ("Channels");
	}
}
