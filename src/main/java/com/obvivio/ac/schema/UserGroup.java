package com.obvivio.ac.schema;

import java.util.ArrayList;

/**
 * A user group as the admin console lists it; users holds the member names and is only filled
 * when the group is opened for editing.
 */
public class UserGroup
{
	private String userGroupID;
	private String userGroupName;
	private String description;
	private String email;
	private ArrayList<String> users;

	public String getUserGroupID()
	{
		return userGroupID;
	}

	public void setUserGroupID( String userGroupID )
	{
		this.userGroupID = userGroupID;
	}

	public String getUserGroupName()
	{
		return userGroupName;
	}

	public void setUserGroupName( String userGroupName )
	{
		this.userGroupName = userGroupName;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription( String description )
	{
		this.description = description;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail( String email )
	{
		this.email = email;
	}

	public ArrayList<String> getUsers()
	{
		return users;
	}

	public void setUsers( ArrayList<String> users )
	{
		this.users = users;
	}
}
