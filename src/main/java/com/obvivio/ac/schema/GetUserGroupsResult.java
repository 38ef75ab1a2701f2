package com.obvivio.ac.schema;

import java.util.ArrayList;

/**
 * One page of user groups, with the fetch handle for the next page.
 */
public class GetUserGroupsResult extends FilteredResult
{
	private String fetchHandle;

	private final ArrayList<UserGroup> userGroups = new ArrayList<UserGroup>();

	public String getFetchHandle()
	{
		return fetchHandle;
	}

	public void setFetchHandle( String fetchHandle )
	{
		this.fetchHandle = fetchHandle;
	}

	public UserGroup[] getUserGroups()
	{
		return userGroups.toArray( new UserGroup[0] );
	}

	/**
	 * Replaces the current contents with the given groups; the groups themselves are shared.
	 */
	public void setUserGroups( ArrayList<UserGroup> groups )
	{
		userGroups.clear();
		userGroups.addAll( groups );
	}
}
