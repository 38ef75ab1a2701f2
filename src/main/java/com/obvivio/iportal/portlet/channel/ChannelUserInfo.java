/*
 * Builds the data and links for a channel portlet. It asks the report server either for the
 * channels the configured user subscribes to or for the job notices in one channel. It also forms
 * URLs to a channel's notice list and to a notice's output document. Both queries read the user,
 * filter and volume from the inherited portlet preferences, set the locale and target volume on
 * the session's proxy, then unwrap the response arrays through the null-tolerant helpers. The URLs
 * carry the portal session ID, user and auth ID, plus the encoded server configuration query
 * string when one is produced.
 */
package com.obvivio.iportal.portlet.channel;

import com.obvivio.activeportal.utils.IdapiProxy;
import com.obvivio.iportal.common.DocumentUrl;
import com.obvivio.iportal.portlet.AbstractPortletInfo;
import com.obvivio.iportal.portlet.ActuateException;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ArrayOfChannel;
import com.obvivio.schemas.ArrayOfJobNotice;
import com.obvivio.schemas.ArrayOfJobNoticeCondition;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.Channel;
import com.obvivio.schemas.ChannelCondition;
import com.obvivio.schemas.ChannelField;
import com.obvivio.schemas.ChannelSearch;
import com.obvivio.schemas.JobNotice;
import com.obvivio.schemas.JobNoticeCondition;
import com.obvivio.schemas.JobNoticeField;
import com.obvivio.schemas.JobNoticeSearch;
import com.obvivio.schemas.SelectChannels;
import com.obvivio.schemas.SelectChannelsResponse;
import com.obvivio.schemas.SelectJobNotices;
import com.obvivio.schemas.SelectJobNoticesResponse;

import java.rmi.RemoteException;

import javax.portlet.RenderRequest;

public class ChannelUserInfo extends AbstractPortletInfo {

	public ChannelUserInfo(RenderRequest pRequest) throws ActuateException {
		super(pRequest);
	}
	
	@Override
	public void setAdditionalPref() {
		// Each instance of this class stores the repository type "Enterprise" as a request
		// attribute during preference setup.
		acPref.setAttrInRequest("repositoryType","Enterprise");
	}
	
	public String getChannelName() {
		return acPref.getPortletPref().getChannelName();
	}
	
	public String getFilter() {
		return acPref.getPortletPref().getFilter();
	}

	/**
	 * Returns null, not an empty array, when either the response or its channel wrapper is null,
	 * so callers must check for null before iterating.
	 */
	protected Channel[] getChannels(SelectChannelsResponse outSelectChannelsResponse) {
		Channel[] channelArray = null;
		if (null != outSelectChannelsResponse) {
			ArrayOfChannel ac = outSelectChannelsResponse.getChannels();
			if (null != ac) {
				channelArray = ac.getChannel();
			}
		}
		return channelArray;
	}

	/**
	 * Like getChannels, this returns null when the response or its notice wrapper is missing.
	 */
	protected JobNotice[] getJobNotices(SelectJobNoticesResponse outSelectJobNoticesResponse) {
		JobNotice[] jobNoticeList = null;
		if (null != outSelectJobNoticesResponse) {
			ArrayOfJobNotice ajn = outSelectJobNoticesResponse.getJobNotices();
			if (null != ajn) {
				jobNoticeList = ajn.getJobNotice();
			}
		}
		return jobNoticeList;
	}
	
	/**
	 * getChannelNoticeList recognizes "__personal" (in any case) as the user's own notices rather
	 * than a named channel. A Channel holding only that name therefore reuses the normal detail
	 * URL.
	 */
	public String getPersonalChannelDetailUrl() {
		Channel personalChannel = new Channel();
		personalChannel.setName("__personal");
		return getChannelDetailUrl(personalChannel);
	}

	/**
	 * The result has the form
	 * contextPath/selectjobnotices.do?__channel=<name>&iPortalID=<id>&userID=<user>&authID=<auth>.
	 * The channel name, user and auth ID are encoded, while the session ID goes in unencoded. Only
	 * getName() is read from the channel.
	 */
	public String getChannelDetailUrl(Channel channel) {
		StringBuffer result = new StringBuffer("");
		result.append(contextPath);
		result.append("/");
		result.append("selectjobnotices.do");
		result.append("?");
		result.append("__channel");
		result.append("=");
		result.append(StaticFuncs.encode(channel.getName()));
		
		result.append("&");
		result.append("iPortalID");
		result.append("=");
		result.append(session.getSessionID());
		
		result.append("&userID=");
		result.append(StaticFuncs.encode(getUserName()));
		
		result.append("&authID=");
		result.append(StaticFuncs.encode(session.getAuthId()));
		
		StringBuffer buff = Utility.getEncodedConfigQueryString(
				getRepositoryType(),
				getiServerURL(),
				acPref.getPortletPref().getVolume());
		
		// The separator is added only for a non-empty configuration string, so the URL never ends
		// in a stray "&".
		if(buff.length()>0){
			result.append("&"); 
			result.append(buff);
		}
			
		return result.toString();
	}

