package com.obvivio.activeportal.utils;

/**
 * The profile of the logged in user as the user profile page reads and
 * writes it (as JSON): user id and name, e-mail address, home folder,
 * description, time zone, language (locale id), personal dashboard, and for a
 * password change the existing and the new password. authenticated is false
 * in the answer to a request that is not logged in; disablePwd tells the page
 * that the password can't be changed here.
 */
public class UserProfile
{
	private boolean authenticated = true;
	private String userID = null;
	private String userName = null;
	private String email = null;
	private String homeFolder = null;
	private String description = null;
	private String timeZone = null;
	private String language = null;
	private String dashboard = null;
	private Boolean disablePwd = Boolean.FALSE;
	private String existingPassword = null;
	private String currentPassword = null;

	public boolean isAuthenticated( )
	{
		return authenticated;
	}

	public void setAuthenticated( boolean authenticated )
	{
		this.authenticated = authenticated;
	}

	public String getUserID( )
	{
		return userID;
	}

	public void setUserID( String userID )
	{
		this.userID = userID;
	}

	public String getUserName( )
	{
		return userName;
	}

	public void setUserName( String userName )
	{
		this.userName = userName;
	}

	public String getEmail( )
	{
		return email;
	}

	public void setEmail( String email )
	{
		this.email = email;
	}

	public String getHomeFolder( )
	{
		return homeFolder;
	}

	public void setHomeFolder( String homeFolder )
	{
		this.homeFolder = homeFolder;
	}

	public String getDescription( )
	{
		return description;
	}

	public void setDescription( String description )
	{
		this.description = description;
	}

	/**
	 * @return the time zone id
	 */
	public String getTimeZone( )
	{
		return timeZone;
	}

	public void setTimeZone( String timeZone )
	{
		this.timeZone = timeZone;
	}

	/**
	 * @return the locale id, e.g. "en_US"
	 */
	public String getLanguage( )
	{
		return language;
	}

	public void setLanguage( String language )
	{
		this.language = language;
	}

	/**
	 * @return the path of the user's personal dashboard
	 */
	public String getDashboard( )
	{
		return dashboard;
	}

	public void setDashboard( String dashboard )
	{
		this.dashboard = dashboard;
	}

	public Boolean getDisablePwd( )
	{
		return disablePwd;
	}

	public void setDisablePwd( Boolean disablePwd )
	{
		this.disablePwd = disablePwd;
	}

	/**
	 * @return the password the user entered as the existing one
	 */
	public String getExistingPassword( )
	{
		return existingPassword;
	}

	public void setExistingPassword( String existingPassword )
	{
		this.existingPassword = existingPassword;
	}

	/**
	 * @return the new password, or null/blank when it is not changed
	 */
	public String getCurrentPassword( )
	{
		return currentPassword;
	}

	public void setCurrentPassword( String currentPassword )
	{
		this.currentPassword = currentPassword;
	}
}
