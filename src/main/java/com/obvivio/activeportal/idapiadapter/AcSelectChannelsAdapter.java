/*
 * Queries channels through the server's SelectChannels call and exposes the channels that match.
 * The constructor links request, search and condition once, so each setter changes objects the
 * request already references. invokeService sends the request and keeps the response, which
 * getChannels then unpacks. Setters therefore have to be called before invokeService to take
 * effect.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.ArrayOfChannel;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.Channel;
import com.obvivio.schemas.ChannelCondition;
import com.obvivio.schemas.ChannelField;
import com.obvivio.schemas.ChannelSearch;
import com.obvivio.schemas.PrivilegeFilter;
import com.obvivio.schemas.SelectChannels;
import com.obvivio.schemas.SelectChannelsResponse;

public class AcSelectChannelsAdapter extends AcBaseAdapter
{
	SelectChannels request = null;

	SelectChannelsResponse response = null;

	ChannelSearch channelSearch = null;

	ChannelCondition channelCondition = null;

	/**
	 * Shared by every instance and filled once in the static initializer; each request asks for
	 * these seven fields.
	 */
	static ArrayOfString resultDef;

	static
	{
		resultDef = new ArrayOfString( );
		String[] results = { "Id", "Name", "Description", "SmallImageURL", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"LargeImageURL", "Expiration", "PollingInterval" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		resultDef.setString( results );
	}

	/**
	 * Because the same search and condition objects stay attached to the request, changes made by
	 * the setters show up in every later invokeService call on this instance.
	 */
	public AcSelectChannelsAdapter( )
    {
		request = new SelectChannels( );
		channelCondition = new ChannelCondition( );
		channelSearch = new ChannelSearch( );
		request.setResultDef( resultDef );
		request.setSearch( channelSearch );
		response = null;
		channelSearch.setCondition( channelCondition );
    }

	/**
	 * A null or blank filter becomes "*", and the match is always on the channel Name; for
	 * example, "  " becomes "*" while "Sales*" passes through unchanged.
	 */
	public void setFilter( String theFilter )
    {
		String channelFilter;

		if ( null == theFilter || 0 == theFilter.trim( ).length( ) )
			channelFilter = "*"; //$NON-NLS-1$
		else
			channelFilter = theFilter;

		// set the filter condition for searching channels
		channelCondition.setField( ChannelField.Name );
		channelCondition.setMatch( channelFilter );
    }

	/**
	 * Each privilege setter replaces the search's filter object, so only the last call counts.
	 */
	public void setPrivileges( String privileges )
    {
		PrivilegeFilter privilegeFilter = new PrivilegeFilter( );
		privilegeFilter.setAccessRights( privileges );
		channelSearch.setPrivilegeFilter( privilegeFilter );
    }

	/**
	 * The name goes into the group slot or the user slot depending on isGroup; the other slot
	 * stays unset.
	 */
	public void setPrivilegeFilter( String privileges, String name,
			boolean isGroup )
	{
		PrivilegeFilter privilegeFilter = new PrivilegeFilter( );
		privilegeFilter.setAccessRights( privileges );
		if ( isGroup )
			privilegeFilter.setGrantedUserGroupName( name );
		else
			privilegeFilter.setGrantedUserName( name );
		channelSearch.setPrivilegeFilter( privilegeFilter );
	}

	public void setPrivilegeFilter( PrivilegeFilter privilegeFilter )
	{
		channelSearch.setPrivilegeFilter( privilegeFilter );
	}

	public void setSubscribedUsername( String UserName )
	{
		channelSearch.setSubscribedUserName( UserName );
	}

	public void setFetchSize( int fetchSize )
	{
		channelSearch.setFetchSize( fetchSize );
	}

	public void setIncludeInheritedPrivilege( boolean includeInheritedPrivilege )
	{
		if ( includeInheritedPrivilege )
			channelSearch.setIncludeInheritedPrivilege( Boolean.TRUE );
		else
			channelSearch.setIncludeInheritedPrivilege( Boolean.FALSE );
	}

	/**
	 * Returns null before invokeService has run, or when the response has no channel list.
	 */
	public Channel[] getChannels( )
	{
		Channel[] RetVal = null;

		if ( null != response )
		{
			ArrayOfChannel channels = response.getChannels( );
			if ( null != channels )
				RetVal = channels.getChannel( );
		}

		return RetVal;
	}

	protected Object invokeService( ) throws java.rmi.RemoteException
    {
		response = proxy.getProxyPort( ).selectChannels( request );

		return response;
    }
}
