/*
 * Resolves repository paths into file and folder wrappers by calling an IDAPIAdapter, and sends
 * updates, uploads, downloads and deletes from those wrappers back through the same adapter. Path
 * lookup expands a leading tilde using the home folder from the stored login response. It maps an
 * empty path to the root and builds "/$$$Transient/" entries locally, without asking the server.
 * Input files are cached in the shared TransientManager under keys built from the object ID or
 * path, the server URL and the volume. The session ID, workspace and properties are each created
 * lazily on first request inside synchronized methods.
 */
package com.obvivio.iportal.repository.encyc;

import com.obvivio.activeportal.utils.IdapiProxy;
import com.obvivio.iportal.session.IRepositorySession;
import com.obvivio.iportal.session.iPortalRepository;
import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.repository.file.IOutputRepositoryFile;
import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.IRepositoryFileFolder;
import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;
import com.obvivio.repository.file.RepositoryFilePermissionException;
import com.obvivio.schemas.File;
import com.obvivio.schemas.LoginResponse;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.UploadFile;
import com.obvivio.schemas.UploadFileResponse;
import com.obvivio.transientstore.ITransientItem;
import com.obvivio.transientstore.IWorkspace;
import com.obvivio.transientstore.TransientConfigurationException;
import com.obvivio.transientstore.TransientManager;
import com.obvivio.transientstore.TransientStoreException;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

import org.apache.axis.attachments.AttachmentPart;

public class EncycSession implements IRepositorySession, Serializable
{
    private static final long serialVersionUID = 1L;
    private static transient Logger log = Logger.getLogger(
        EncycSession.class.getName());

    /**
     * Every server call made by this session goes through this adapter, including user name,
     * volume and server URL lookups.
     */
    private final IDAPIAdapter adapter;

    /**
     * Transient, so it is null again after deserialization and getSessionWorkspace fetches a new
     * one on the next call.
     */
    private transient IWorkspace sessionWorkspace = null;
    private LoginResponse        loginResponse = null;
    private String               volumeProfile = null;      
    /**
     * Built on the first getSessionID call and reused afterwards.
     */
    private String               sessionId = null;
    private Properties           props = null;
    
    public EncycSession(final IDAPIAdapter adapter,
                        final LoginResponse loginResponse,
                        final String volumeProfile)
    {
        this.adapter = adapter;
        this.loginResponse = loginResponse;
        this.volumeProfile = volumeProfile;
    }

    @Override
    public IRepositoryFile getFileItem(final String path) throws RepositoryFileInvalidItemException, RepositoryFilePermissionException,
                                                                 RepositoryFileException
    {
        
        // Any path that getItem resolves to a folder is rejected here with error 19007.
        final IRepositoryFileFolder fi = getItem(path);
        if ( !(fi instanceof IRepositoryFile))
            throw new RepositoryFileInvalidItemException(19007, path,
                                                         Locale.getDefault());
        return (IRepositoryFile)fi;
    }
    
    @Override
    public IRepositoryFileFolder getItem(final String path) throws RepositoryFileInvalidItemException, RepositoryFilePermissionException,
                                                                   RepositoryFileException
    {
        // Set for "~alias" paths, which keep their tilde and skip the leading '/' check below.
        boolean isTildaRooted = false;
        String pathCopy = path;

        // With a home folder of "/home/u", "~" becomes "/home/u" and "~/r" becomes "/home/u/r",
        // while "~bob/r" is passed on unchanged. With no logged-in user the home path is "", so
        // "~/r" becomes "/r".
        if ( path.indexOf('~') == 0 ) {
            // Check if the second character is / (i.e. ~/folder), otherwise assume it to be a user alias
            if ( path.length() > 1 ) {
                final String postTildaChars = path.substring(1, path.length());
                if ( postTildaChars != null && postTildaChars.startsWith("/") )
                    pathCopy = getUserHomeFolderPath() + path.substring(1);
                else
                    isTildaRooted = true;
            } else {
                pathCopy = getUserHomeFolderPath() + path.substring(1);
            }
        }
        
        // An empty path denotes the repository root
        if ( pathCopy.length() == 0 )
            pathCopy = "/";
        
        // An empty path has already become "/" by this point, so charAt(0) cannot fail. A relative
        // path such as "reports/a" is rejected with 19030.
        if ( !isTildaRooted && pathCopy.charAt(0) != '/' ) {
            log.warning("Missing leading '/' when retrieving " + pathCopy);
            throw new RepositoryFileInvalidItemException(19030, pathCopy,
                                                         Locale.getDefault());
        }
         
        // Transient items are not looked up on the server. The file type is the text after the
        // last dot, so "/$$$Transient/a.pdf" gets "pdf". With no dot, lastIndexOf returns -1 and
        // the whole path becomes the type.
        if (pathCopy.startsWith("/$$$Transient/")) {
            File file = new File();
            file.setName(pathCopy);
            file.setFileType(pathCopy.substring( pathCopy.lastIndexOf('.') + 1 ));
            EncycRepositoryFile folder = new EncycRepositoryFile(file, this);
            folder.setIsTransient(true);
            return folder;
        }
        
        File textFile = this.adapter.getItem(pathCopy);
        // The server type is compared case-insensitively, so "directory" also produces a folder
        // wrapper.
        if ( textFile.getFileType().compareToIgnoreCase("Directory") == 0 ) {
            return new EncycRepositoryFolder(textFile, this);
            
        } else {
            return new EncycRepositoryFile(textFile, this);
        }
    }

