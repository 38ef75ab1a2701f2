/*
 * Holds a channel array and two display settings, and exposes the array through IContentList so
 * generic list code can read it. It has no categories: getCategories and getCollection return
 * null, and the filter fields and reset behavior come from GeneralFilterActionForm.
 */
package com.obvivio.activeportal.forms;

import com.obvivio.activeportal.list.IContentList;
import com.obvivio.schemas.Channel;

import java.util.Collection;

public class ChannelListActionForm extends GeneralFilterActionForm implements IContentList
{
	private static final long serialVersionUID = 1L;
	private boolean showSubscribedChannelsOnly = true;
	private Channel[] channelList = null;
	private int securityIntegrationOption = 0;

	@Override
	public String[] getCategories() {
		return null;
	}

	@Override
	public Object[] getArray(String category) {
		// The category argument is ignored, so null or any name returns channelList, which is null
		// until setChannelList is called.
		return channelList;
	}

	@Override
	public Collection getCollection(String category) {
		return null;
	}

	@Override
	public boolean isEmpty() {
		// A null array and a zero-length array both count as empty.
		return this.channelList == null || this.channelList.length==0;
	}

	/**
	 * @return the showSubscribedChannelsOnly
	 */
	public boolean isShowSubscribedChannelsOnly()
	{
		return showSubscribedChannelsOnly;
	}

	/**
	 * @param showSubscribedChannelsOnly the showSubscribedChannelsOnly to set
	 */
	public void setShowSubscribedChannelsOnly(boolean showSubscribedChannelsOnly)
	{
		this.showSubscribedChannelsOnly = showSubscribedChannelsOnly;
	}

	public void setChannelList(Channel[] channelList) {
		this.channelList = channelList;
	}

	
	/**
	 * @return the securityIntegrationOption
	 */
	public int getSecurityIntegrationOption()
	{
		return securityIntegrationOption;
	}

	/**
	 * @param securityIntegrationOption the securityIntegrationOption to set
	 */
	public void setSecurityIntegrationOption(int securityIntegrationOption)
	{
		this.securityIntegrationOption = securityIntegrationOption;
	}

}
