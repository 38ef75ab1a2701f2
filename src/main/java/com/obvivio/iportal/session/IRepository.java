package com.obvivio.iportal.session;

import com.obvivio.repository.RepositorySecurityException;
import com.obvivio.repository.file.RepositoryFileException;

import java.util.Hashtable;

/**
 *Represents a repository interface. 
 */
public interface IRepository {
	
	public static final String WORKSPACE="Workspace";		
	/**
	 * @param  userName user name
	 * @param passWord  pass word
	 * @param parameters parameters
	 * @return IRepositorySession
	 * @exception RepositorySecurityException
	 * @exception RepositoryFileException
	 */
	public IRepositorySession login( String userName, String passWord, Hashtable parameters ) throws RepositorySecurityException, RepositoryFileException;
	/**
	 * @param userName
	 * @param authId
	 * @param parameters
	 * @return IRepositorySession
	 * @throws RepositorySecurityException
	 * @throws RepositoryFileException
	 */
	public IRepositorySession retrieveSession( String userName, String authId, Hashtable parameters ) throws RepositorySecurityException, RepositoryFileException;

	/**
	 * @return volumeProfile path
	 */
	public String getVolumeProfile();
	


}
