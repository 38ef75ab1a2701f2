/*
 * Wraps a JCR Session behind the portal's repository-session interface, turning portal paths into
 * folder, file, input-file and output-file objects and mapping JCR exceptions to numbered
 * RepositoryFile exceptions. Each public path first goes through checkHomeFolderAndValidate, which
 * expands a leading "~" and normalizes the path with StaticFuncs.getRealPath. Reads then call
 * jcrSession.getItem and pick the wrapper from the node type (nt:folder or nt:file). Creates
 * resolve and check the parent folder, check write permission, then add a child node in
 * createNode. Session properties are made lazily and handed to the JCR session at construction;
 * the transient workspace is fetched lazily and expired on logout.
 */
package com.obvivio.iportal.repository.jcr;

import com.obvivio.iportal.repository.jcr.fs.SessionImpl;
import com.obvivio.iportal.repository.jcr.localfs.LocalSessionImpl;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.repository.file.IOutputRepositoryFile;
import com.obvivio.repository.file.IRepositoryFileFolder;
import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;
import com.obvivio.repository.file.RepositoryFilePermissionException;
import com.obvivio.schemas.LoginResponse;
import com.obvivio.transientstore.IWorkspace;
import com.obvivio.transientstore.TransientConfigurationException;
import com.obvivio.transientstore.TransientManager;
import com.obvivio.transientstore.TransientStoreException;

import java.io.IOException;
import java.io.Serializable;
import java.security.AccessControlException;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

import javax.jcr.Item;
import javax.jcr.Node;
import javax.jcr.PathNotFoundException;
import javax.jcr.RepositoryException;
import javax.jcr.Session;
import javax.jcr.nodetype.NodeType;

/**
 * Serializable, but the JCR session, repository and workspace fields are transient, so a
 * deserialized instance keeps only the home folder path and the session properties.
 */
public class JCRSession implements com.obvivio.iportal.session.IRepositorySession, Serializable {

	/**
	 * The serialVersionUID
	 */
	private static final long serialVersionUID = 1;

	/**
	 * interface IVolatileSession A session that accepts the session properties
	 */
	public interface IVolatileSession {
		/**
		 * method to set the session properties
		 * @param sessionProperties the Properties
		 */
		public void setSessionProperties(Properties sessionProperties);
	}

	private static transient Logger log = Logger.getLogger(JCRSession.class.getName());

	private transient Session jcrSession;
	private transient JCRRepository actuateJCRRepository;
	/**
	 * Null or empty means no home folder; checkHomeFolderAndValidate then treats "~" as "/".
	 */
	private String userHomeFolder = ""; 

	/**
	 * Null until getSessionWorkspace first runs; logout expires it if it was created.
	 */
	private transient IWorkspace sessionWorkspace = null;

	/**
	 * Created on first call to getSessionProperties, which the constructor may trigger.
	 */
	private Properties sessionProperties= null;

	/**
	 * If the JCR session implements IVolatileSession, it receives the same Properties instance
	 * that getSessionProperties returns afterwards.
	 */
	protected JCRSession( Session jcrSession, JCRRepository actuateJCRRepository, String userHomeFolder ) {
		this.jcrSession= jcrSession;
		this.actuateJCRRepository= actuateJCRRepository;
		this.userHomeFolder= userHomeFolder;
		if(this.jcrSession instanceof IVolatileSession){
			IVolatileSession volatileSession= (IVolatileSession)jcrSession;
			volatileSession.setSessionProperties(getSessionProperties());
		}
	}

	JCRRepository getRepository() {
		return actuateJCRRepository;
	}

