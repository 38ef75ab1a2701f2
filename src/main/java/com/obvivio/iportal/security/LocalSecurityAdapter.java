/*
 * Stand-alone adapter that needs no pluggable security manager: authenticate always succeeds, the
 * user is fixed as "welcome" and the repository type is workgroup, and the user's home folder
 * comes from the STANDALONE_HOME_FOLDER context parameter.
 */
package com.obvivio.iportal.security;

import com.obvivio.reportcast.exceptions.AuthenticationException;

import javax.servlet.http.HttpServletRequest;

/**
 * This class implements a local security adapter
 *
 */
public class LocalSecurityAdapter extends iPortalSecurityAdapter {
	
	/**
	 * Separate from the parent's field of the same name; only this class's methods read this one.
	 */
	String homeFolder = null;
    
	public LocalSecurityAdapter() {
	}
	
	@Override
	public boolean authenticate(HttpServletRequest httpRequest) throws AuthenticationException {
		homeFolder = httpRequest.getSession().getServletContext().
						 getInitParameter("STANDALONE_HOME_FOLDER");
		return true;
	}

	@Override
	public byte[] getExtendedCredentials() {
		return null;
	}
	
	@Override
	public String getPassword() {
		return null;
	}

	@Override
	public String getRepositoryType() {
		return "workgroup";
	}

	@Override
	public String getServerUrl() {
		return super.getServerUrl();
	}
	
	@Override
	public String getUserHomeFolder() {
		if (homeFolder != null) {
			// E.g. "/home" gives "/home/welcome".
			return homeFolder + "/" + getUserName();
		}
		return null;
	}

	@Override
	public String getUserName() {
		return "welcome";
	}
	
	@Override
	public String getVolume() {
		return super.getVolume();
	}

	@Override
	public String getVolumeProfile() {
		return super.getVolumeProfile();
	}

	@Override
	public boolean isEnterprise() {
		return false;
	}

}