	/**
	 * Get Job Output URL.
	 * 
	 * @param jobNotice
	 *            JobNotice
	 * @return String Job Output URL
	 */
	public String getJobViewDocURL(JobNotice jobNotice) {
		String ret = DocumentUrl.getDocumentUrl(
				contextPath,
				jobNotice.getOutputFileName(),
				getiServerURL(),
				acPref.getPortletPref().getVolume(),
				true,
				jobNotice.getActualOutputFileId(),
				getRepositoryType());
		
		// The portal session, auth and user IDs are appended to the document URL with "&". As in
		// getChannelDetailUrl, only the session ID is left unencoded.
		StringBuffer retTmp = new StringBuffer(ret);
		
		retTmp.append("&");
		retTmp.append("iPortalID");
		retTmp.append("=");
		retTmp.append(session.getSessionID());
		
		retTmp.append("&authID=");
		retTmp.append(StaticFuncs.encode(session.getAuthId()));
		
		retTmp.append("&userID=");
		retTmp.append(StaticFuncs.encode(getUserName()));
		
		return retTmp.toString();
	}

	public JobNotice[] getChannelNoticeList() throws ActuateException {
		JobNotice[] channelNoticeList = null;

		try {
			String channelName = acPref.getPortletPref().getChannelName();
			String filter = acPref.getPortletPref().getFilter();
			// A missing or empty filter becomes "*", so the OutputFileName condition is never
			// blank.
			if (filter == null || filter.length() == 0) {
				filter = "*";
			}
			JobNoticeCondition[] condition = { new JobNoticeCondition() };
			condition[0].setField(JobNoticeField.OutputFileName);
			condition[0].setMatch(filter);
			ArrayOfJobNoticeCondition array = new ArrayOfJobNoticeCondition();
			array.setJobNoticeCondition(condition);
			Integer maxListSize = StaticFuncs.getMaxListSize();
			JobNoticeSearch search = new JobNoticeSearch();
			// For "__personal" in any case, the search covers notices sent to the configured user;
			// any other name searches notices sent to that channel.
			if (channelName.equalsIgnoreCase("__personal")) {
				search.setNotifiedUserName(acPref.getPortletPref().getUsername());
			} else {
				search.setNotifiedChannelName(channelName);
			}
			search.setFetchDirection(Boolean.FALSE);
			// The number of notices returned in one call is capped by
			// StaticFuncs.getMaxListSize().
			search.setFetchSize(maxListSize);
			search.setConditionArray(array);

			ArrayOfString resultDef = new ArrayOfString();
			// These are the notice fields the server fills in. getJobViewDocURL reads
			// OutputFileName and ActualOutputFileId, so those two must stay in the list.
			String[] str = {
					"JobId",
					"JobName",
					"JobState",
					"Headline",
					"CompletionTime",
					"OutputFileName",
					"OutputFileVersionName",
					"OutputFileVersion",
					"ActualOutputFileId",
					"ActualOutputFileSize" };
			resultDef.setString(str);

			SelectJobNotices selectJobNotices = new SelectJobNotices();
			selectJobNotices.setResultDef(resultDef);
			selectJobNotices.setSearch(search);

			SelectJobNoticesResponse outSelectJobNoticesResponse = null;
			IdapiProxy proxy = session.getProxy();
			// The locale and target volume are set on the proxy before the call, so the search
			// runs against the volume named in this portlet's preferences.
			proxy.getActuateAPI().setLocale("en_US");
			proxy.getActuateAPI()
					.setTargetVolume(acPref.getPortletPref().getVolume());

			outSelectJobNoticesResponse = proxy.getProxyPort().selectJobNotices(
					selectJobNotices);
			channelNoticeList = getJobNotices(outSelectJobNoticesResponse);
		} catch (RemoteException e) {
			// The RemoteException is kept as the cause, and its localized message becomes the
			// ActuateException message.
			throw new ActuateException(e.getLocalizedMessage(), e);
		}

		return channelNoticeList;
	}

	/**
	 * Lists the channels whose name matches the filter and to which the configured user
	 * subscribes. The result may be null.
	 */
	public Channel[] getChannelList() throws ActuateException {
		Channel[] channelList = null;

		try {
			SelectChannels selectChannels = new SelectChannels();
			ChannelSearch channelSearch = new ChannelSearch();
			ChannelCondition oneCondition = new ChannelCondition();
			oneCondition.setField(ChannelField.Name);

			String filter = acPref.getPortletPref().getFilter();
			if (filter == null || filter.length() == 0) {
				filter = "*";
			}
			oneCondition.setMatch(filter);
			channelSearch.setSubscribedUserName(acPref.getPortletPref().getUsername());
			channelSearch.setCondition(oneCondition);

			ArrayOfString arrayOfString = new ArrayOfString();
			// getChannelDetailUrl builds its link from Name, so that field must stay in the result
			// definition.
			String[] str = { "Id", "Name", "Description", "SmallImageURL",
					"LargeImageURL", "Expiration", "PollingInterval" };

			arrayOfString.setString(str);
			selectChannels.setResultDef(arrayOfString);
			selectChannels.setSearch(channelSearch);
			SelectChannelsResponse outSelectChannelsResponse = null;
			IdapiProxy proxy = session.getProxy();
			proxy.getActuateAPI().setLocale("en_US");
			proxy.getActuateAPI()
					.setTargetVolume(acPref.getPortletPref().getVolume());
			outSelectChannelsResponse = proxy.getProxyPort()
					.selectChannels(selectChannels);
			channelList = getChannels(outSelectChannelsResponse);
		} catch (RemoteException e) {
			throw new ActuateException(e.getLocalizedMessage(), e);
		}
		return channelList;
	}
}
