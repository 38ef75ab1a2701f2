/*
 * Lists job notices for the current user or for a named channel, filtered by output file name. It
 * reads the filter from the session's user info and the channel from the "__channel" request
 * parameter. From these it builds a one-condition search capped at StaticFuncs.getMaxListSize and
 * returns the server's SelectJobNotices response unchanged.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.schemas.ArrayOfJobNoticeCondition;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.JobNoticeCondition;
import com.obvivio.schemas.JobNoticeField;
import com.obvivio.schemas.JobNoticeSearch;
import com.obvivio.schemas.SelectJobNotices;

/**
 * AcSelectJobNoticesAdapter
 */
public class AcSelectJobNoticesAdapter extends IPortalBaseAdapter
{
	public AcSelectJobNoticesAdapter( )
	{
		super( );
	}

	@Override
	protected Object invokeService( ) throws java.rmi.RemoteException
	{
		// need job notice filter information from user session
		UserInfoBean userInfo = m_requestHandler.getUserInfoBeanFromSession( );
		// Defaults to an empty string; the value "__personal", in any letter case, selects the
		// user's own notices, and any other value, including empty, is used as a channel name.
		String channelid = m_requestHandler
				.getGenericParameter( "__channel", "" ); //$NON-NLS-1$ //$NON-NLS-2$
		String filter = userInfo.getProperty( "jobnoticefilter" ); //$NON-NLS-1$
		
		// The filter falls back to "*" when applyFilter is "false" or the stored filter is missing
		// or empty.
		if (	"false".equalsIgnoreCase( userInfo.getProperty( "applyFilter" ) ) //$NON-NLS-1$ //$NON-NLS-2$
			||	null == filter
			||	0 == filter.length( ) )
		{
			filter = "*"; //$NON-NLS-1$
		}
		// A trailing "*" is added when missing, so "sales" becomes "sales*" while "*" stays as it
		// is.
		if (!filter.endsWith("*")) {
		    filter = filter + "*";
		}

		JobNoticeCondition[] conditions = new JobNoticeCondition[1];
		conditions[0] = new JobNoticeCondition( );
		conditions[0].setField( JobNoticeField.OutputFileName );
		conditions[0].setMatch( filter );

		ArrayOfJobNoticeCondition arrayOfConditions = new ArrayOfJobNoticeCondition( );
		arrayOfConditions.setJobNoticeCondition( conditions );

		// The configured maximum list size becomes the fetch size of the search.
		Integer defaultListSize = StaticFuncs.getMaxListSize( );
		JobNoticeSearch search = new JobNoticeSearch( );

		// Job notices are per user or per channel, depending on the
		// requested channel parameter.
		if ( channelid.equalsIgnoreCase( "__personal" ) ) //$NON-NLS-1$
		{
			search.setNotifiedUserName( userInfo.getUserid( ) );
		}
		else
		{
			search.setNotifiedChannelName( channelid );
		}
		search.setFetchDirection( Boolean.FALSE );
		search.setFetchSize( defaultListSize );
		search.setConditionArray( arrayOfConditions );

		ArrayOfString fields = new ArrayOfString( );
		// These eleven fields are requested for each notice, covering job identity, state,
		// completion time and output file details.
		String[] theList = { "JobId", "JobName", "JobState", "Headline", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"CompletionTime", "OutputFileName", "OutputFileVersionName", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"OutputFileVersion", "ActualOutputFileId", //$NON-NLS-1$ //$NON-NLS-2$
				"ActualOutputFileSize", "ActualOutputFileName" }; //$NON-NLS-1$ //$NON-NLS-2$
		fields.setString( theList );

		SelectJobNotices request = new SelectJobNotices( );
		request.setResultDef( fields );
		request.setSearch( search );

		// Invoke the web service
		return proxy.getProxyPort( ).selectJobNotices( request );

	}
}
