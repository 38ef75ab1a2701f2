package com.obvivio.activeportal.forms;

import com.obvivio.activeportal.list.IContentList;
import com.obvivio.schemas.JobNotice;

import java.util.Collection;

/**
 * The job notices of a channel, exposed as a single uncategorized array
 * through IContentList, with the channel's name and display name.
 */
public class SelectJobNoticesActionForm extends GeneralFilterActionForm implements IContentList
{
	private static final long serialVersionUID = 1L;
	private transient JobNotice[] jobNotices = null;
	private String channelName = null;
	private String channelDisplayName = null;

	/**
	 * No categories, so callers use getArray instead.
	 */
	public String[] getCategories() {
		return null;
	}

	public Object[] getArray(String category) {
		return jobNotices;
	}

	public Collection getCollection(String category) {
		return null;
	}

	public boolean isEmpty() {
		return jobNotices == null || jobNotices.length == 0;
	}

	public JobNotice[] getJobNotices() {
		return jobNotices;
	}

	public void setJobNotices(JobNotice[] jobNotices) {
		this.jobNotices = jobNotices;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelDisplayName() {
		return channelDisplayName;
	}

	public void setChannelDisplayName(String channelDisplayName) {
		this.channelDisplayName = channelDisplayName;
	}
}