    @Override
    public IInputRepositoryFile getFile(final String path,
                                        final String fileName) throws RepositoryFileInvalidItemException, RepositoryFileException
    {
        String encFileName = null;
        // The cast relies on getItem only building EncycRepositoryFile instances for non-folder
        // items.
        EncycRepositoryFile rf = (EncycRepositoryFile)getFileItem(path);
        // Permissions are checked only for server items and use the letter codes produced by
        // encycPermissions. An empty string gives 19040, and a string without 'R' gives 19043.
        if ( !rf.isTransient() ) {
            final String userPermissions = rf.getUserPermissions();
            if ( userPermissions == null || userPermissions.length() == 0 )
                throw new RepositoryFileException(19040,
                                                  path, Locale.getDefault());
            if ( userPermissions.indexOf('R') < 0 )
                throw new RepositoryFileException(19043,
                                                  path, Locale.getDefault());
            // Server items are keyed by object ID and transient items by logical path. This means
            // the same server file reached through different paths shares one cache entry.
            encFileName = generateRepositoryFileKey(rf.getObjectID());
        } else {
            encFileName = generateRepositoryFileKey(rf.getLogicalPath());
        }
        
        ITransientItem transientItem = null;
        final TransientManager transientStore = TransientManager.getInstance();
        // On a miss, a new input file is registered and returned. If registration fails, the
        // failure is only logged and the file is still returned uncached. On a hit, a new wrapper
        // reuses the cached item's physical file.
        transientItem = transientStore.getTransientItem(encFileName);
        if ( transientItem == null ) {
            final EncycInputRepositoryFile irf = new EncycInputRepositoryFile(rf.getSchemaFile(), fileName, this);
            try {
                transientStore.registerTransientItem(encFileName, irf);
            } catch ( TransientStoreException e ) {
                log.severe("Could not cache properly " + irf.getObjectName() + " in TransientStore");
            }
            return irf;
        } else {
            // The cast assumes every item stored under keys from this method is an
            // EncycInputRepositoryFile.
            final EncycInputRepositoryFile irep = (EncycInputRepositoryFile)transientItem;
            return new EncycInputRepositoryFile(rf.getSchemaFile(), irep.getPhysicalFile(), this);
        }
    }

    @Override
    public IRepositoryFolder getFolderItem(final String folderPath) throws RepositoryFileInvalidItemException, RepositoryFilePermissionException,
                                                                           RepositoryFileException
    {
        
        final IRepositoryFileFolder fi = getItem(folderPath);
        // Files are rejected here with error 19031, the folder counterpart of getFileItem's check.
        if ( !(fi instanceof IRepositoryFolder))
            throw new RepositoryFileInvalidItemException(19031,
                                                         folderPath, Locale.getDefault());
        return (IRepositoryFolder)fi;
    }

    @Override
    public IOutputRepositoryFile createFile(final String fileName,
                                            final boolean replace) throws RepositoryFileInvalidItemException, RepositoryFileException
    {
        // Only a request object is built here; no server call is made by this method.
        final NewFile f = new NewFile();
        f.setName(fileName);
        f.setReplaceExisting(replace ? Boolean.TRUE : Boolean.FALSE);
        return new EncycOutputRepositoryFile(f, this);
    }

    @Override
    public IRepositoryFolder createFolder(final String folderPath) throws RepositoryFileInvalidItemException, RepositoryFileException
    {
        // Only the name is set and no server call is made here. The folder exists on the server
        // only once it is saved through update or create.
        File f = new File();
        f.setName(folderPath);
        return new EncycRepositoryFolder(f, this);
    }

