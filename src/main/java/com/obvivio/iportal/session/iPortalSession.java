/*
 * Wraps one repository session and forwards most calls to it unchanged, adding transient-store
 * routing and enterprise-only access on top. When the wrapped session is not an EncycSession,
 * getItem and both getFile overloads send transient paths to the shared TransientManager instance
 * instead, keyed by a string the wrapped session derives from the path. Folder-like transient
 * items are checked against the session's user ID before they are returned. Proxy and adapter
 * calls give null or do nothing unless the session is an EncycSession. As an HTTP session binding
 * listener, the object logs out its wrapped session when it is removed from the HTTP session.
 */
package com.obvivio.iportal.session;

import com.obvivio.activeportal.utils.IdapiProxy;
import com.obvivio.iportal.repository.encyc.EncycSession;
import com.obvivio.iportal.repository.encyc.IDAPIAdapter;
import com.obvivio.iportal.repository.trsnt.TransientRepositoryFile;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.repository.file.IOutputRepositoryFile;
import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.IRepositoryFileFolder;
import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.ITransientRepositoryFile;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;
import com.obvivio.repository.file.RepositoryFilePermissionException;
import com.obvivio.schemas.LoginResponse;
import com.obvivio.transientstore.ITransientFile;
import com.obvivio.transientstore.ITransientItem;
import com.obvivio.transientstore.IWorkspace;
import com.obvivio.transientstore.TransientConfigurationException;
import com.obvivio.transientstore.TransientManager;
import com.obvivio.transientstore.TransientStoreException;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * 
 * wrapper class for user's repository session.
 *exposes publicly only those methods that can get executed only after a valid session is available.
 */

public class iPortalSession implements HttpSessionBindingListener,Serializable

{
    private static final long serialVersionUID = -6907661359416746595L;
    /**
     * Static, so one logger is shared by all instances and is not written out when the session
     * object is serialized.
     */
    private static transient Logger log=Logger.getLogger(iPortalSession.class.getName());
    /**
     * The wrapped session that nearly every method forwards to; final, so the wrapper stays tied
     * to one session for its whole life.
     */
    private final IRepositorySession actuateSession;
    /**
     * Kept only in this wrapper and never forwarded; null until setCurrentFolder is called.
     */
    private String currentFolder=null;

    
    // protected constructor: instances are created within the package or by subclasses
    protected iPortalSession(IRepositorySession aSession)
    {
        actuateSession=aSession;
    }
    
    /**
     * Chooses the store by path: a transient path is served from the transient store only for
     * non-enterprise sessions, and every other path goes to the wrapped session; the transient
     * item is cast to IRepositoryFileFolder.
     */
    IRepositoryFileFolder getItem(String path) throws com.obvivio.repository.file.RepositoryFileInvalidItemException, com.obvivio.repository.file.RepositoryFilePermissionException, com.obvivio.repository.file.RepositoryFileException
    {
        if(!isEnterprise() && TransientManager.isTransientFile(path))
            return (IRepositoryFileFolder) getTransientItem(path);
        else
        	return actuateSession.getItem(path);
    }
    
    /**
     * Turns the path into a store key through the wrapped session, then looks that key up in the
     * TransientManager instance. Throws an invalid-item error (code 19007) when nothing is stored
     * under the key, and a permission error (code 19009) when a folder-like item belongs to
     * another user. This method does not test isEnterprise itself; getItem and getFile do that
     * before calling it.
     */
    public ITransientItem getTransientItem(String path) throws com.obvivio.repository.file.RepositoryFileInvalidItemException, com.obvivio.repository.file.RepositoryFileException, com.obvivio.repository.file.RepositoryFilePermissionException
    {
        String key=actuateSession.generateRepositoryFileKey(path);
        
        TransientManager tsm=TransientManager.getInstance();
        ITransientItem tItem=tsm.getTransientItem(key);
        
        if(tItem==null)
        {
                throw new RepositoryFileInvalidItemException(19007, path, Locale.getDefault());
        }
        
        if(tItem instanceof IRepositoryFileFolder)
        {
        	IRepositoryFileFolder folderItem= (IRepositoryFileFolder)tItem;
        	// Owner IDs are compared ignoring case, so "ADMIN" and "admin" count as the same user;
        	// items that are not IRepositoryFileFolder skip this check.
        	if(folderItem.getOwnerID().compareToIgnoreCase(getUserID())!=0)
        	{
        		// Error arguments in order: the requesting user, the item name, the owning user.
        		List errorArgs=new ArrayList();
        		errorArgs.add(getUserID());
        		errorArgs.add(folderItem.getObjectName());
        		errorArgs.add(folderItem.getOwnerID());
        		RepositoryFilePermissionException ex= new RepositoryFilePermissionException(19009, errorArgs, Locale.getDefault());
        		throw ex;
        		
        	}
        }
        return tItem;
    }
    public IRepositoryFile getFileItem(String path) throws com.obvivio.repository.file.RepositoryFileInvalidItemException, com.obvivio.repository.file.RepositoryFilePermissionException,com.obvivio.repository.file.RepositoryFileException 
    {
        return actuateSession.getFileItem(path);
    }

