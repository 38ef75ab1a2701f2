package com.obvivio.ac.schema;

public class GetUsersRequest extends FilterableSecuredRequest
{   
	/**
	 * getUserGroups starts true, so groups are requested unless the caller clears it. editUser
	 * starts false.
	 */
	private boolean getUserGroups = true;
    private boolean editUser = false;
	
    /**
	 * 
	 * @return editUser flag
	 */
	public boolean isEditUser()
	{
		return editUser;
	}
	
	/**
	 * 
	 * @param editUser the editUser flag
	 */
	public void setEditUser( boolean editUser )
	{
        this.editUser = editUser;
	}

    /**
	 * 
	 * @return getUserGroups flag
	 */
	public boolean isGetUserGroups()
	{
		return getUserGroups;
	}
	
	/**
	 * 
	 * @param getUserGroups the getUserGroups flag
	 */
	public void setGetUserGroups( boolean getUserGroups )
	{
        this.getUserGroups = getUserGroups;
	}
 

}
