package com.obvivio.ac.schema;

import java.util.ArrayList;
import java.util.List;

/**
 * A user as the admin console shows it: account, contact data, group names, license options and
 * the locale, time zone and dashboard preferences.
 */
public class User
{
	private String userID;
	private String userName;
	private String password;
	private String description;
	private String email;
	private String homeFolder;
	private String timeZone;
	private String locale;
	private String dashboard;
	private String[] licenseTerms;
	/**
	 * The names of the user's groups; null until set.
	 */
	private ArrayList<String> userGroups;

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

	public String getTimeZone()
	{
		return timeZone;
	}

	public void setTimeZone( String timeZone )
	{
		this.timeZone = timeZone;
	}

	public String getLocale()
	{
		return locale;
	}

	public void setLocale( String locale )
	{
		this.locale = locale;
	}

	public String getDashboard()
	{
		return dashboard;
	}

	/**
	 * Sets the dashboard preference (the name is spelled as ViewUser calls it).
	 */
	public void setDashbaord( String dashboard )
	{
		this.dashboard = dashboard;
	}

	public String[] getLicenseTerms()
	{
		return licenseTerms;
	}

	public void setLicenseTerms( String[] licenseTerms )
	{
		this.licenseTerms = licenseTerms;
	}

	public ArrayList<String> getUserGroups()
	{
		return userGroups;
	}

	/**
	 * Keeps a copy of the given names, so later changes to the caller's list are not seen here.
	 */
	public void setUserGroups( List<String> userGroups )
	{
		this.userGroups = userGroups == null ? null : new ArrayList<String>( userGroups );
	}
}
