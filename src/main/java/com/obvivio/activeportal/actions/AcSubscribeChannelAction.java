/*
 * Serves the channel-subscription page: after the common checks and the subscribe-channel
 * permission check, it updates the stored channel filter. Then, by the form's submit state, it
 * either saves checkbox changes ("done"), clears the form ("cancel"), or loads and marks the
 * channel list for display. Each Channel's largeImageURL carries a "yes"/"no" subscribed flag.
 * loadAvailableChannels sets every channel to "no", markSubscribedChannels turns the user's
 * channels to "yes", and saveSubscriptions compares each checkbox token with that flag so only
 * changed channels are sent. Every return path releases the request handler bean first.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.GeneralFilterActionForm;
import com.obvivio.activeportal.forms.SubscribeChannelActionForm;
import com.obvivio.activeportal.idapiadapter.AcSelectChannelsAdapter;
import com.obvivio.activeportal.idapiadapter.AcUpdateUserAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.AdministrateResponse;
import com.obvivio.schemas.Channel;
import com.obvivio.schemas.SelectChannelsResponse;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AcSubscribeChannelAction extends AcBaseAction
{

	public AcSubscribeChannelAction()
	{
		super();
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
		throws IOException, ServletException
	{
		 AcRequestHandlerBean	AcReqBean = new AcRequestHandlerBean();
		 AcReqBean.setRequest(request);

		 MessageItem		errorObj = null;
	     // A non-null result is the forward name for a request that cannot go on, so the action
	     // stops there.
	     String            errorTarget = commonActionOperations(AcReqBean, response);
	     if( errorTarget != null ) 
		 {
			 AcReqBean.release();
			 return(mapping.findForward(errorTarget));
		 }
	     
         // determine if user can subscribe to a channel
         if( !AcReqBean.getUserInfoBeanFromSession().getFeatureOptionsBean().isSubscribeChannelSubfeature())
         {
             errorObj = new MessageItem("errors.functionality.permissiondenied");
             errorObj.addArgument("SubscribeChannel");
			 AcReqBean.release();
             return(mapping.findForward(resolveMessageTarget(request, errorObj)));
         }
        
        errorObj = null;
        SubscribeChannelActionForm subscForm = (SubscribeChannelActionForm) form;
        if (subscForm == null)
        {
			AcReqBean.release();
        	throw(new ServletException("form is null"));
        }
        
        // Runs before any channel query so both lookups use the filter kept in the session user
        // bean.
        applyChannelFilter(subscForm, AcReqBean, response);
        
        errorObj = validateRequest(AcReqBean);
        if (errorObj != null)
        {
			AcReqBean.release();
        	return(mapping.findForward(resolveMessageTarget(request, errorObj)));
        }
        	
        String target = null;
        // Both states are compared ignoring case; any other value, null included, falls through to
        // showing the list.
        if ("done".equalsIgnoreCase(subscForm.getSubmitState()))
        {
        	errorObj = saveSubscriptions(request, AcReqBean, subscForm);
			// Released before the result is checked, since neither outcome uses the bean again.
			AcReqBean.release();
            if (errorObj != null)
            {
            	target = resolveMessageTarget( request, errorObj );
                return( mapping.findForward(target));
            }
            
            // The form is cleared only after a successful save; on an error its state is kept.
            subscForm.clear();
            target = "success";
            return( mapping.findForward(target));
        }
        else if ("cancel".equalsIgnoreCase(subscForm.getSubmitState()))
        {
            subscForm.clear();
			AcReqBean.release();
            target = "success";
        	return(mapping.findForward(target));
        }
    
        // Must run before markSubscribedChannels, which walks the list this call stores in the
        // form.
        errorObj = loadAvailableChannels(request, AcReqBean, subscForm);
        if (errorObj != null)
        {
			AcReqBean.release();
        	return(mapping.findForward(resolveMessageTarget(request, errorObj)));
        }
        
        errorObj = markSubscribedChannels(request, AcReqBean, subscForm);
        if (errorObj != null)
        {
			AcReqBean.release();
        	return(mapping.findForward(resolveMessageTarget(request, errorObj)));
        }
        
	    UserInfoBean userInfoBean = AcReqBean.getUserInfoBeanFromSession();

	    String selectBarLinkLabel = getResources(request).getMessage(userInfoBean.getLocale(), "SBAR_CHANNELS");

	    Vector 	breadCrumbs = new Vector();
	    // One breadcrumb entry with an empty link, labelled with the localized SBAR_CHANNELS text.
	    breadCrumbs.add(new LinkBean("", selectBarLinkLabel));
		request.setAttribute("breadcrumbs", breadCrumbs);
	    userInfoBean.setSideBarSelected("/selectchannels.do");

		AcReqBean.release();
        // Forwards to the mapping's input page to render the marked list.
        return(new ActionForward(mapping.getInput()));
	}
	

	public MessageItem validateRequest(AcRequestHandlerBean AcReqBean)
	{
		// Returns null, which execute treats as a valid request.
		return( null);
	}
	
	
	public MessageItem loadAvailableChannels(HttpServletRequest request, AcRequestHandlerBean arhBean, SubscribeChannelActionForm subscForm)
	{
		AcSelectChannelsAdapter	sca =	new AcSelectChannelsAdapter();
		sca.setParameterHandler(arhBean);
		sca.setFilter(subscForm.getFilter());
	    SelectChannelsResponse channelsResponse = (SelectChannelsResponse)sca.execute();
	    if (channelsResponse == null)
		    return(sca.getErrorObj());
	    
	    Vector	v = new Vector();
	    
	    // The loop runs getTotalCount() times and reads that many entries from the response's
	    // channel list.
	    for (int i = 0; i < channelsResponse.getTotalCount().intValue(); i++)
	    {
	    	// "no" is the not-subscribed flag; markSubscribedChannels later turns matching entries
	    	// to "yes".
	    	channelsResponse.getChannels().getChannel(i).setLargeImageURL("no");
	    	v.add(channelsResponse.getChannels().getChannel(i));
	    }
	    
	    subscForm.setAvailableChannels(v);
	    
	    return(null);
	}
	
	
	public MessageItem markSubscribedChannels(HttpServletRequest request, AcRequestHandlerBean arhBean, SubscribeChannelActionForm subscForm)
	{
		AcSelectChannelsAdapter	sca =	new AcSelectChannelsAdapter();
		sca.setParameterHandler(arhBean);
		sca.setFilter(subscForm.getFilter());
		// Same query as loadAvailableChannels, narrowed to channels subscribed by the session
		// user.
		sca.setSubscribedUsername(arhBean.getUserInfoBeanFromSession().getUserid());
	    SelectChannelsResponse channelsResponse = (SelectChannelsResponse)sca.execute();
	    if (channelsResponse == null)
		    return(sca.getErrorObj());
	    
	    Channel c1 = null;
	    for (int i = 0; i < channelsResponse.getTotalCount().intValue(); i++)
	    {
	    	c1 = channelsResponse.getChannels().getChannel(i);
	    	// Names are compared trimmed and ignoring case, so every available entry with a
	    	// matching name is marked, duplicates included.
	    	for (int x = 0; x < subscForm.getAvailableChannels().size(); x++)
	    	{
	    		Channel c2 = (Channel)subscForm.getAvailableChannels().elementAt(x);
                // mark channels the user is already subscribed to
                if (c1.getName().trim().equalsIgnoreCase(c2.getName().trim()))
                    c2.setLargeImageURL("yes");
	    	}
	    }
	    
	    c1 = null;
	    return(null);
	}
	
	
	// the checkbox list holds one "yes" or "no" token per available channel,
    // in the same order as the available channels
	public MessageItem saveSubscriptions(HttpServletRequest request, AcRequestHandlerBean arhBean, SubscribeChannelActionForm subForm)
	{
		// Uses the form's available channels as they were last loaded and marked.
		String checkboxlist = subForm.getCheckboxlist();
		Vector v = subForm.getAvailableChannels();
		// Returns null, meaning no error, without saving when there are no channels or no checkbox
		// list.
		if (v == null || v.size() <= 0)
			return(null);
		
		if (checkboxlist == null)
			return(null);
		
		StringTokenizer st = new StringTokenizer(checkboxlist.trim());
		// Tokens are split on whitespace; a count mismatch saves nothing, e.g. 3 channels with
		// "yes no" gives 2 tokens.
		if ( v.size() != st.countTokens())
			return(null);
		
		int		subscribed = 0;
		int		unsubscribed = 0;
		
		// Sized to the channel count as an upper bound; the filled prefix is copied into
		// exact-size arrays before each update.
		String[]	sbList = new String[v.size()];
		String[]	usbList = new String[v.size()];
		
		int x = 0;
		Channel c = null;
		while (st.hasMoreTokens())
		{
			String token = st.nextToken().trim();
			c = (Channel)v.elementAt(x);
			// Only tokens that differ from the stored flag are collected: a channel flagged "no"
			// with token "yes" is subscribed, one flagged "yes" with "yes" is skipped, and a token
			// other than yes or no is ignored.
			if (c.getLargeImageURL().trim().equalsIgnoreCase( token) == false)
			{
				if ("yes".equalsIgnoreCase(token))
				{
					sbList[subscribed] = c.getName();
					subscribed++;
				}
				else if ("no".equalsIgnoreCase(token))
				{
					usbList[unsubscribed] = c.getName();
					unsubscribed++;	
				}
			}
			x++;
		}
		
		if (subscribed > 0)
		{
	        AcUpdateUserAdapter aua = new AcUpdateUserAdapter();
	        aua.setParameterHandler(arhBean);
	        aua.setUsername(arhBean.getUserInfoBeanFromSession().getUserid());
	        
	        String[] subscUpdateList = new String[ subscribed];
	        for (int y = 0; y < subscribed; y++)
	        	subscUpdateList[y] = sbList[y];
	        
	        aua.setSubscribeToChannelsByName(subscUpdateList);
	        // The subscribe update runs first; if it fails, its error is returned and the
	        // unsubscribe update is never sent.
	        AdministrateResponse resp = (AdministrateResponse)aua.execute();
	        if (resp == null)
	        	return(aua.getErrorObj());
		}
		
		if (unsubscribed > 0)
		{
	        AcUpdateUserAdapter aua = new AcUpdateUserAdapter();
	        aua.setParameterHandler(arhBean);
	        aua.setUsername(arhBean.getUserInfoBeanFromSession().getUserid());
	        String[] unSubscUpdateList = new String[unsubscribed];
	        for (int w = 0; w < unsubscribed; w++)
	        	unSubscUpdateList[w] = usbList[w];
	        
	        
	        aua.setChannelUnSubscriptionByName(unSubscUpdateList);
	        AdministrateResponse resp = (AdministrateResponse)aua.execute();
	        if (resp == null)
	        	return(aua.getErrorObj());
		}
		
		return(null);
	}
	
	/**
	 * decides which filter to be applied
	 *
	 */
	private void applyChannelFilter(ActionForm form, AcRequestHandlerBean AcReqBean, HttpServletResponse response)
	{
	    if( form != null )
	    {
	        // The cast requires the form to be a GeneralFilterActionForm.
	        GeneralFilterActionForm filterForm = (GeneralFilterActionForm)form;
	        UserInfoBean userInfoBean = AcReqBean.getUserInfoBeanFromSession();
	    
	        // Both flags default to false; when both are true, applying wins over resetting.
	        boolean applyFilter = StaticFuncs.getBoolean( AcReqBean.getParameterFromHttpRequest("applyfilter", "false"), false );
	        boolean resetFilter = StaticFuncs.getBoolean( AcReqBean.getParameterFromHttpRequest("resetFilter", "false"), false );
	        if( applyFilter )
	        {
	            userInfoBean.setProperty("subscribeChannelListfilter", AcReqBean.getParameterFromHttpRequest("filter", ""));
	        }
	        else if( resetFilter )
	        {
	            userInfoBean.setProperty("subscribeChannelListfilter", "");
	        }
	    
	        // The form always receives the stored property, so a filter persists across requests
	        // until it is applied again or reset.
	        filterForm.setFilter(userInfoBean.getProperty("subscribeChannelListfilter"));
	        filterForm.setFilterEnabled(userInfoBean.isShowFilters());
	    }
	}
	
}