	/**
	 * Property items are rejected with 19037 and node types other than folder or file with 19036.
	 * A missing path is caught as PathNotFoundException and mapped to 19034 before the general
	 * RepositoryException handler maps other failures to 19035.
	 */
	public IRepositoryFileFolder getItem( String path ) throws
	RepositoryFileInvalidItemException, RepositoryFilePermissionException, RepositoryFileException {

		try {
			String validatedPath= checkHomeFolderAndValidate(path);
			Item item= jcrSession.getItem(validatedPath);
			if (!(item instanceof Node)) {
				log.severe("We don't support retrieving Property items " + path);
				//We don't support retrieving Property items.
				throw new RepositoryFileException(19037, path, Locale.getDefault());
			}
			Node nodeItem= (Node)item;
			NodeType nodeType= nodeItem.getPrimaryNodeType();
			// Folder is tested before file, so a node type matching both is returned as a folder.
			if( nodeType.isNodeType("nt:folder") ) {
				return new JCRRepositoryFolder( item, this );
			} else if( nodeType.isNodeType("nt:file") ) {
				return new JCRRepositoryFile( (Node)item, this );
			} else {
				log.severe("Trying to access node of unsupported node type: " + nodeType.getName() + " nodepath=" + path);
				throw new RepositoryFileInvalidItemException(19036, nodeType.getName(), Locale.getDefault());
			}
		} catch (PathNotFoundException e1) {
			log.info(path + " not found" + System.getProperty("line.separator") + StaticFuncs.getStackTrace(e1));
			throw new RepositoryFileInvalidItemException(19034, path, e1, Locale.getDefault());
		} catch (RepositoryException e) {

			log.severe("can not get item path=" + path + System.getProperty("line.separator") + StaticFuncs.getStackTrace(e));
			throw new RepositoryFileException(19035, path, e, Locale.getDefault());
		}
	}

	/**
	 * getItem either returns a wrapper or throws, so the null test never rejects anything. A
	 * folder at the path fails the JCRRepositoryFile test and raises 19007.
	 */
	public com.obvivio.repository.file.IRepositoryFile getFileItem(String path)
	throws com.obvivio.repository.file.RepositoryFileInvalidItemException, 
	com.obvivio.repository.file.RepositoryFilePermissionException,
	com.obvivio.repository.file.RepositoryFileException {

		com.obvivio.repository.file.IRepositoryFile fileItem= null;
		String validatedPath= checkHomeFolderAndValidate(path);

		com.obvivio.repository.file.IRepositoryFileFolder ifs= getItem(validatedPath);
		if( ifs != null && ifs instanceof JCRRepositoryFile ) {
			fileItem= (JCRRepositoryFile)ifs;
		} else {
			log.warning(validatedPath + " is not repository file");
			throw new com.obvivio.repository.file.RepositoryFileInvalidItemException(19007, validatedPath, Locale.getDefault());
		}

		return (JCRRepositoryFile)fileItem;
	}

	/**
	 * Only a Node is accepted, and read permission is checked before the input-file wrapper is
	 * built, so no wrapper is made for an item the user cannot read.
	 */
	public IInputRepositoryFile getFile(String path) throws RepositoryFileInvalidItemException, RepositoryFileException {
		IInputRepositoryFile file = null;
		try {
			String validatedPath= checkHomeFolderAndValidate(path); 

			Item item= jcrSession.getItem(validatedPath);
			if (!(item instanceof Node)) {
				log.warning("Can not get file nodePath=" + path + " path=" + validatedPath);
				throw new RepositoryFileInvalidItemException(19007, validatedPath, Locale.getDefault());
			}

			// do permission first 
			checkPermission( ((JCRNode)item).getRepositoryPath(), "read" );

			file = new JCRInputRepositoryFile( (Node)item, this );

		} catch (RepositoryException e) {
			log.warning("Can not get file nodePath=" + path);
			throw new RepositoryFileException(19035, path, e, Locale.getDefault());
		}
		return file;
	}

