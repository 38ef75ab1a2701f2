package com.obvivio.iportal.session;

import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.repository.file.IOutputRepositoryFile;
import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.IRepositoryFileFolder;
import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;
import com.obvivio.repository.file.RepositoryFilePermissionException;
import com.obvivio.schemas.LoginResponse;
import com.obvivio.transientstore.IWorkspace;
import com.obvivio.transientstore.TransientConfigurationException;
import com.obvivio.transientstore.TransientStoreException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Properties;

/**
 * Represents a repository session.
 */
public interface IRepositorySession extends Serializable {
	/**
	 * @param absolutePath a path of this file in the Repository
	 * @return a file in the Repository, that has this path
	 * @throws RepositoryFileInvalidItemException
	 * @throws RepositoryFilePermissionException
	 * @throws RepositoryFileException
	 */
	public IRepositoryFile getFileItem( String absolutePath ) throws RepositoryFileInvalidItemException, RepositoryFilePermissionException ,RepositoryFileException;
	/**
	 * @param absolutePath a path of this file folder in the Repository
	 * @return a fileFolder in the Repository, that has this path
	 * @throws RepositoryFileInvalidItemException
	 * @throws RepositoryFilePermissionException
	 * @throws RepositoryFileException
	 */
	public IRepositoryFileFolder getItem( String absolutePath ) throws RepositoryFileInvalidItemException, RepositoryFilePermissionException, RepositoryFileException ;
	/**
	 * @param absolutePath a path of this file in the Repository
	 * @return a File in the Repository, that has this path, to be readed
	 * @throws RepositoryFileInvalidItemException, RepositoryFileException
	 */
	public IInputRepositoryFile getFile( String absolutePath ) throws RepositoryFileInvalidItemException, RepositoryFileException;
	/**
	 * @param absolutePath a path of this file in the Repository
	 * @param locale a locale of this file
	 * @return a File in the Repository, that has this path and locale, to be readed
	 * @throws RepositoryFileInvalidItemException, RepositoryFileException
	 */
	public IInputRepositoryFile getFile( String absolutePath, String locale ) throws RepositoryFileInvalidItemException, RepositoryFileException;
	/**
	 * @param absolutePath a path of this folder in the Repository
	 * @return a Folder in the Repository, that has this path
	 * @throws RepositoryFileInvalidItemException
	 * @throws RepositoryFilePermissionException
	 * @throws RepositoryFileException
	 */
	public IRepositoryFolder getFolderItem( String absolutePath ) throws RepositoryFileInvalidItemException, RepositoryFilePermissionException ,RepositoryFileException;
	/**
	 * @param absolutePath
	 * @param overwrite
	 * @return file
	 * @throws RepositoryFileInvalidItemException
	 * @throws RepositoryFileException
	 */
	public IOutputRepositoryFile createFile( String absolutePath, boolean overwrite ) throws RepositoryFileInvalidItemException, RepositoryFileException;
	/**
	 * @param absolutePath
	 * @return fileFolder
	 * @throws RepositoryFileInvalidItemException
	 * @throws RepositoryFileException
	 */
	public IRepositoryFolder createFolder( String absolutePath ) throws RepositoryFileInvalidItemException, RepositoryFileException;
	/**
	 * @throws RepositoryFileException
	 */
	public void checkHomeFolderPermission() throws RepositoryFileException;
	/**
	 *	@param absolutePath path of the Repository file
	 * @throws RepositoryFileException
	 */
	public void checkPermission( String absolutePath, String permission ) throws RepositoryFileException;
	/**
	 * @param absolutePath a path of this file folder or file in the Repository
	 * @return true if a a file folder or a file that exists in the Repository, that has this path exists, otherwise return false
	 * @throws RepositoryFileException
	 */
	public boolean itemExists( String absolutePath ) throws RepositoryFileException;
	/**
	 * @param absolutePath a path of this file the Repository
	 * @param includeHiddenItem should hidden item should be included or not in the search
	 *  @return true if a file that exists in the Repository, that has this path exists, otherwise return false
	 * @throws RepositoryFileException
	 */
	public boolean itemExists(String absolutePath, boolean includeHiddenItem) throws RepositoryFileException;
	/**
	 *  Returns a <code>RepositoryFileFolder</code> object
	 *  that represents the logical root folder in the repository.
	 *  @return logical root folder in repository.
	 */
	public IRepositoryFolder getRoot() throws RepositoryFileException;
	/**
	 *  @return a <code>RepositoryFileFolder</code> object
	 *  that represents user home folder.
	 */
	public IRepositoryFolder getHomeFolder() throws RepositoryFileException;
	/**
	 * Returns the path to the user's home folder directory
	 *
	 * @return the path to the user's home directory folder
	 */
	public String getUserHomeFolderPath();
	/**
	 *@return user ID
	 */	
	public String getUserID(); 
	/**
	 * @return repository session's ID
	 */
	public String getSessionID();
	/**
	 *	logout
	 */
	public void logout(); 
	/**
	* Returns <code>IWorkspace</code> for the user.
	* @return <code>IWorkspace</code> for the user
	*/
	public IWorkspace getSessionWorkspace() throws TransientConfigurationException, TransientStoreException, IOException;
    /**
	 * Generates the infopath key for a file located in the IRepositoryFile system
	 * @param absolutePath A <code>String</code> denoting the file's absolute path in the IRepositoryFile system
	 * @return A <code>String</code> denoting the infopath key
	 */
    public String generateRepositoryFileKey(String absolutePath);
    /**
     * @return the session properties
     */
    public Properties getSessionProperties();
    /**
	 * @return volumeProfile path
	 */
	public String getVolumeProfile();
	/**
	 * @return volume
	 */
	public String getVolume();
	/**
	 * @return serverUrl
	 */
	public String getServerUrl();
	/**
	 * @return repositoty type
	 */
	public String getRepositoryType();
	/**
	 * @return authId
	 */
	public String getAuthId();
	/**
	 * @return the login response
	 */
	public LoginResponse getLoginResponse();
	/**
	 * @param absolutePath
	 * @return IInputRepositoryFile
	 */
	public IInputRepositoryFile getResourceFile(String absolutePath, String resourceName, String locale) throws RepositoryFileInvalidItemException, RepositoryFileException; 

}
