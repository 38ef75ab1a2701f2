/*
 * Authenticates through JAAS and checks file access as the authenticated subject. authenticate
 * logs in under the "iPortal" configuration entry and keeps the LoginContext, and checkPermission
 * later takes its subject from it, refusing every call until a login has succeeded. Each requested
 * permission becomes a FilePermission on the root folder plus the path, checked while running as
 * that subject.
 */
package com.obvivio.iportal.security;

import java.io.FilePermission;
import java.security.AccessControlException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

public class JAASAccessManager implements AccessManager {
	private static transient Logger log = Logger.getLogger(JAASAccessManager.class.getName());	
	private LoginContext ctx = null;
	private String physRootFolder;

	public JAASAccessManager() {
		
	}
	/**
	 * authenticate the caller.
	 * 
	 * @param user the user name
	 * @param password the password
	 */
	public void authenticate(String user, String password, Properties configProperties) {
		AuthCallbackHandler cbh = new AuthCallbackHandler(user, password);
		try {
			ctx = new LoginContext("iPortal", cbh);
		} catch (LoginException e) {
			log.severe("LoginContext cannot be created. " + e.getMessage());
			// Both login errors are logged with their detail but rethrown as SecurityException
			// with a generic message.
			throw new SecurityException("LoginContext cannot be created.");
		}
		try {
			ctx.login();
		} catch (LoginException e) {
			log.severe("Authentication failed. " + e.getMessage());
			throw new SecurityException("Authentication failed.");
		}
		
		// Reached only after a successful login.
		physRootFolder = configProperties.getProperty(ROOT_FOLDER);
	}

	/**
	 * Retrieve the user's subject and check permission.
	 * 
	 * @param user the user name
	 * @param path the physical path
	 * @param permissions the permission to be checked. Possible values are visible, read, write or delete.
	 * @throws java.security.AccessControlException when the user is not authenticated or does not have the required access.
	 */
	public void checkPermission(String user, String path, String permissions) throws AccessControlException {
		log.info("checkPermission ["+permissions+"] for " + user + " @ " + path);
		FilePermission filePerm;
		PrivilegedExceptionAction fileAction;
		String perm;
		if (ctx == null) {
			throw new AccessControlException(user +" not yet authenticated");
		}
		
		Subject subject = ctx.getSubject();
		if (subject == null){
			throw new AccessControlException("Subject could not be retrieved for " + user);
		}
		final SecurityManager security;
		// When no security manager is installed, a new one is created just for this check.
		if (System.getSecurityManager() == null) {
			security = new SecurityManager();		
		} else {
			security = System.getSecurityManager();
		}
		// Permissions are a comma-separated list such as "read,write", checked one at a time; the
		// first denial ends the loop.
		StringTokenizer st = new StringTokenizer(permissions, ",");
		while (st.hasMoreTokens()) {
			perm = st.nextToken();
			if (physRootFolder == null) {
				filePerm = new FilePermission(path, perm);				
			} else {
				// The root folder is joined as plain text, e.g. "/data" and "/r/a.txt" give
				// "/data/r/a.txt".
				filePerm = new FilePermission(physRootFolder + path, perm);				
			}
			
			final FilePermission p = filePerm;
			fileAction =  new PrivilegedExceptionAction() {
				public Object run() {
					security.checkPermission(p);
					return null;
				}};
			
			try {
				// A null context makes the check see the subject's principals with the action's
				// own domain rather than the caller's stack. A denial is an unchecked
				// AccessControlException that leaves doAsPrivileged directly; the catch handles
				// checked exceptions from run.
				Subject.doAsPrivileged(subject, fileAction, null);
			} catch (PrivilegedActionException e) {
				throw new AccessControlException("Privileged Action Failed: " + perm);
			}
		}					
	}
	
	public void logout() {
		try {
			// Logout errors are only logged, never rethrown.
			ctx.logout();
		} catch (LoginException e) {
			log.warning("Error occurend when calling LoginContext.logout(). " + e.getLocalizedMessage());
		}
	}
	
}