	/**
	 * Any item that is not a JCRRepositoryFolder, such as a file, raises 19032.
	 */
	public IRepositoryFolder getFolderItem(String path) throws RepositoryFileInvalidItemException, RepositoryFilePermissionException, RepositoryFileException {
		String validatedPath = checkHomeFolderAndValidate(path);
		IRepositoryFileFolder item = getItem(validatedPath);
		if (!(item instanceof JCRRepositoryFolder)) {
			log.warning("Can not get folder nodePath=" + path);
			throw new RepositoryFileInvalidItemException(19032, path, Locale.getDefault());
		}
		return (IRepositoryFolder) item;
	}

	/**
	 * Order matters: the parent folder must exist (19007 otherwise), then the parent write and
	 * overwrite checks run, then createNode adds the nt:file node.
	 */
	public IOutputRepositoryFile createFile(String path, boolean overWrite ) throws RepositoryFileInvalidItemException,
	RepositoryFileException {

		String validatedPath= checkHomeFolderAndValidate(path);
		String parentPath= getAndCheckParentFolderPath(validatedPath);

		checkCreateFileNode( validatedPath, overWrite, parentPath );
		Node node= createNode(validatedPath, "nt:file");
		return new JCROutputRepositoryFile( node, this );
	}

	/**
	 * method checkCreateFileNode checkPermission for createFile
	 * @param validatedPath The validated path
	 * @param overWrite The toggle to overwrite
	 * @param parentPath The parent path
	 * @throws RepositoryFileException The data exception 
	 * @throws RepositoryFilePermissionException The permission exception 
	 * @throws RepositoryFileInvalidItemException The invalid item exception 
	 */
	protected void checkCreateFileNode( String validatedPath, boolean overWrite, String parentPath ) throws RepositoryFileException, RepositoryFilePermissionException, RepositoryFileInvalidItemException {
		// do permission first 
		checkPermission( parentPath, "write" );
		// The child-aware existence check uses the session implementation's own overload.
		if( itemExists(validatedPath, true) ) {
			if( !overWrite ) { // overwrite not allowed
				log.warning("can not create file=" + validatedPath + " file exists.  overWrite=" + overWrite );
				throw new RepositoryFilePermissionException(19038, validatedPath, Locale.getDefault());
			 
			}
			// Overwriting needs write permission on the existing file as well as on its parent.
			checkPermission(  validatedPath, "write" );
		}
	}

	/**
	 * The parent must exist and be writable before createNode adds the nt:folder node.
	 */
	public IRepositoryFolder createFolder(String path) throws RepositoryFileInvalidItemException, RepositoryFileException {

		String validatedPath = checkHomeFolderAndValidate(path);

		String parentPath= getAndCheckParentFolderPath(validatedPath);
		// do permission first 
		checkPermission( parentPath, "write" );
		return new JCRRepositoryFolder( createNode(validatedPath, "nt:folder"), this );
	}