    protected String encycPermissions(final String permissions)
    {
        // Maps a comma-separated list of names to letters in input order, trimming spaces and
        // ignoring case. For example, "read, Write" gives "RW". Unknown words are dropped and
        // duplicates are kept, so "read,read" gives "RR" and "" gives "".
        final StringBuffer retVal = new StringBuffer("");
        final String pieces[] = permissions.split(",");
        for ( int i = 0; i < pieces.length; i++ ) {
            if (pieces[i].trim().compareToIgnoreCase("read") == 0)
                retVal.append('R');
            else if (pieces[i].trim().compareToIgnoreCase("secure") == 0)
                retVal.append('S');
            else if (pieces[i].trim().compareToIgnoreCase("write") == 0)
                retVal.append('W');
            else if (pieces[i].trim().compareToIgnoreCase("execute") == 0)
                retVal.append('E');
        }
        return retVal.toString();  
    }
    
    @Override
    public void checkPermission(final String path,
                                final String permission) throws RepositoryFileException
    {
        String newPermissions = encycPermissions(permission);
        // The adapter receives the letter form, not the names the caller passed.
        adapter.checkPermission(path, newPermissions);
    }

    @Override
    public boolean itemExists(final String itemName)
    {
        // Every exception getItem declares is caught, so a path the user may not access is
        // reported the same way as one that does not exist.
        try {
            getItem(itemName);
        } catch ( RepositoryFileException e ) {
            log.info("itemExists returned false for " + itemName + " - " + e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    /** Return the root folder of the repository. */
    @Override
    public IRepositoryFolder getRoot() throws RepositoryFileException
    {
        // An empty path is mapped to "/" by getItem.
        return getFolderItem("");
    }

    @Override
    public IRepositoryFolder getHomeFolder() throws RepositoryFileException
    {
        // With no user in the login response the path is "", so this returns the root folder.
        return getFolderItem(getUserHomeFolderPath());
    }

    @Override
    public String getUserID()
    {
        return this.adapter.getUsername();
    }

    @Override
    public synchronized String getSessionID()
    {
        // Synchronized so that concurrent first calls build the ID only once. It is derived from
        // the user name, server URL, volume and volume profile.
        if ( sessionId == null ) {
            sessionId = iPortalRepository.generateSessionID("Enterprise", this.adapter.getUsername(),
                                                            getServerUrl(), getVolume(), getVolumeProfile());
        }
        return sessionId;
    }

    @Override
	public synchronized void logout() {
        // The workspace is expired immediately before the adapter logs out, so cached workspace
        // data does not outlive the session.
        if ( this.sessionWorkspace != null )
            this.sessionWorkspace.expireIn(0);
        this.adapter.logout();

    }

	@Override
	public synchronized IWorkspace getSessionWorkspace()
	                               throws TransientConfigurationException,
	                               TransientStoreException, IOException {
		// The workspace is created without an expiration and lives until logout expires it.
		if (sessionWorkspace == null) {
			 if (this.sessionWorkspace == null) {
				 TransientManager manager = TransientManager.getInstance();
				 // Get a workspace without an expiration
			     this.sessionWorkspace = manager.getWorkspaceNoExpiration();
			   }
		  }
		  return this.sessionWorkspace;
	}

    void update(final EncycRepositoryFile encycRepositoryFile) throws RepositoryFileException
    {
        // The outgoing File carries only metadata copied from the wrapper. The object ID and
        // working folder passed to the adapter identify which item is changed.
        File f = new File();
        f.setDescription(encycRepositoryFile.getDescription());
        f.setOwner(encycRepositoryFile.getOwnerID());
        
        f.setFileType(encycRepositoryFile.getFileType());
        f.setSize (encycRepositoryFile.getSize());
        f.setVersionName (encycRepositoryFile.getVersionName());
        f.setPageCount (encycRepositoryFile.getPageCount());
        f.setTimeStamp (encycRepositoryFile.getLastModificationTime());
        
        adapter.updateFileFolder(encycRepositoryFile.getObjectID(), encycRepositoryFile.getWorkingFolder(), f);
    }

    void update(EncycRepositoryFolder folder) throws RepositoryFileException
    {
        File f = new File();
        f.setDescription(folder.getDescription());
        f.setOwner(folder.getOwnerID());
        f.setTimeStamp (folder.getLastModificationTime());

        // A null object ID means the folder has not been saved yet, so it is created under its
        // working folder using its logical path as the name.
        if ( folder.getObjectID() == null )
        {
            // Creating a new folder
            f.setName(folder.getLogicalPath());
            adapter.createFolder (folder.getWorkingFolder(), f);
        }
        else
        {
            adapter.updateFileFolder(folder.getObjectID(), folder.getWorkingFolder() , f);
        }
    }

    void create(EncycRepositoryFolder folder) throws RepositoryFileException
    {
        // Copies description, timestamp and owner only, then asks the adapter to create the folder
        // in its working folder.
        File f = new File();
        f.setDescription(folder.getDescription());
        f.setTimeStamp(folder.getLastModificationTime());
        f.setOwner(folder.getOwnerID());

        adapter.createFolder(folder.getWorkingFolder(), f);
    }

    UploadFileResponse uploadFile(final UploadFile uploadFile, final AttachmentPart attachment) throws RepositoryFileException
    {
        return this.adapter.uploadFile(uploadFile, attachment);
    }
    
    void downloadFile (String path, Long size, String parentPath, String fileName)  throws RepositoryFileException
    {
        this.adapter.downloadFile(path, size, parentPath, fileName);
    }

    void delete(final EncycRepositoryFileFolder encycRepositoryFileFolder) throws RepositoryFileException
    {
        // Files and folders are both deleted by object ID within their working folder.
        adapter.deleteFile(encycRepositoryFileFolder.getObjectID(), encycRepositoryFileFolder.getWorkingFolder());
    }

    List getFileFolders(String path, String mimeType, int recursiveLevel, boolean includeFolders, boolean includeUnknownTypes) throws RepositoryFileException
    {
        this.adapter.setUsername(getUserID());
        // The adapter returns the folder listing as a raw List.
        return this.adapter.getFolderItems(path, mimeType, recursiveLevel, includeFolders, includeUnknownTypes);
    }

    @Override
    public String generateRepositoryFileKey(final String fileName)
    {
        // For file name "123", server URL "srv" and volume "vol", the key is
        // "Enterprise_123_srv_vol".
        final String volumeName = this.adapter.getVolume();
        final String connectionString = this.adapter.getServerURL();
        final StringBuilder keyBuilder = new StringBuilder("Enterprise").append("_").append(fileName).append("_").append(connectionString).append("_").append(volumeName);
        return keyBuilder.toString();
    }

    @Override
    public synchronized Properties getSessionProperties()
    {
        // The same instance is returned on every call, so changes made by one caller are visible
        // to all others.
        this.props = (this.props == null) ? new Properties() : this.props;
        return this.props;
    }

    public String getInternalUserId() { return this.loginResponse.getUser().getId(); }
      
    public IDAPIAdapter getAdapter() { return adapter; }
  
    /**
     * These proxy methods delegate to the adapter; a proxy obtained here is returned with
     * releaseProxy.
     */
    public IdapiProxy getProxy(String id) { return adapter.getProxy(id) ; }

    public IdapiProxy getProxy() { return adapter.getProxy(); }

    public void releaseProxy(IdapiProxy proxy) { adapter.releaseProxy(proxy); }

	@Override
	public IInputRepositoryFile getFile(String path) throws RepositoryFileInvalidItemException, RepositoryFileException {
		  // A null file name is passed to the two-argument getFile.
		  return getFile(path, null);
	  }
	
	@Override
	public String getUserHomeFolderPath() {
		    // Supplies the home folder used for tilde expansion and getHomeFolder. It returns ""
		    // when there is no login response or user.
		    if (loginResponse != null && loginResponse.getUser() != null) {
		      return loginResponse.getUser().getHomeFolder();
		    }
		    return "";
	  }

	@Override
	public void checkHomeFolderPermission() throws RepositoryFileException {
		adapter.checkHomeFolderPermission();
		
	}

	@Override
	public String getVolumeProfile() {
		return volumeProfile;
	}
	
	@Override
	public IInputRepositoryFile getResourceFile(String itName, String itFolder, String fName)
		    throws RepositoryFileInvalidItemException, RepositoryFileException {
		    // For itFolder "/res" and itName "a.css", this reads "/res/a.css" and uses fName as
		    // the file name.
		    return getFile(itFolder + "/" + itName, fName);
		  }

	@Override
	public boolean itemExists(String fromDirectory, boolean all) throws RepositoryFileException {
		// The flag is ignored; only fromDirectory is checked.
		return itemExists(fromDirectory);
	}

	@Override
	public String getVolume() {
		return this.adapter.getVolume();
	}

	@Override
	public String getServerUrl() {
		return this.adapter.getServerURL();
	}

	@Override
	public String getRepositoryType() {
		// A fixed type name, separate from the "Enterprise" prefix used in session IDs and cache
		// keys.
		return "enterprise";
	}

	@Override
	public String getAuthId() {
		return this.adapter.authenticationId;
	}

	@Override
	public LoginResponse getLoginResponse() {
		return loginResponse;
	}

	/**
	 * Replacing the login response changes home-folder resolution for all later path lookups.
	 */
	public void setLoginResponse(LoginResponse loginResponse) {
		this.loginResponse = loginResponse;
	}

	public String getUserName() {
		return this.adapter.getUsername();
	}
  
}
