/*
 * Serves as a JCR session over a folder of the local file system. Items are LocalNodeImpl objects
 * addressed by absolute path and resolved against a working folder through JCRNode.resolveFile.
 * The working folder is the root folder given at construction, unless session properties set later
 * supply a non-empty repositoryFolder. Permission checks first probe the operating system by
 * opening the file or testing the directory, then ask the optional AccessManager. Unsupported
 * operations throw the unchecked UnsupportedOperationException.
 */
package com.obvivio.iportal.repository.jcr.localfs;

import com.obvivio.iportal.repository.jcr.JCRNode;
import com.obvivio.iportal.repository.jcr.JCRSession;
import com.obvivio.iportal.security.AccessManager;
import com.obvivio.iportal.session.iPortalSession;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.AccessControlException;
import java.util.Properties;
import java.util.logging.Logger;

import javax.jcr.AccessDeniedException;
import javax.jcr.Credentials;
import javax.jcr.InvalidItemStateException;
import javax.jcr.InvalidSerializedDataException;
import javax.jcr.Item;
import javax.jcr.ItemExistsException;
import javax.jcr.ItemNotFoundException;
import javax.jcr.LoginException;
import javax.jcr.NamespaceException;
import javax.jcr.Node;
import javax.jcr.PathNotFoundException;
import javax.jcr.Repository;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.UnsupportedRepositoryOperationException;
import javax.jcr.ValueFactory;
import javax.jcr.Workspace;
import javax.jcr.lock.LockException;
import javax.jcr.nodetype.ConstraintViolationException;
import javax.jcr.nodetype.NoSuchNodeTypeException;
import javax.jcr.version.VersionException;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public final class LocalSessionImpl implements Session, JCRSession.IVolatileSession
{
    private LocalFileSystemRepository repository;
    private String userId;
    /**
     * Root folder from login; used only when no repositoryFolder value is present.
     */
    private String workingFolder;
    /**
     * Optional extra permission check; when null, only the operating system probe applies.
     */
    private AccessManager             accessManager     = null;
    private Properties sessionProperties;
    
    private static transient Logger log = Logger.getLogger(iPortalSession.class.getName());

    public LocalSessionImpl( LocalFileSystemRepository repository, String user, String rootFolder, AccessManager accessManager)
    {
        this.repository        = repository;
        this.userId            = user;
        this.workingFolder     = rootFolder;
        this.accessManager     = accessManager;
    }
    
    public void setSessionProperties(Properties p)
    {
    	// Keeps the reference rather than a copy, and getWorkingFolder reads it on every call, so
    	// later changes to the Properties object change where paths resolve.
    	sessionProperties = p;
    }

    public Repository getRepository()
    {
        return repository;
    }

    public String getUserID()
    {
        return userId;
    }

    public String[] getAttributeNames()
    {
        throw new UnsupportedOperationException();
    }

    public Object getAttribute(String attributeName)
    {
        throw new UnsupportedOperationException();
    }

    public Workspace getWorkspace()
    {
        throw new UnsupportedOperationException();
    }

    public Session impersonate(Credentials credentials) throws LoginException, RepositoryException
    {
        throw new UnsupportedOperationException();
    }

    public Node getRootNode() throws RepositoryException
    {
        // Builds a fresh node for "/" on each call; the session caches no node objects.
        return new LocalNodeImpl("/", this);
    }

    public Node getNodeByUUID(String uuid) throws ItemNotFoundException, RepositoryException
    {
        throw new UnsupportedOperationException();
    }

    public Item getItem(String absPath) throws PathNotFoundException, RepositoryException
    {
        // Every item is returned as a node built from the path. This method does no existence
        // check of its own and does not tell property paths apart.
        return new LocalNodeImpl(absPath, this);
    }

    public boolean itemExists(String absPath) throws RepositoryException
    {
        return itemExists(absPath, false);
    }

    public boolean itemExists(String absPath, boolean folder) throws RepositoryException
    {
    	// Resolves against the current working folder on each call, so it follows any
    	// repositoryFolder value. The folder flag is passed through to resolveFile, and the
    	// one-argument form passes false.
    	return JCRNode.resolveFile(absPath, getWorkingFolder(), null, folder).exists();
    }

    public void move(String srcAbsPath, String destAbsPath) throws ItemExistsException, PathNotFoundException, VersionException, ConstraintViolationException, LockException, RepositoryException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Does nothing; this class holds no pending changes to write.
     */
    public void save() throws AccessDeniedException, ItemExistsException, ConstraintViolationException, InvalidItemStateException, VersionException, LockException, NoSuchNodeTypeException, RepositoryException
    {
    }

    public void refresh(boolean keepChanges) throws RepositoryException
    {
        throw new UnsupportedOperationException();
    }

    public boolean hasPendingChanges() throws RepositoryException
    {
        throw new UnsupportedOperationException();
    }

    public ValueFactory getValueFactory() throws UnsupportedRepositoryOperationException, RepositoryException
    {
        throw new UnsupportedOperationException();
    }

    public void checkPermission(String absPath, String actions) throws AccessControlException, RepositoryException
    {
        // probe the operating system permissions by opening the file, then ask the access manager
        File file = JCRNode.resolveFile(absPath, getWorkingFolder(), null, false);
		FileOutputStream fos = null;
		FileInputStream fis = null;
		// Actions are matched as substrings, and the read branch wins: "read,write" runs only the
		// read probe, while "write" or "delete" alone runs the write probe. Any other action
		// string skips the operating system probe and goes straight to the access manager.
		if (actions.indexOf("read") != -1 || actions.indexOf("visible") != -1) {
			try {
				// Opening a stream is the read test for a plain file. Anything else, including a
				// path that does not exist, falls to canRead, which is false for a missing path,
				// so a missing item fails the check.
				if (file.isFile()) { //is a FILE
					fis = new FileInputStream(file);
				}else{//is a DIRECTORY
					if(!file.canRead()){
			            throw new AccessControlException("Operating System doesn't allow to access the directory");
					}
				}
			} catch (FileNotFoundException e) {
				log.info(e.getClass() + ": " + e.getLocalizedMessage());
	            // Failure to open is reported as AccessControlException, so callers see one
	            // exception type for permission failures.
	            throw new AccessControlException("Operating System doesn't allow to read the file");
			} finally {
				// The probe stream is closed whether or not the check passed; only a stream that
				// was actually opened needs closing.
				if (fis != null)
					try {
						fis.close();
					} catch (IOException e) {
						log.info(e.getClass() + ": " + e.getLocalizedMessage());
						throw new AccessControlException(
								"can not close file. read test failed!");
					}
			}
		} else if (actions.indexOf("write") != -1 || actions.indexOf("delete") != -1) {
			try {
				// open in append mode so the file content is left untouched
				if(file.isFile()){//is a FILE
					// For a plain file, a FileNotFoundException on opening means writing is
					// denied. Anything else, including a missing path, falls to canWrite, which is
					// false for a missing path.
					fos = new FileOutputStream(file, true);
				}else{//is a DIRECTORY
					if(!file.canWrite()){
			            throw new AccessControlException("Operating System doesn't allow to write to the directory");
					}
				}
			} catch (FileNotFoundException e) {
				log.info(e.getClass() + ": " + e.getLocalizedMessage());
	            throw new AccessControlException("Operating System doesn't allow to write to the file");
			} finally {
				try {
					if (fos != null)
						fos.close();
				} catch (IOException e) {
					log.info(e.getClass() + ": " + e.getLocalizedMessage());
					throw new AccessControlException(
							"can not close file. write test failed!");
				}
			}
		}		
        // The access manager is consulted only after the operating system probe has passed, so
        // both must allow the action; its AccessControlException propagates unchanged.
        if( accessManager != null)
        {
            accessManager.checkPermission(getUserID(), absPath, actions);
        }
    }

    public ContentHandler getImportContentHandler(String parentAbsPath, int uuidBehavior) throws PathNotFoundException, ConstraintViolationException, VersionException, LockException, RepositoryException
    {
        throw new UnsupportedOperationException();
    }

    public void importXML(String parentAbsPath, InputStream in, int uuidBehavior) throws IOException, PathNotFoundException, ItemExistsException, ConstraintViolationException, VersionException, InvalidSerializedDataException, LockException, RepositoryException
    {
        throw new UnsupportedOperationException();
    }

    public void exportSystemView(String absPath, ContentHandler contentHandler, boolean skipBinary, boolean noRecurse) throws PathNotFoundException, SAXException, RepositoryException
    {
        throw new UnsupportedOperationException();
    }

    public void exportSystemView(String absPath, OutputStream out, boolean skipBinary, boolean noRecurse) throws IOException, PathNotFoundException, RepositoryException
    {
        throw new UnsupportedOperationException();
    }

    public void exportDocumentView(String absPath, ContentHandler contentHandler, boolean skipBinary, boolean noRecurse) throws PathNotFoundException, SAXException, RepositoryException
    {
        throw new UnsupportedOperationException();
    }

    public void exportDocumentView(String absPath, OutputStream out, boolean skipBinary, boolean noRecurse) throws IOException, PathNotFoundException, RepositoryException
    {
        throw new UnsupportedOperationException();
    }

    public void setNamespacePrefix(String prefix, String uri) throws NamespaceException, RepositoryException
    {
        throw new UnsupportedOperationException();
    }

    public String[] getNamespacePrefixes() throws RepositoryException
    {
        throw new UnsupportedOperationException();
    }

    public String getNamespaceURI(String prefix) throws NamespaceException, RepositoryException
    {
        throw new UnsupportedOperationException();
    }

    public String getNamespacePrefix(String uri) throws NamespaceException, RepositoryException
    {
        throw new UnsupportedOperationException();
    }

    public void logout()
    {
    }

    public boolean isLive()
    {
        throw new UnsupportedOperationException();
    }

    public void addLockToken(String lockToken)
    {
        throw new UnsupportedOperationException();
    }

    public String[] getLockTokens()
    {
        throw new UnsupportedOperationException();
    }

    public void removeLockToken(String lockToken)
    {
        throw new UnsupportedOperationException();
    }
        
    /**
     * Package-private. With repositoryFolder set to "/data/repo", the result is "/data/repo"; with
     * an empty or absent property, or no properties at all, it is the root folder from login.
     */
    String getWorkingFolder()
    {
        // a non-empty repository folder in the session properties overrides the root folder
    	if( sessionProperties != null)
    	{
    		String sPath = sessionProperties.getProperty("repositoryFolder");
    		
    		if( sPath != null && sPath.length() > 0){
    			return sPath;
    		}
    	}
    	
    	return workingFolder;
    }

	/**
	 * Builds a node from a main node identifier and a resource path through the three-argument
	 * LocalNodeImpl constructor, without checking here that the item exists.
	 */
	public Item getResourceItem(String mainNodeUUID, String resourcePath)
			throws PathNotFoundException, RepositoryException {
		return new LocalNodeImpl(mainNodeUUID, resourcePath, this);
	}
}