	/**
	 * Creates a node of the given type under its parent folder; also checks write permission on the parent.
	 * @param path the absolute path of the new node
	 * @param nodeType the node type of the new node
	 * @return the created node
	 * @throws RepositoryFileInvalidItemException
	 * @throws RepositoryFilePermissionException
	 * @throws RepositoryFileException
	 */
	private Node createNode( String path, String nodeType ) throws RepositoryFileInvalidItemException, RepositoryFilePermissionException, RepositoryFileException {

		Node node = null;
		Node parentNode = null;
		Item parentItem = null;
		int idx = 0;
		String saveName = null;
		String parentPath = null;

		try {
			// Splits the path into parent and new name. Examples: "/a" gives idx 0, so the parent
			// is the root node and the name is "a". "/reports/a.txt" gives parent "/reports" and
			// name "a.txt". "/reports/q1/" ends in '/', so idx2 is 8, giving parent "/reports" and
			// name "q1".
			idx = path.lastIndexOf('/');
			// A path with no '/' at all is rejected with 19033.
			if (idx == -1) {
				// we don't support relative path, name must start by '/'
				log.info("We don't support relative path, name must start by '/'");
				throw new RepositoryFileInvalidItemException(19033, path, Locale.getDefault());

			} else if (idx == 0) {
				parentItem = jcrSession.getRootNode();
				saveName = path.substring(1);

			} else if (idx == (path.length() - 1)) {
				int idx2 = 0;
				idx2 = path.lastIndexOf('/', path.length() - 2);
				parentPath = path.substring(0, idx2);
				saveName = path.substring(idx2 + 1, path.length()-1);
				parentItem = jcrSession.getItem(parentPath);

			} else {
				parentPath = path.substring(0, idx);
				saveName = path.substring(idx + 1);
				parentItem = jcrSession.getItem(parentPath);
			}

			// do permission first 
			checkPermission( parentItem.getPath(), "write" );

			if (!(parentItem instanceof Node)) {
				log.info("Invalid path. Parent is not a Node. " + path);
				throw new RepositoryFileInvalidItemException(19039, path, Locale.getDefault());
			}

			parentNode = (Node) parentItem;

			boolean isFolder = false;
			if (parentNode.getPrimaryNodeType().isNodeType("nt:folder")) {
				isFolder = true;
			}

			// The parent must be an nt:folder, except the root "/", which accepts children
			// whatever its node type.
			if (!isFolder && !"/".equals(parentNode.getPath())) {
				log.info("Invalid path. Parent is not a folder: " + path);
				throw new RepositoryFileInvalidItemException(19039, path, Locale.getDefault());
			}

			node = parentNode.addNode(saveName, nodeType);

		} catch (PathNotFoundException e) {
			log.info("Invalid path. " + path);
			throw new RepositoryFileInvalidItemException(19023, path, e, Locale.getDefault());

		} catch (RepositoryException ex) {
			log.info("can not create node:" + path);
			throw new RepositoryFileException(19029, path, ex, Locale.getDefault());
		}
		return node;
	}

	/**
	 * Derives the parent path and requires it to exist. Examples: "/a.txt" and "a" both give "/".
	 * "/reports/q1/" gives "/reports". "x/" has no earlier '/', so idx2 is -1 and the parent is
	 * "", which is then passed to itemExists as is.
	 */
	private String getAndCheckParentFolderPath(String path) throws RepositoryFileInvalidItemException {
		int idx = 0;
		String parentPath = ""; 
		idx = path.lastIndexOf('/');
		if (idx <= 0) {
			parentPath = "/";
		} else if (idx == (path.length() - 1)) {
			int idx2 = 0;
			idx2 = path.lastIndexOf('/', path.length() - 2);
			if (idx2 < 0) {
				parentPath = "";
			} else {
				parentPath = path.substring(0, idx2);
			}
		} else {
			parentPath = path.substring(0, idx);
		}
		log.finest("parentFolder of current file is " + parentPath);
		boolean exists = false;
		try {
			exists = jcrSession.itemExists(parentPath);
			// A missing parent raises 19007; a failing lookup raises 19039, both naming the parent
			// path.
			if (!exists) {
				log.info("parentFolder of current file is " + parentPath);
				throw new RepositoryFileInvalidItemException(19007, parentPath, Locale.getDefault());
			}
		} catch (RepositoryException e) {
			log.info("can not create node:" + path);
			log.info("can not get parentFolder path=" + parentPath);
			throw new RepositoryFileInvalidItemException(19039, parentPath, e, Locale.getDefault());
		}
		return parentPath;
	}

	/**
	 * The path is validated here, so callers may pass "~" paths. A denial surfaces as
	 * AccessControlException and becomes 19040 with path and actions. Other repository errors
	 * become 19008, which carries no path.
	 */
	public void checkPermission(String path, String actions) throws RepositoryFileException, RepositoryFilePermissionException {
		try {
			jcrSession.checkPermission(checkHomeFolderAndValidate(path), actions);
		} catch (AccessControlException e) {
			throw new RepositoryFilePermissionException(19040, path, actions, e, Locale.getDefault());
		} catch (RepositoryException e) {
			throw new RepositoryFileException(19008, e, Locale.getDefault());
		}
	}

