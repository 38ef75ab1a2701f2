package com.obvivio.iportal.session;

import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.repository.file.IOutputRepositoryFile;
import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.IRepositoryFileFolder;
import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;
import com.obvivio.repository.file.RepositoryFilePermissionException;
import com.obvivio.transientstore.IWorkspace;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Respresent a repository. It delgates methods to the actual
 * repositories sessions.
 */
 
public class IPortalRepositoryInitException implements HttpSessionBindingListener {

	private static transient Logger log = Logger.getLogger(IPortalRepositoryInitException.class.getName());
	
	private static long uniqueID = 0; 
	
	private IRepositorySession actuateSession;
	private iPortalRepository    iPortalRepository;
	private String userHomeFolder="";
	private final long instanceID;
	/**
	 * Constructor.
	 *
	 * @param actuateSession repositorySession
	 * @param iPortalRepository
	 * @param userHomeFolder
	 */
	protected IPortalRepositoryInitException( IRepositorySession actuateSession, iPortalRepository iPortalRepository, String userHomeFolder ) {
		super();
		this.actuateSession = actuateSession;
		this.iPortalRepository  = iPortalRepository;
		this.userHomeFolder = userHomeFolder;
		
		synchronized (IPortalRepositoryInitException.class) {
			instanceID = ++uniqueID;
		}
	}
	/**
	 * @return iPortalRepository
	 */
	iPortalRepository getRepository(){
		return this.iPortalRepository;
	}
	/**
	 * @param absolutePath a path of this file folder in the Repository
	 * @return a fileFolder in the Repository, that has this path
	 * @throws RepositoryFileInvalidItemException
	 * @throws RepositoryFilePermissionException
	 * @throws RepositoryFileException
	 */
	IRepositoryFileFolder getItem( String absolutePath ) throws RepositoryFileInvalidItemException, RepositoryFilePermissionException, RepositoryFileException {
		return this.actuateSession.getItem( absolutePath );
	}
	/**
	 * @param absolutePath a path of this file in the Repository
	 * @return a file in the Repository, that has this path
	 * @throws RepositoryFileInvalidItemException
	 * @throws RepositoryFilePermissionException
	 * @throws RepositoryFileException
	 */
	public IRepositoryFile getFileItem( String absolutePath ) throws RepositoryFileInvalidItemException, RepositoryFilePermissionException ,RepositoryFileException {
		return this.actuateSession.getFileItem( absolutePath );
	}

	/**
	 * @param absolutePath a path of this file in the Repository
	 * @return a File in the Repository, that has this path, to be readed
	 * @throws RepositoryFileInvalidItemException, RepositoryFileException
	 */
	public IInputRepositoryFile getFile( String absolutePath ) throws RepositoryFileInvalidItemException,  RepositoryFileException {
		return this.actuateSession.getFile( absolutePath );
	}
	/**
	 * @param absolutePath a path of this folder in the Repository
	 * @return a Folder in the Repository, that has this path
	 * @throws RepositoryFileInvalidItemException
	 * @throws RepositoryFilePermissionException
	 * @throws RepositoryFileException
	 */
	public IRepositoryFolder getFolderItem( String absolutePath ) throws RepositoryFileInvalidItemException, RepositoryFilePermissionException ,RepositoryFileException {
		return this.actuateSession.getFolderItem( absolutePath );
	}
	/**
	 * @param absolutePath
	 * @param overwrite
	 * @return file
	 * @throws RepositoryFileInvalidItemException
	 * @throws RepositoryFileException
	 */
	public IOutputRepositoryFile createFile( String absolutePath, boolean overwrite ) throws RepositoryFileInvalidItemException, RepositoryFileException {
		return this.actuateSession.createFile(absolutePath, overwrite);
	}
	/**
	 * @param absolutePath
	 * @return fileFolder
	 * @throws RepositoryFileInvalidItemException
	 * @throws RepositoryFileException
	 */
	public IRepositoryFolder createFolder( String absolutePath ) throws RepositoryFileInvalidItemException, RepositoryFileException {
		return this.actuateSession.createFolder(absolutePath);
	}
	/**
	 *	@param absolutePath path of the Repository file
	 */
	public void checkPermission( String absolutePath, String permission ) throws RepositoryFileException {
		this.actuateSession.checkPermission( absolutePath, permission );
	}
	/**
	 * @param absolutePath a path of this file folder or file in the Repository
	 * @return true if a a file folder or a file that exists in the Repository, that has this path exists, otherwise return false
	 * @throws RepositoryFileException
	 */
	public boolean itemExists( String absolutePath ) throws RepositoryFileException {
		return this.actuateSession.itemExists( absolutePath );
	}
	/**
	 *  Returns a <code>RepositoryFileFolder</code> object
	 *  that represents the logical root folder in the repository.
	 *  @return logical root folder in repository.
	 */
	public IRepositoryFolder getRoot() throws RepositoryFileException {
		return this.actuateSession.getRoot();
	}
	/**
	 *  @return a <code>RepositoryFileFolder</code> object
	 *  that represents user home folder.
	 */
	public IRepositoryFolder getHomeFolder() throws RepositoryFileException {	
		return this.actuateSession.getHomeFolder();
	}
	/**
	 *	@return user ID
	 */
	public String getUserID(){
		return this.actuateSession.getUserID();
	}
	/**
	 *	@return session ID
	 */
	public String getSessionID(){
        return this.toString() + "_" + instanceID;
	}

	/**
	 *	logout
	 */
	public void logout(){ 
    	log.info( "Logging out " + getUserID() + " and invalidating session " + getSessionID() );
		this.actuateSession.logout();
	}

	public IWorkspace getWorkspace(){
		return null;
	}
	
	public void setUserProfile( InputStream data ){
		
	}

	public OutputStream getUserProfile(){		
		return null;
	}

	public void valueBound(HttpSessionBindingEvent event) {
	}

	public void valueUnbound(HttpSessionBindingEvent event) {
		this.logout();
	}

}
