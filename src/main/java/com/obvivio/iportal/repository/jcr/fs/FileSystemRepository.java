/*
 * Backs a JCR repository with a folder on disk and opens sessions on it. login reads the root
 * folder from the credentials and stores it in a field that SessionImpl later reads through
 * getRoot, so each call replaces the stored root. When the credentials name an access manager
 * class, login loads it by reflection, hands it a Properties table copied from credential
 * attributes and asks it to authenticate. It then creates the chosen home folder under the root if
 * it is missing. The returned session carries this repository and the access manager, or null when
 * none was configured.
 */
package com.obvivio.iportal.repository.jcr.fs;

import com.obvivio.iportal.repository.jcr.ActuateCredentials;
import com.obvivio.iportal.security.AccessManager;
import com.obvivio.iportal.security.AccessManagerException;
import com.obvivio.iportal.security.AuthCallbackHandler;

import java.io.File;
import java.util.Properties;
import java.util.logging.Logger;

import javax.jcr.Credentials;
import javax.jcr.LoginException;
import javax.jcr.NoSuchWorkspaceException;
import javax.jcr.Repository;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.security.auth.login.LoginContext;

public class FileSystemRepository implements Repository {

	private static transient Logger log = Logger.getLogger(FileSystemRepository.class.getName());

	private String rootFolder;

	public String[] getDescriptorKeys() {
		return null;
	}

	public String getDescriptor(String key) {
		return null;
	}

	/**
	 * The workspace name is ignored, so both login forms share one code path.
	 */
	public Session login(Credentials credentials, String workspaceName)
			throws LoginException, NoSuchWorkspaceException, RepositoryException {
		return login(credentials);
	}

	public Session login(Credentials credentials) throws LoginException,
			RepositoryException {
		// The cast throws ClassCastException for any other Credentials type, before the root
		// folder is read.
		ActuateCredentials actuateCredentials = (ActuateCredentials) credentials;
		String userID = actuateCredentials.getUserID();
		String password = actuateCredentials.getPassword();

		// The root is checked before any access manager work, so a missing RootFolder fails the
		// login without loading a class.
		rootFolder = actuateCredentials.getAttribute("RootFolder");

		if (rootFolder == null) {
			throw new LoginException("No repository root folder defined");
		}

		AccessManager accessManager = null;

		try {
			String accessManagerClass = actuateCredentials.getAttribute("AccessManagerClass");

			// A null or empty class name means no access manager, and the session then relies on
			// operating-system file checks alone.
			if (accessManagerClass != null && accessManagerClass.length() != 0) {
				Object o = null;

				try {
					// Needs a public no-argument constructor; any reflection failure becomes an
					// AccessManagerException, which the outer catch turns into a LoginException.
					o = Class.forName(accessManagerClass).newInstance();
				} catch (Exception e) {
					log.severe("Cannot instanciate access manager: " + accessManagerClass);
					throw new AccessManagerException("Cannot instanciate access manager: " + accessManagerClass, e);
				}

				if (o instanceof AccessManager) {
					accessManager = (AccessManager) o;
				} else {
					final String m = "Access Manager class needs to implement AccessManager interface: " + accessManagerClass;
					log.severe(m);
					throw new AccessManagerException(m);
				}
			}

			if (accessManager != null) {

				//
				// Need to transfer the following attributes into a property
				// table:
				//
				// HomeFolder
				// PublicFolder
				// AllowAnonymous
				// AnonymousUserName
				// RootFolder
				// repositoryFileAuthentication
				//
				// And accept one new attribute:
				//
				// UserHomeFolder
				//
				Properties properties = new Properties();
				// Attributes are copied only when present, because Properties rejects null values.
				String v = null;

				if ((v = actuateCredentials.getAttribute("HomeFolder")) != null) {
					properties.setProperty("HomeFolder", v);
				}

				if ((v = actuateCredentials.getAttribute("PublicFolder")) != null) {
					properties.setProperty("PublicFolder", v);
				}

				if ((v = actuateCredentials.getAttribute("AllowAnonymous")) != null) {
					properties.setProperty("AllowAnonymous", v);
				}

				if ((v = actuateCredentials.getAttribute("AnonymousUserName")) != null) {
					properties.setProperty("AnonymousUserName", v);
				}

				if ((v = actuateCredentials.getAttribute("RootFolder")) != null) {
					properties.setProperty("RootFolder", v);
				}

				if ((v = actuateCredentials.getAttribute("repositoryFileAuthentication")) != null) {
					properties.setProperty("repositoryFileAuthentication", v);
				}

				String userHomeFolder = actuateCredentials.getAttribute("UserHomeFolder");

				if (userHomeFolder != null) {
					properties.setProperty("UserHomeFolder", userHomeFolder);
				}

				// authenticate may add or change UserHomeFolder in the table; the value is read
				// back afterwards, so the access manager's value wins.
				accessManager.authenticate(userID, password, properties);

				userHomeFolder = properties.getProperty("UserHomeFolder");

				// Root and home folder are joined with no separator, so a home folder of /alice
				// under root /data gives /data/alice.
				File homeFolder = new File(actuateCredentials.getAttribute("RootFolder") + userHomeFolder);

				if (!homeFolder.exists()) {
					// mkdir creates only the last folder, so the parent must already exist.
					if (!homeFolder.mkdir()) {
						final String m = "Cannot create folder:" + homeFolder.getAbsolutePath();
						log.severe(m);
						throw new LoginException(m);
					}
				}

				// Passes the computed home folder back to the caller through the credentials,
				// without overwriting a value the caller supplied.
				if (actuateCredentials.getAttribute("UserHomeFolder") == null) {
					actuateCredentials.setAttribute("UserHomeFolder", userHomeFolder);
				}
			}
		} catch (SecurityException se) {
			// An unchecked SecurityException raised during this setup reaches JCR callers as a
			// LoginException.
			log.severe("SecurityException" + se.getLocalizedMessage());
			throw new LoginException("SecurityException", se);
		} catch (AccessManagerException ame) {
			log.severe("AccessManager Exception" + ame.getLocalizedMessage());
			throw new LoginException("AccessManager Exception", ame);
		}

		log.fine("Authentication succeeded for " + userID);

		return new SessionImpl(this, userID, accessManager);
	}

	public String getRoot() {
		return this.rootFolder;
	}

	public Session login(String workspaceName) throws LoginException,
		NoSuchWorkspaceException, RepositoryException {
	throw new UnsupportedOperationException();
}

	public Session login() throws LoginException,
			RepositoryException {
		throw new UnsupportedOperationException();
}

	/**
	 * Builds a JAAS LoginContext for the iPortal configuration entry from the user's name and
	 * password, logs in, and turns a failure at either step into an unchecked SecurityException.
	 */
	private LoginContext authenticate(String userID, String password) {
		LoginContext lc = null;

		AuthCallbackHandler handler = new AuthCallbackHandler(userID, password);

		try {
			lc = new LoginContext("iPortal", handler);
		} catch (javax.security.auth.login.LoginException le) {
			log.severe("LoginContext cannot be created. " + le.getMessage());
			throw new SecurityException("LoginContext cannot be created.");
		}

		try {
			lc.login();
		} catch (javax.security.auth.login.LoginException le) {
			log.severe("Authentication failed. " + le.getMessage());
			throw new SecurityException("Authentication failed.");
		}

		return lc;
	}

}