	public boolean itemExists(String path) throws RepositoryFileException {
		boolean exists = false;
		try {
			exists = jcrSession.itemExists(checkHomeFolderAndValidate(path));
		} catch (RepositoryException e) {
			throw new RepositoryFileException(19007, path, e, Locale.getDefault());
		}
		return exists;
	}

	/**
	 * Example: with home "/home/u1", "~/reports" becomes "/home/u1/reports" before getRealPath
	 * runs. "~" is expanded only as the first character. An empty path skips getRealPath and is
	 * returned empty. Any exception from getRealPath is wrapped as 19030.
	 */
	private String checkHomeFolderAndValidate(String path) throws RepositoryFileException {

		String userHomeFolderPath = (userHomeFolder != null && userHomeFolder.length() > 0) ? userHomeFolder : "/";

		if (path.indexOf('~') == 0) {
			path = (userHomeFolderPath + path.substring(1));
		}

		if (path.length() != 0) {
			String tmpPath = null;
			try {
				tmpPath = StaticFuncs.getRealPath(path);
			} catch (Exception ex) {
				RepositoryFileException rfe = new RepositoryFileException(19030, path, ex, Locale.getDefault());
				throw rfe;
			}
			path = tmpPath;
		}
		return path;
	}

	/**
	 * Failure to read the root node maps to 19041.
	 */
	public IRepositoryFolder getRoot() throws RepositoryFileException {
		try {
			Node rootNode = jcrSession.getRootNode();
			return new JCRRepositoryFolder(rootNode, this);

		} catch (RepositoryException e) {
			log.info(e.getClass().getName() + ": " + e.getLocalizedMessage());
			throw new RepositoryFileException(19041, e, Locale.getDefault());
		}
	}

	/**
	 * "~" resolves to the home folder, or "/" when none is set. The item is wrapped as a folder
	 * without a node-type check; failures map to 19042.
	 */
	public IRepositoryFolder getHomeFolder() throws RepositoryFileException {
		try {
			Item homeItem = jcrSession.getItem(checkHomeFolderAndValidate("~"));
			return new JCRRepositoryFolder(homeItem, this);

		} catch (RepositoryException e) {
			log.info(e.getClass().getName() + ": " + e.getLocalizedMessage());
			throw new RepositoryFileException(19042, e, Locale.getDefault());
		}
	}

	/**
	 * Returns the raw field, which may be empty rather than the "/" fallback used for "~".
	 */
	public String getUserHomeFolderPath() {
		return userHomeFolder;
	}

	public String getUserID() {
		String userID = null;
		if( jcrSession != null ) {
			userID = jcrSession.getUserID();
		}
		return userID;
	}

	/**
	 * Combines the fixed "Workgroup" label, the user ID (null with no JCR session) and the volume
	 * profile.
	 */
	public String getSessionID() {
		String userID = null;
		if( jcrSession != null ) {
			userID = jcrSession.getUserID();
		}

		return com.obvivio.iportal.session.iPortalRepository.generateSessionID(
				"Workgroup", 
				userID, null, null, getVolumeProfile() );
	}

	/**
	 * Synchronized with getSessionWorkspace, so a workspace cannot be created while logout is
	 * running. expireIn(0) expires an already-created workspace at once.
	 */
	public synchronized void logout() {
		log.info("Logging out " + getUserID() + " and invalidating session " + getSessionID());
		jcrSession.logout();
		if (sessionWorkspace != null) {
			sessionWorkspace.expireIn( 0 );
		}

	}

	/**
	 * One workspace per session, created on first use with no expiration of its own; logout is
	 * what expires it.
	 */
	public synchronized IWorkspace getSessionWorkspace() throws TransientConfigurationException, TransientStoreException, IOException {

		if (sessionWorkspace== null) {
			// TODO - keep this forever?
			if (sessionWorkspace== null) {
				sessionWorkspace= TransientManager.getInstance().getWorkspaceNoExpiration();
			}
		}
		return sessionWorkspace;

	}

