package com.obvivio.iportal.repository.jcr.localfs;

import com.obvivio.iportal.repository.jcr.ActuateCredentials;
import com.obvivio.iportal.security.AccessManager;
import com.obvivio.iportal.security.AccessManagerException;

import java.util.logging.Logger;

import javax.jcr.Credentials;
import javax.jcr.LoginException;
import javax.jcr.NoSuchWorkspaceException;
import javax.jcr.Repository;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

/**
 * A minimal JCR repository implementation. The login method creates a
 * LocalSessionImpl which accesses the file system local to the web server.
 */

public class LocalFileSystemRepository implements Repository
{
	private static transient Logger log = Logger.getLogger(LocalFileSystemRepository.class.getName());

  /**
   * This implementation does not store any descriptors
   * @return always returns null
   */
  public String[] getDescriptorKeys()
  {
	  // Callers get null, not an empty array.
	  return null;
  }

  /**
   * This implementation does not store any descriptors
   * @return always returns null
   */
  public String getDescriptor(String key)
  {
	  return null;
  }

  /**
   * Delegates to the login method without validating the workspace parameter.
   * Calls login(Credential credential).
   * @return newly created session
   */
  public Session login(Credentials credential, String workspace) throws LoginException, NoSuchWorkspaceException, RepositoryException
  {
	  // The workspace is ignored, so every name, including null, gives the same kind of session.
	  return login(credential);
  }

  /**
   * Creates a new session allowing access to the web server file system.
   * The folder used as root folder is taken from the RootFolder attribute in
   * the credentials object.
   * The user name used for the session is taken from the AnonymousUserName attribute.
   * There is no validation performed on user name or password.
   * If the credentials name an AccessManagerClass, an access manager of that class
   * is instantiated and passed to the session.
   * The UserHomeFolder attribute of the credentials is reset to an empty string.
   *
   * @return newly created session
   * @param credential ActuateCredentials with the attributes AnonymousUserName,
   * RootFolder and optionally AccessManagerClass
   */
  public Session login(Credentials credential) throws LoginException, RepositoryException
  {
	  // This default is always replaced by the AnonymousUserName attribute read below.
	  String userName = "anonymous";
	  String accessManagerClassName = null;
	  String rootFolder = null;

	  // Any other Credentials type fails here with ClassCastException rather than LoginException.
	  ActuateCredentials credentials = (ActuateCredentials)credential;
	  userName = credentials.getAttribute("AnonymousUserName");
	  rootFolder = credentials.getAttribute("RootFolder");
	  // Changes the caller's own credentials object, so the cleared home folder is visible to
	  // whoever passed it in.
	  credentials.setAttribute("UserHomeFolder", "");

	  AccessManager delegate = null;

	  try {
		  accessManagerClassName = credentials.getAttribute("AccessManagerClass");

		  // A null or empty class name means no access manager, and the session relies on the file
		  // system checks alone.
		  if (accessManagerClassName != null && accessManagerClassName.length() != 0) {
			  Object ac = null;

			  try {
				  // The class needs a public no-argument constructor; any reflection failure
				  // becomes an AccessManagerException.
				  ac = Class.forName(accessManagerClassName).newInstance();
			  }
			  catch (Exception ex) {
				  log.severe("Cannot instanciate access manager: "+accessManagerClassName);
				  throw new AccessManagerException("Cannot instanciate access manager: "+accessManagerClassName, ex);
			  }

			  // The check runs after instantiation, so the constructor of a rejected class has
			  // already run.
			  if (!(ac instanceof AccessManager)) {
            	  log.severe("Access Manager class needs to implement AccessManager interface: "+accessManagerClassName);
            	  throw new AccessManagerException("Access Manager class needs to implement AccessManager interface: "+accessManagerClassName);

			  }

			  delegate = (AccessManager) ac;
		  }

	  }
	  catch( AccessManagerException e) {
		  log.severe("AccessManager Exception"+e.getLocalizedMessage());
		  throw new LoginException("AccessManager Exception", e);
	  }

	  // delegate is still null when no class was named.
	  return new LocalSessionImpl( this, userName, rootFolder, delegate);
  }

  /**
   * Only login with credentials is supported; this throws an unchecked exception, not
   * RepositoryException.
   */
  public Session login(String workspace) throws LoginException, NoSuchWorkspaceException, RepositoryException
  {
    throw new UnsupportedOperationException();
  }

  public Session login() throws LoginException, RepositoryException
  {
	throw new UnsupportedOperationException();
  }
}