    /**
     * Uses the same routing as getItem, but a transient item that is not an input file gives null
     * rather than an error. The enterprise path asks the wrapped session for no particular
     * version.
     */
    public IInputRepositoryFile getFile(String path) throws com.obvivio.repository.file.RepositoryFileInvalidItemException , com.obvivio.repository.file.RepositoryFileException 
    {
 
        
        if(!isEnterprise() && TransientManager.isTransientFile(path))
        	if(getTransientItem(path) instanceof IInputRepositoryFile)           
        		return (IInputRepositoryFile)getTransientItem(path);        
        	else
                return null;
        else
        	return actuateSession.getFile(path, null);
    }
    
    public IInputRepositoryFile getResourceFile(String resourceName, String type) throws com.obvivio.repository.file.RepositoryFileInvalidItemException , com.obvivio.repository.file.RepositoryFileException 
    {    	
    	return actuateSession.getResourceFile(resourceName,type,  null);
    } 
    
    /**
     * Decides by path alone, with no isEnterprise test. An existing TransientRepositoryFile is
     * returned as is; any other item is cast to ITransientFile and wrapped in a new
     * TransientRepositoryFile. A non-transient path gives null.
     */
    public IOutputRepositoryFile getTransientOutput(String path) throws com.obvivio.repository.file.RepositoryFileInvalidItemException, com.obvivio.repository.file.RepositoryFileException, TransientStoreException 
    {
    	if(TransientManager.isTransientFile(path))
    	{
    		ITransientItem ti=getTransientItem(path);
    		
    		if(ti instanceof TransientRepositoryFile)
    			return  (TransientRepositoryFile)ti;
    		else
    			return new TransientRepositoryFile((ITransientFile)getTransientItem(path));
    	}
        else
        	return  null;
    }
    /**
     * For transient paths versionString is ignored and the stored item is cast straight to
     * IInputRepositoryFile, unlike the one-argument overload, which returns null for other item
     * types.
     */
    public IInputRepositoryFile getFile(String path, String versionString) throws com.obvivio.repository.file.RepositoryFileInvalidItemException , com.obvivio.repository.file.RepositoryFileException 
    {
 
        
        if(!isEnterprise() && TransientManager.isTransientFile(path))
                    return (IInputRepositoryFile)getTransientItem(path);
        else
        {
        	return actuateSession.getFile(path, versionString);
        	
        }
    } 
  
    public IRepositoryFolder getFolderItem(String path) throws com.obvivio.repository.file.RepositoryFileInvalidItemException, com.obvivio.repository.file.RepositoryFilePermissionException,com.obvivio.repository.file.RepositoryFileException
    {
        return actuateSession.getFolderItem(path);
    }
    
    public IOutputRepositoryFile createFile(String path, boolean isFolderToBeCreated) throws com.obvivio.repository.file.RepositoryFileInvalidItemException, com.obvivio.repository.file.RepositoryFileException
    {
        return actuateSession.createFile(path, isFolderToBeCreated);
    }
    
    public IRepositoryFolder createFolder(String path) throws com.obvivio.repository.file.RepositoryFileInvalidItemException, com.obvivio.repository.file.RepositoryFileException
    {
        return actuateSession.createFolder(path);
    }
    
    public void checkHomeFolderPermission() throws com.obvivio.repository.file.RepositoryFileException 
    {
        actuateSession.checkHomeFolderPermission();
    }
    
    public void checkPermission(String fileId, String permission) throws com.obvivio.repository.file.RepositoryFileException 
    {
        actuateSession.checkPermission(fileId, permission);
    }
    
    public boolean itemExists(String itemPath) throws com.obvivio.repository.file.RepositoryFileException 
    {
        return actuateSession.itemExists(itemPath);
    }
    
