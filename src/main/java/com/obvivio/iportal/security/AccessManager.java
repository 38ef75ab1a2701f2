package com.obvivio.iportal.security;

import java.security.AccessControlException;
import java.util.Properties;

public interface AccessManager {
	public static final String PUBLIC_FOLDER = "PublicFolder";
	public static final String HOME_FOLDER = "HomeFolder";
	public static final String USER_HOME_FOLDER = "UserHomeFolder";
	public static final String ALLOW_ANONYMOUS = "AllowAnonymous";
	public static final String ANONYMOUS_USERNAME = "AnonymousUserName";
	public static final String ROOT_FOLDER = "RootFolder";
	public static final String REPOSITORY_FILE_AUTHENTICATION = "repositoryFileAuthentication";

	public static final String	PERMISSION_VISIBLE			= "visible";
	public static final String	PERMISSION_READ				= "read";
	public static final String	PERMISSION_WRITE			= "write";
	public static final String	PERMISSION_DELETE			= "delete";
	public static final String	PERMISSION_SECURE_READ		= "secure";

	
	/**
	 * authenticate the user.
	 * 
	 * @param userName the user name
	 * @param password the password
	 * @param configProperties configuration properties
	 * @throws SecurityException when authentication failure or anonymous access is not allowed.
	 */
	public void authenticate(String userName, String password, Properties configProperties);
	
	/**
	 * verify if the user has the requested permissions for the specified file path
	 * 
	 * @param user the user name
	 * @param path the physical path
	 * @param permissions the permission to be checked. Possible values are visible, read, write or delete.
	 * 
	 * @exception java.security.AccessControlException when the user does not have the required access.
	 */
	public void checkPermission(String user, String path, String permissions) throws AccessControlException;

	public void logout();
}