	/**
	 * The key is the absolute path unchanged, so equal paths give equal keys.
	 */
	public String generateRepositoryFileKey(String absolutePath) {
		return absolutePath;
	}

	/**
	 * Synchronized so concurrent first calls share one Properties instance.
	 */
	@Override
	public synchronized Properties getSessionProperties() {
		if(sessionProperties== null){
			sessionProperties= new Properties();
		}
		return sessionProperties;
	}

	/**
	 * The permission argument is ignored; getFile always checks "read".
	 */
	@Override
	public IInputRepositoryFile getFile(String path, String permission)
	throws RepositoryFileInvalidItemException,
	RepositoryFileException {

		return getFile(path);
	}

	/***
	 * Checks read permission on the user's home folder "~".
	 * @throws RepositoryFileException 
	 */
	@Override
	public void checkHomeFolderPermission() throws RepositoryFileException {
		// "~" is expanded by checkPermission, so this tests the home folder, or "/" when no home
		// is set.
		checkPermission( "~", "read" );
		return ;
	} 

	@Override
	public String getVolumeProfile() {
		// Null when the repository reference is null, for example after deserialization.
		JCRRepository rep= getRepository();
		return rep == null ? null : rep.getVolumeProfile();
	}

	/**
	 * The session must be a LocalSessionImpl or else a SessionImpl; any other type fails the cast.
	 * A non-node result raises 19007 with the profile. Repository errors raise 19035 with path +
	 * "/" + profile, e.g. "res" and "p1" give "res/p1".
	 */
	@Override
	public IInputRepositoryFile getResourceFile(String profile, String path, String filePath)
	throws RepositoryFileInvalidItemException, RepositoryFileException {
		IInputRepositoryFile file = null;
		try {
			Item item = null;
			if(jcrSession instanceof LocalSessionImpl ) {
				LocalSessionImpl localSession= (LocalSessionImpl)jcrSession;
				item = localSession.getResourceItem(profile, path );
			}else {
				SessionImpl sessionImpl= (SessionImpl)jcrSession;
				item= sessionImpl.getResourceItem(profile, path);
			}
			if (!(item instanceof Node)) {
				throw new RepositoryFileInvalidItemException(19007, profile, Locale.getDefault());
			}
			file = new JCRInputRepositoryFile( (Node)item, this );
		} catch (RepositoryException e) {
			String relativePath= path + "/" + profile;
			throw new RepositoryFileException( 19035, relativePath, e, Locale.getDefault() );
		}
		return file;
	}

	/**
	 * With children false this is the plain JCR check. With true, the validated path goes to the
	 * implementation-specific itemExists overload. Failures map to 19007.
	 */
	public boolean itemExists( String path, boolean children ) throws RepositoryFileException {
		boolean exists = false;
		if(!children) {
			exists = itemExists( path );
		}else {

			try{
				String validatedPath = checkHomeFolderAndValidate(path);
				if( jcrSession instanceof LocalSessionImpl ) {
					LocalSessionImpl localSession= (LocalSessionImpl)jcrSession;
					exists = localSession.itemExists( validatedPath, children );
				}else{
					SessionImpl sessionImpl= (SessionImpl)jcrSession;
					exists =  sessionImpl.itemExists( validatedPath, children );
				}
			} catch (RepositoryException e) {
				throw new RepositoryFileException(19007, path, e, Locale.getDefault());
			}
		}
		return exists;
	}

	/**
	 * This session reports no volume, server URL, auth ID or login response; its repository type
	 * is fixed as "workgroup".
	 */
	@Override
	public String getVolume() {
		return null;
	}

	@Override
	public String getServerUrl() {
		return null;
	}

	@Override
	public String getRepositoryType() {
		return "workgroup";
	}

	@Override
	public String getAuthId() {
		return null;
	}

	@Override
	public LoginResponse getLoginResponse() {
		return null;
	}
}
