/*
 * Serves the channel list page. After the shared checks it sets the page breadcrumb and sidebar
 * entry, then syncs the channel name filter between the request, the user's session bean and the
 * form. It then queries channels through an adapter and stores the resulting array on the form for
 * the "channellist" view. applyChannelFilter must fill the form's filter before the adapter reads
 * it, and each return releases the request bean first.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.ChannelListActionForm;
import com.obvivio.activeportal.forms.GeneralFilterActionForm;
import com.obvivio.activeportal.idapiadapter.AcGetVolumePropertiesAdapter;
import com.obvivio.activeportal.idapiadapter.AcSelectChannelsAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ArrayOfChannel;
import com.obvivio.schemas.Channel;
import com.obvivio.schemas.SelectChannelsResponse;

import java.io.IOException;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class ChannelListAction extends AcBaseAction
{
	public ChannelListAction()
	{

	}

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response  )throws IOException, ServletException
	{

        AcRequestHandlerBean requestBean = new AcRequestHandlerBean();
        requestBean.setRequest(request);

        ChannelListActionForm actionForm=(ChannelListActionForm)form;

        // A non-null result is the name of a forward that replaces this page, so all page work is
        // skipped.
        String acRedirect=commonActionOperations(requestBean,response);

        if(acRedirect!=null)
        {
        	requestBean.release();

            return mapping.findForward(acRedirect);
        }

        UserInfoBean userInfoBean=requestBean.getUserInfoBeanFromSession();

        String pageTitle = getResources(request).getMessage(userInfoBean.getLocale(),"SBAR_CHANNELS");

        Vector breadcrumbs = new Vector();

        breadcrumbs.add(new LinkBean("", pageTitle));

        request.setAttribute("breadcrumbs",breadcrumbs);

        userInfoBean.setSideBarSelected("/selectchannels.do");

        // Must run before setFilter below, because it writes the stored filter into the same form
        // object that actionForm.getFilter() then reads.
        applyChannelFilter(form,requestBean,response);

        AcSelectChannelsAdapter adapter = new AcSelectChannelsAdapter();

        adapter.setParameterHandler(requestBean);

        adapter.setFilter(actionForm.getFilter());

        if (actionForm.isShowSubscribedChannelsOnly())
        {
            // Restricts the query to channels that the logged-in user subscribes to, keyed by the
            // session user id.
            adapter.setSubscribedUsername(requestBean.getUserInfoBeanFromSession().getUserid());
        }

        // Runs before the channel query, so the security integration option is already on the form
        // even if the query then fails and the error forward is taken.
        AcGetVolumePropertiesAdapter volumePropertiesAdapter = new AcGetVolumePropertiesAdapter();
        volumePropertiesAdapter.setParameterHandler(requestBean);
        volumePropertiesAdapter.execute();
        actionForm.setSecurityIntegrationOption(volumePropertiesAdapter.getSecurityIntegrationOption());

        SelectChannelsResponse adapterResult = (SelectChannelsResponse)adapter.execute();

        // A null response means the adapter call failed, and the adapter's error object picks the
        // message forward.
        if (adapterResult == null)
        {
            requestBean.release();
            return mapping.findForward(this.resolveMessageTarget(request, adapter.getErrorObj()));
        }

        ArrayOfChannel channelArray = adapterResult.getChannels();

        Channel[] channelList = null;

        // When the response holds no channel array, the form receives null rather than an empty
        // array.
        if(channelArray!=null)
        {
        	channelList = channelArray.getChannel();
        }

        actionForm.setChannelList(channelList);

        adapter = null;

        requestBean.release();

        return mapping.findForward("channellist");
	}

    /**
     * Keeps the channel filter in the session property "channelListfilter" so it persists across
     * requests. applyfilter=true stores the request's filter parameter, or an empty string if it
     * is absent, and resetFilter=true clears it. With neither flag, the stored value is left as
     * is. The form then gets the stored value and the user's show-filters setting.
     */
    private void applyChannelFilter(ActionForm form, AcRequestHandlerBean requestBean, HttpServletResponse response)
    {

        if (form != null)
        {
            GeneralFilterActionForm filter = (GeneralFilterActionForm) form;

            UserInfoBean userInfoBean = requestBean.getUserInfoBeanFromSession();

            boolean isApplyFilter = StaticFuncs.getBoolean(requestBean.getParameterFromHttpRequest("applyfilter", "false"),false);

            boolean isResetFilter = StaticFuncs.getBoolean(requestBean.getParameterFromHttpRequest("resetFilter", "false"),false);

            // Apply wins when both flags are true, because reset is only checked in the else
            // branch.
            if (isApplyFilter)
            {
                userInfoBean.setProperty("channelListfilter", requestBean.getParameterFromHttpRequest("filter",""));
            }
            else if (isResetFilter)
            {
                userInfoBean.setProperty("channelListfilter", "");
            }

            filter.setFilter(userInfoBean.getProperty("channelListfilter"));

            filter.setFilterEnabled(userInfoBean.isShowFilters());

        }

    }

    /**
     * Checks whether the user's feature options include channels.
     */
    @Override
    public boolean hasRequiredFeature(UserInfoBean userInfoBean)
    {
        return userInfoBean.getFeatureOptionsBean().isChannelsFeature();
    }

    /**
     * Returns the key of the feature this action requires.
     */
    @Override
    public String getRequiredFeature()
    {
        return "Channels";
    }
}
