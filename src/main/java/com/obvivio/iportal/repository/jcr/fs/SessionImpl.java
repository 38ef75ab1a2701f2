/*
 * Ties one user's work to a FileSystemRepository and an optional access manager. Items are created
 * on request as NodeImpl objects for the given path, and existence tests resolve paths against the
 * repository root on disk. Permission checks run in two stages: the operating system must allow
 * the access on the mapped file, and then the access manager, when present, must agree. save does
 * nothing, logout forwards to the access manager, and most other Session operations throw
 * UnsupportedOperationException.
 */
package com.obvivio.iportal.repository.jcr.fs;

import com.obvivio.iportal.repository.jcr.JCRNode;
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

public class SessionImpl implements Session {

	/**
	 * Records from this class are logged under the iPortalSession logger name.
	 */
	private static transient Logger log = Logger
	.getLogger(iPortalSession.class.getName());

	private FileSystemRepository repository;

	private String userID;

	/**
	 * Null when login found no access manager class; each use below tests for that.
	 */
	private AccessManager accessManager = null;

	public SessionImpl(FileSystemRepository repository, String userID, AccessManager accessManager) {
		this.repository = repository;
		this.userID = userID;
		this.accessManager = accessManager;
	}

	public Repository getRepository() {
		return this.repository;
	}

	public String getUserID() {
		return this.userID;
	}

	/**
	 * A fresh root node is built on each call rather than cached.
	 */
	public Node getRootNode() throws RepositoryException {
		return new NodeImpl("/", this);
	}

	public void checkPermission(String path, String permissionActions)
			throws AccessControlException, RepositoryException {
		// Maps the JCR path onto disk by swapping slashes for the platform separator and adding
		// the root in front, so root C:\repo and path /a/b give C:\repo\a\b.
		File f = new File(repository.getRoot() + path.replace('/', File.separatorChar));
		// The file-system test throws AccessControlException first, so the access manager is
		// consulted only for paths the operating system already allows.
		checkPermission(f, permissionActions);

		if (accessManager != null) {
			accessManager.checkPermission(this.getUserID(), path, permissionActions);
		}

	}

	/** check the actual file-System if the given permission is available for the
	 *  given file.
	 * @param f a directory or file
	 * @param permissionActions the requested permission
	 * @throws AccessControlException if the operating system don't allow the access
	 */
	private void checkPermission(File f, String permissionActions) {
		// check for read access
		if ((permissionActions.indexOf("read") != -1)
				|| (permissionActions.indexOf("visible") != -1)) {
			// Actions are matched as substrings. read or visible selects this read test, and only
			// otherwise does write or delete select the write test; any other action string checks
			// nothing on disk.
			FileInputStream fis = null;
			try {
				// A path that does not exist is neither a file nor readable, so it fails with the
				// directory message.
				if (f.isFile()) {
					// if f is a file we can check safely by open(Read) and
					// close the file
					fis = new FileInputStream(f);
				} else {
					// just use the .canRead() method.
					if (!f.canRead())
						throw new AccessControlException(
						"Operating System doesn't allow to access the directory");
				}
			} catch (FileNotFoundException fnfe) {
				// Any failure to open the file for reading becomes an AccessControlException.
				log.info(fnfe.getClass() + ": " + fnfe.getLocalizedMessage());
				throw new AccessControlException(
				"Operating System doesn't allow to read the file");

			} finally {
				try {
					// The probe stream is closed in every case, and a failed close also counts as
					// denied access.
					if (fis != null) fis.close();
				} catch (IOException ioe) {
					log.info(ioe.getClass() + ": " + ioe.getLocalizedMessage());
					throw new AccessControlException("can not close file. read test failed!");
				}
			}
		}
		// check for write access
		else if ((permissionActions.indexOf("write") != -1) || (permissionActions.indexOf("delete") != -1)) {
			// Append mode lets the probe open the file for writing without truncating its content.
			FileOutputStream fos = null;
			try {
				if (f.isFile()) {
					// if f is a file we can check safely by open(Write) and
					// close the file
					fos = new FileOutputStream(f, true);

				} else {
					// just use the .canWrite() method.
					if (!f.canWrite())
						throw new AccessControlException(
						"Operating System doesn't allow to write to the directory");
				}
			} catch (FileNotFoundException fnfe) {
				log.info(fnfe.getClass() + ": " + fnfe.getLocalizedMessage());
				throw new AccessControlException(
				"Operating System doesn't allow to write to the file");

			} finally {
				try {
					// Same rule as the read probe: a failed close turns into denied access.
					if (fos != null) fos.close();
				} catch (IOException ioe) {
					log.info(ioe.getClass() + ": " + ioe.getLocalizedMessage());
					throw new AccessControlException("can not close file. write test failed!");
				}
			}
		}
	}

