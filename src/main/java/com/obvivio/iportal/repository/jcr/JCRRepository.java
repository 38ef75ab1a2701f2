package com.obvivio.iportal.repository.jcr;

import com.obvivio.iportal.session.IRepository;
import com.obvivio.iportal.session.IRepositorySession;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.repository.RepositorySecurityException;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFilePermissionException;
import com.obvivio.transientstore.TransientConfigurationException;
import com.obvivio.transientstore.TransientStoreException;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

import javax.jcr.LoginException;
import javax.jcr.Repository;
import javax.jcr.RepositoryException;
import javax.jcr.Session;

/**
 * A JCR based specialization of IRepository. 
 * <br>
 * 
 */
public class JCRRepository implements IRepository
{ 
    private static  transient Logger log = Logger.getLogger( JCRRepository.class.getName() );    
	
	public static final String IMPL_CLASS = "jcrRepositoryClass";    
    public static final String ACCESS_MANAGER = "AccessManagerClass";
    
    private final Repository jcrRepository; 	// Java Content Repository
    private final String rootPath;          // The physical folder that corresponds to the top folder of this repository
    
    private static int uniqueID = 0;
    
    private String volumeProfile = null;
	
    /**
     * Create a JCR version of an IRepository
     * 
     * @param jcrRepository The Java Content Repository this repository is associated to.
     * @param info The encapsulated information 
     */

    public JCRRepository( Repository jcrRepository, Properties info ) 
                    throws RepositoryFileException, TransientConfigurationException, TransientStoreException
    { 
    	synchronized(iPortalSession.class)
    	{
    		uniqueID++;
    	}

    	this.jcrRepository = jcrRepository;
        rootPath = info.getProperty( "RootFolder" );        
        volumeProfile = info.getProperty( "__vp" );
    }

    /**
     * Opens a session to this repository
     * 
     * @param user The user who want to login to this repository.
     * @param password The user's password
     * @param attributes Associated attributes
     * @return The session handler  
     * @exception RepositoryFilePermissionException .
     * @exception RepositoryFileException .
     * @exception RepositorySecurityException .
     */
    public IRepositorySession login(String user, String password, Hashtable attributes)
        throws RepositoryFilePermissionException, RepositoryFileException, RepositorySecurityException
    {
		try
        {
            ActuateCredentials credentials = null;

            if ( (user == null) || (user.length() == 0) )
            {
                throw new RepositorySecurityException(19021, Locale.getDefault());
            }

            if (password != null)
            {
                credentials = new ActuateCredentials(user, password);
            }
            else
            {
            	credentials = new ActuateCredentials( user, "" );
            }

            if (attributes != null)
            {
                String key;
                
                for (Enumeration e = attributes.keys(); e.hasMoreElements(); )
                {
                    key = (String) e.nextElement();
                    
                    // Skip the external credentials entry
                    if ("externalCredentials".equalsIgnoreCase(key) == true)
                    {
                    	continue;
                    }
                    
                    credentials.setAttribute(key, (String) attributes.get(key));
                }
            }

            Session session = jcrRepository.login(credentials); 
            boolean verified = false;
            try
            {
            
            // Since the same JCRRepository may connect to multiple UserHomeFolder, we associate the value to the session 
            // itself
            String homeAttr = credentials.getAttribute("UserHomeFolder");
            
            
            if (homeAttr == null)
            {
            	homeAttr = "";
            }
            
            if ( hasParentReference( homeAttr ) )
            {
            	log.severe( "Invalid user home folder: " + homeAttr );
            	throw new RepositorySecurityException(19022, Locale.getDefault());
            }
            
            JCRSession s = new JCRSession(session, this, homeAttr);

            // Ensure that the home folder is created if not existing            
            String homeFolder = rootPath + "/" + homeAttr;
            File f = new File( homeFolder );
            
            if ( f.exists() == false )
            {
            	// Folder does not exist, we need to create each level of the folder structure
            	String[] folders = homeAttr.split("/");
            	File tmpFolder;
            	StringBuffer folderDefn = new StringBuffer(rootPath);
            	
            	for ( int i = 1; i < folders.length; i++ )
            	{
            		folderDefn.append("/").append(folders[i]);
            		tmpFolder = new File(folderDefn.toString());
            		
            		if ( tmpFolder.exists() == false )
            		{
                    	if ( tmpFolder.mkdir() == false )
                    	{
                    		String msg = "Cannot create folder:" + tmpFolder.getAbsolutePath();
                    		log.severe(msg);
                    		throw new RepositoryFileException(19022, msg, Locale.getDefault());
                    	}
            		}
            	}
            }

            // Initial session verification to ensure that the user can access his assigned user home folder and also have read access
        	s.checkPermission( homeAttr, "read" );
        	
        	
            verified = true;
            return s;
            }
            finally
            {
                if ( verified == false )
                {
                    session.logout();
                }
            }
        }
        catch(SecurityException e)
        {
            log.warning(e.getClass().getName() + ": " + e.getLocalizedMessage());
            throw new RepositorySecurityException(19022,e,Locale.getDefault());
        }
        catch(LoginException e)
        {
        	log.warning(e.getClass().getName() + ": " + e.getLocalizedMessage());
            throw new RepositorySecurityException(19022,e,Locale.getDefault());
        }
        catch(RepositoryException e)
        {
            log.warning(e.getClass().getName() + ": " + e.getLocalizedMessage());
            throw new RepositorySecurityException(19022,e,Locale.getDefault());
        }
    }

    /**
     * Returns an ID built from this repository and the instance counter.
     * 
     * @return A generated unique ID
     */
	String getUID() 
	{
		return toString() + '_' + uniqueID; 
	}
	
	private static boolean hasParentReference( String path )
	{
		for ( String part : path.split( "[/\\\\]" ) )
		{
			if ( "..".equals( part.trim() ) )
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the top folder of this repository
	 * @return The top folder of this repository
	 */
    public String getRootPath()
    {
        return rootPath;
    }

	public String getVolumeProfile() 
	{
		return this.volumeProfile;
	}
	
	public IRepositorySession retrieveSession(String user,
			String password, Hashtable attributes)
			throws RepositorySecurityException, RepositoryFileException {
		throw new RuntimeException("retrieveSession is not supported for JCRRepository");
	}
}