    public boolean itemExists(String itemPath, boolean checkPermissions) throws com.obvivio.repository.file.RepositoryFileException 
    {
        return actuateSession.itemExists(itemPath, checkPermissions);
    }
    
    public IRepositoryFolder getRoot() throws com.obvivio.repository.file.RepositoryFileException 
    {
        return actuateSession.getRoot();
    }
    
    public IRepositoryFolder getHomeFolder() throws com.obvivio.repository.file.RepositoryFileException 
    {
        return actuateSession.getHomeFolder();
    }
    
    public String getUserHomeFolderPath() throws com.obvivio.repository.file.RepositoryFileException 
    {
        return actuateSession.getUserHomeFolderPath();
    }
    
    public String getUserID()
    {
        return actuateSession.getUserID();
    }
    
    public String getSessionID()
    {
        return actuateSession.getSessionID();
    }
    
    
    /**
     * User and session ID are logged before the logout is forwarded; valueUnbound also calls this
     * method.
     */
    public void logout()
    {        
        log.info("Logging out "+getUserID()+" and invalidating session "+getSessionID());
        StaticFuncs.stressInfo("iPortal Session logout = "+this.toString());
        actuateSession.logout();
    }

      
    public IWorkspace getWorkspace() throws TransientConfigurationException, TransientStoreException, IOException
    {
        return actuateSession.getSessionWorkspace();
    }
    
    /**
     * Builds a new transient file bound to the wrapped session and path; unlike
     * getTransientOutput, nothing is looked up first.
     */
    public ITransientRepositoryFile createTransientFile(String path) throws com.obvivio.repository.file.RepositoryFileException, TransientStoreException
    {
        return new TransientRepositoryFile(actuateSession,path);
    }
    
    public Properties getSessionProperties()
    {
        return actuateSession.getSessionProperties();
    }
    
    /**
     * Enterprise means the wrapped session is an EncycSession; the transient routing in getItem
     * and getFile and all proxy and adapter methods branch on this test.
     */
    public boolean isEnterprise()
    {
        if(actuateSession instanceof EncycSession)
        {
            return true;
        }
        else
        {
            return false;
            
        }
    }
    
    /**
     * Gives null for non-enterprise sessions, otherwise a proxy for the named user from the
     * EncycSession.
     */
    public IdapiProxy getProxy(String username)
    {
        IdapiProxy proxy=null;
        if(isEnterprise())
        {
            proxy=((EncycSession)actuateSession).getProxy(username);
        }
        
        return proxy;
    }
    public IdapiProxy getProxy()
    {
        IdapiProxy proxy=null;
        if(isEnterprise())
        {
            proxy=((EncycSession)actuateSession).getProxy();
        }        
        return proxy;
    }
    
    /**
     * Does nothing for non-enterprise sessions, which matches the null that getProxy returns for
     * them.
     */
    public void releaseProxy(IdapiProxy proxy)
    {
        if(isEnterprise())
        {
            ((EncycSession)actuateSession).releaseProxy(proxy);
        }  
    }
    /**
     * Null unless the session is enterprise.
     */
    public IDAPIAdapter getAdapter()
    {
        IDAPIAdapter adapter = null;
        if(isEnterprise())
        	adapter = ((EncycSession)actuateSession).getAdapter();
        
        return adapter;
    }
    
    /**
     * Binding needs no work; only unbinding has an effect.
     */
    public void valueBound(HttpSessionBindingEvent event) {
       
    }

    // Logs out when this object is unbound from the HTTP session.
    public void valueUnbound(HttpSessionBindingEvent event) {
        
        logout();
        
    }
    
    public String getVolume()
    {
    	return actuateSession.getVolume();
    }
    public String getVolumeProfile()
    {
    	return actuateSession.getVolumeProfile();
    }
    public String getServerUrl()
    {
    	return actuateSession.getServerUrl();
    }
    public String getAuthId()
    {
    	return actuateSession.getAuthId();
    }
    public LoginResponse getLoginResponse()
    {
    	return actuateSession.getLoginResponse();
    }
	public String getCurrentFolder() {
		return currentFolder;
	}
	/**
	 * Stored as given, with no check that the folder exists.
	 */
	public void setCurrentFolder(String currentFolder) {
		this.currentFolder = currentFolder;
	}
	
	/**
	 * Returns the wrapped session itself, so callers can reach it without the transient routing
	 * and owner check above.
	 */
	public IRepositorySession getActuateSession()
	{
		return this.actuateSession;
	}
}