	public Item getItem(String path) throws PathNotFoundException,
			RepositoryException {
		// Any path is accepted here, because this method itself performs no existence check.
		return new NodeImpl(path, this);
}

	public boolean itemExists(String path) throws RepositoryException {
		// Uses the default restriction flag of false.
		return itemExists(path, false);
}

	public boolean itemExists(String path, boolean implRestriction) throws RepositoryException {
		// Resolution is handed to JCRNode with the repository root and no parent, and the answer
		// is simply whether that file exists.
		File f = JCRNode.resolveFile(path, repository.getRoot(), null,
				implRestriction);

		return f.exists();
}

	/**
	 * Nothing is buffered in this class, so there is nothing to flush.
	 */
	public void save() throws AccessDeniedException,
			ItemExistsException, ConstraintViolationException,
			InvalidItemStateException, VersionException, LockException,
			NoSuchNodeTypeException, RepositoryException {
		// Empty Method
	}

	public void logout() {
		// Without an access manager, logout has no effect.
		if (this.accessManager != null) {
			this.accessManager.logout();
		}
	}

	public Workspace getWorkspace() {
		// Workspaces, impersonation, UUID lookup, refresh and pending-change tracking are not
		// offered by this session.
		throw new UnsupportedOperationException();
	}

	public Session impersonate(Credentials credentials)
	throws LoginException, RepositoryException {
		throw new UnsupportedOperationException();
	}

	public Node getNodeByUUID(String uuid) throws ItemNotFoundException,
	RepositoryException {
		throw new UnsupportedOperationException();
	}

	public void refresh(boolean b) throws RepositoryException {
		throw new UnsupportedOperationException();
	}

	public boolean hasPendingChanges() throws RepositoryException {
		throw new UnsupportedOperationException();
	}

	public ValueFactory getValueFactory() throws UnsupportedRepositoryOperationException, RepositoryException {
		throw new UnsupportedOperationException();
	}

	public void move(String srcPath, String destPath)
	throws ItemExistsException, PathNotFoundException, VersionException,
	ConstraintViolationException, LockException, RepositoryException {
		// Moves, XML import and export, namespaces, locks and session attributes all throw as
		// well.
		throw new UnsupportedOperationException();
	}

	public ContentHandler getImportContentHandler(String parentPath, int uuidBehavior) throws PathNotFoundException, ConstraintViolationException, VersionException, LockException, RepositoryException {
		throw new UnsupportedOperationException();
	}

	public void importXML(String parentPath, InputStream in, int uuidBehavior) throws IOException, PathNotFoundException, ItemExistsException, ConstraintViolationException, VersionException, InvalidSerializedDataException, LockException, RepositoryException {
		throw new UnsupportedOperationException();
	}

	public void exportSystemView(String absPath, ContentHandler contentHandler, boolean skipBinary, boolean noRecurse) throws PathNotFoundException, SAXException, RepositoryException {
		throw new UnsupportedOperationException();
	}

	public void exportSystemView(String absPath, OutputStream out, boolean skipBinary, boolean noRecurse) throws IOException, PathNotFoundException, RepositoryException {
		throw new UnsupportedOperationException();
	}

	public void exportDocumentView(String absPath, ContentHandler contentHandler, boolean skipBinary, boolean noRecurse) throws PathNotFoundException, SAXException, RepositoryException {
		throw new UnsupportedOperationException();
	}

	public void exportDocumentView(String absPath, OutputStream out, boolean skipBinary, boolean noRecurse) throws IOException, PathNotFoundException, RepositoryException {
		throw new UnsupportedOperationException();
	}

	public void setNamespacePrefix(String prefix, String uri)
	throws NamespaceException, RepositoryException {
		throw new UnsupportedOperationException();
	}

	public String[] getNamespacePrefixes() throws RepositoryException {
		throw new UnsupportedOperationException();
	}

	public String getNamespaceURI(String prefix) throws NamespaceException,
	RepositoryException {
		throw new UnsupportedOperationException();
	}

	public String getNamespacePrefix(String uri) throws NamespaceException,
	RepositoryException {
		throw new UnsupportedOperationException();
	}

	public boolean isLive() {
		throw new UnsupportedOperationException();
	}

	public void addLockToken(String lt) {
		throw new UnsupportedOperationException();
	}

	public Object getAttribute(String name) {
		throw new UnsupportedOperationException();
	}

	public String[] getAttributeNames() {
		throw new UnsupportedOperationException();
	}

	public String[] getLockTokens() {
		throw new UnsupportedOperationException();
	}

	public void removeLockToken(String lt) {
		throw new UnsupportedOperationException();
	}

	public Item getResourceItem(String parentPath, String name) throws RepositoryException {
		// Builds the item from a parent path and a child name through NodeImpl's three-argument
		// constructor, without resolving it first.
		return new NodeImpl(parentPath, name, this);
	}
}
