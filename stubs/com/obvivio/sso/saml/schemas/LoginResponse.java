// Stand-in for the SAML single sign-on service's login response: only the members that the portal calls.
package com.obvivio.sso.saml.schemas;

import java.io.Serializable;

public class LoginResponse implements Serializable
{

	private static final long serialVersionUID = 1L;

	private String authId;
	private LoginResponseAdminRights adminRights;
	private ArrayOfString featureOptions;
	private ArrayOfString validUserGroups;
	private String loginVolume;
	private User user;

	public String getAuthId( )
	{
		return authId;
	}

	public void setAuthId( String authId )
	{
		this.authId = authId;
	}

	public LoginResponseAdminRights getAdminRights( )
	{
		return adminRights;
	}

	public void setAdminRights( LoginResponseAdminRights adminRights )
	{
		this.adminRights = adminRights;
	}

	public ArrayOfString getFeatureOptions( )
	{
		return featureOptions;
	}

	public void setFeatureOptions( ArrayOfString featureOptions )
	{
		this.featureOptions = featureOptions;
	}

	public ArrayOfString getValidUserGroups( )
	{
		return validUserGroups;
	}

	public void setValidUserGroups( ArrayOfString validUserGroups )
	{
		this.validUserGroups = validUserGroups;
	}

	public String getLoginVolume( )
	{
		return loginVolume;
	}

	public void setLoginVolume( String loginVolume )
	{
		this.loginVolume = loginVolume;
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
