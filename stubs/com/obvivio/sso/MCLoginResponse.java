// Stand-in for the single sign-on client's login response shared between the web applications: only the members that the portal calls.
package com.obvivio.sso;

import java.io.Serializable;

public class MCLoginResponse implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String adminRights;
	private String authID;
	private String[] featureOptions;
	private String[] validRoles;
	private User user;

	public String getAdminRights( )
	{
		return adminRights;
	}

	public void setAdminRights( String adminRights )
	{
		this.adminRights = adminRights;
	}

	public String getAuthID( )
	{
		return authID;
	}

	public void setAuthID( String authID )
	{
		this.authID = authID;
	}

	public String[] getFeatureOptions( )
	{
		return featureOptions;
	}

	public void setFeatureOptions( String[] featureOptions )
	{
		this.featureOptions = featureOptions;
	}

	public String[] getValidRoles( )
	{
		return validRoles;
	}

	public void setValidRoles( String[] validRoles )
	{
		this.validRoles = validRoles;
	}

	public User getUser( )
	{
		return user;
	}

	public void setUser( User user )
	{
		this.user = user;
	}
}
