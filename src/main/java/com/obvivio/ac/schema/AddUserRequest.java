/*
 * A plain bean holding the user's fields plus the login token it inherits from SecuredRequest;
 * every setter stores its argument unchecked and every getter returns it, so null and empty values
 * pass through as they came.
 */
package com.obvivio.ac.schema;

/**
 * The data of a user to create or update, as the admin console sends it. userID is only used for
 * an update; the group and license lists name what to assign or drop. The password of an update
 * may be the placeholder that GetUsers sends out, which keeps the stored password.
 */
public class AddUserRequest extends SecuredRequest
{
	private String userID;
	private String userName;
	private String password;
	private String description;
	private String email;
	private String homeFolder;
	private String language;
	private String timeZone;
	private String dashboard;
	private String[] listOfUserGroupsToAdd;
	private String[] listOfUserGroupsToDrop;
	private String[] listOfLicensesToAdd;
	private String[] listOfLicensesToDrop;

	public String getUserID()
	{
		return userID;
	}

	public void setUserID( String userID )
	{
		this.userID = userID;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName( String userName )
	{
		this.userName = userName;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword( String password )
	{
		this.password = password;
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

	public String getHomeFolder()
	{
		return homeFolder;
	}

	public void setHomeFolder( String homeFolder )
	{
		this.homeFolder = homeFolder;
	}

	public String getLanguage()
	{
		return language;
	}

	public void setLanguage( String language )
	{
		this.language = language;
	}

	public String getTimeZone()
	{
		return timeZone;
	}

	public void setTimeZone( String timeZone )
	{
		this.timeZone = timeZone;
	}

	public String getDashboard()
	{
		return dashboard;
	}

	public void setDashboard( String dashboard )
	{
		this.dashboard = dashboard;
	}

	public String[] getListOfUserGroupsToAdd()
	{
		return listOfUserGroupsToAdd;
	}

	/**
	 * Stores the caller's array itself rather than a copy, so later changes to that array are seen
	 * through the getter; the three other list setters below do the same.
	 */
	public void setListOfUserGroupsToAdd( String[] listOfUserGroupsToAdd )
	{
		this.listOfUserGroupsToAdd = listOfUserGroupsToAdd;
	}

	public String[] getListOfUserGroupsToDrop()
	{
		return listOfUserGroupsToDrop;
	}

	public void setListOfUserGroupsToDrop( String[] listOfUserGroupsToDrop )
	{
		this.listOfUserGroupsToDrop = listOfUserGroupsToDrop;
	}

	public String[] getListOfLicensesToAdd()
	{
		return listOfLicensesToAdd;
	}

	public void setListOfLicensesToAdd( String[] listOfLicensesToAdd )
	{
		this.listOfLicensesToAdd = listOfLicensesToAdd;
	}

	public String[] getListOfLicensesToDrop()
	{
		return listOfLicensesToDrop;
	}

	/**
	 * A null array stays null here, and nothing turns it into an empty array, so readers of any of
	 * the four lists must allow for null.
	 */
	public void setListOfLicensesToDrop( String[] listOfLicensesToDrop )
	{
		this.listOfLicensesToDrop = listOfLicensesToDrop;
	}
}
