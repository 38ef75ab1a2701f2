package com.obvivio.ac.schema;

import java.util.ArrayList;

/**
 * The data of a user group to create, update or delete. userGroupID names the group to update;
 * the user lists name the members to assign or drop, and userGroups names the groups to delete.
 */
public class AddUserGroupRequest extends SecuredRequest
{
	private String userGroupID;
	private String userGroupName;
	private String description;
	private String email;
	private String[] listOfUsersToAdd;
	private String[] listOfUsersToDrop;
	private ArrayList<String> userGroups;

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

	public String[] getListOfUsersToAdd()
	{
		return listOfUsersToAdd;
	}

	public void setListOfUsersToAdd( String[] listOfUsersToAdd )
	{
		this.listOfUsersToAdd = listOfUsersToAdd;
	}

	public String[] getListOfUsersToDrop()
	{
		return listOfUsersToDrop;
	}

	public void setListOfUsersToDrop( String[] listOfUsersToDrop )
	{
		this.listOfUsersToDrop = listOfUsersToDrop;
	}

	public ArrayList<String> getUserGroups()
	{
		return userGroups;
	}

	public void setUserGroups( ArrayList<String> userGroups )
	{
		this.userGroups = userGroups;
	}
}
