/*
 * Filterable request for user groups with two extra flags: an edit flag that starts false and a
 * flag for showing the default all-group that starts true.
 */
package com.obvivio.ac.schema;

public class GetUserGroupsRequest extends FilterableSecuredRequest
{
	private boolean editUserGroup = false;
	/**
	 * Starts true, so the default group is shown unless a caller clears the flag.
	 */
	private boolean showDefaultUserGroupAll = true;
	
	public GetUserGroupsRequest()
	{
	}
	
	public boolean isEditUserGroup()
	{
		return editUserGroup;
	}
	
	public void setEditUserGroup( boolean editUserGroup )
	{
		this.editUserGroup = editUserGroup;
	}
	
	public boolean isShowDefaultUserGroupAll()
	{
		return showDefaultUserGroupAll;
	}
	
	public void setShowDefaultUserGroupAll( boolean showDefaultUserGroupAll )
	{
		this.showDefaultUserGroupAll = showDefaultUserGroupAll;
	}
	
}
