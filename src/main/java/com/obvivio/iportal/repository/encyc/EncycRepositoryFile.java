package com.obvivio.iportal.repository.encyc;

import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.schemas.File;
import com.obvivio.transientstore.ITransientItem;
import com.obvivio.transientstore.ITransientItemEventHandler;
import com.obvivio.transientstore.TransientConfigurationException;
import com.obvivio.transientstore.TransientManager;
import com.obvivio.transientstore.TransientStoreException;

import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * A repository file that is also a transient item, so the transient manager can expire it and
 * clean it up once it goes idle.
 */
public class EncycRepositoryFile extends EncycRepositoryFileFolder implements IRepositoryFile, ITransientItem
{

    // /////////////////////////////////////////////////////////////////
    // Variables
    // /////////////////////////////////////////////////////////////////

    private static transient Logger log = Logger.getLogger(EncycRepositoryFile.class.getName());

    private String                  fileType;
    private long                    size, pageCount;

    protected String                versionName, versioning;
    protected long                  version;

    // transient file items
    protected long                  lastAccessed;
    private boolean                 isTransient     = false;
    private boolean                 recurringCleanup = false;

    // /////////////////////////////////////////////////////////////////
    // Constructors
    // /////////////////////////////////////////////////////////////////

    public EncycRepositoryFile(File fl, EncycSession encycSession)
    {
        super(fl, encycSession);
        fileType = fl.getFileType();
        versionName = fl.getVersionName();
        // Null numeric fields from the schema File become 0, so the getters never return null.
        version = (fl.getVersion() == null) ? 0 : fl.getVersion();
        size = (fl.getSize() == null) ? 0 : fl.getSize();
        pageCount = (fl.getPageCount() == null) ? 0 : fl.getPageCount();
        // Expiry is measured from this creation time until touch() moves it forward.
        lastAccessed = Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Builds a file from a path alone; the version after the last ';' is parsed here, and every
     * other numeric field stays 0.
     */
    public EncycRepositoryFile(String fileName, EncycSession encycSession)
    {
        super(fileName, encycSession);

        try {
            // For "/a/b.rptdocument;3" the version is 3; the parent constructor has already cut
            // ";3" off the path.
            int idx = fileName.lastIndexOf(';');
            if (idx != -1) {
                version = Integer.valueOf(fileName.substring(idx + 1)).intValue();
            }
        }
        catch (NumberFormatException e) {
            // Invalid file version. It'll be the default value of 0
            log.warning("Filepath has an unexpected format for the version: " + fileName + ". " + e.getLocalizedMessage());
        }

        lastAccessed = Calendar.getInstance().getTimeInMillis();
    }

    @Override
    protected synchronized File getSchemaFile()
    {
        // The parent fills in name, description, owner, time stamp and ID; the file-only fields
        // are layered on top.
        File fl = super.getSchemaFile();
        fl.setFileType(fileType);
        fl.setVersionName(versionName);
        fl.setVersion(version);
        fl.setSize(size);
        fl.setPageCount(pageCount);
        fl.setUserPermissions(userPermission);
        return fl;
    }

    // /////////////////////////////////////////////////////////////////
    // Methods
    // /////////////////////////////////////////////////////////////////
    @Override
    public String getFileType()
    {
        return fileType;
    }

    @Override
    public long getPageCount()
    {
        return pageCount;
    }

    public void setFileType(String aFileType)
    {
        fileType = aFileType;
    }

    public void setPageCount(long aPageCount)
    {
        pageCount = aPageCount;
    }

    public String getBaseName()
    {
        // The check is ln > 0, not ln >= 0, so a name like ".profile" keeps its leading dot and is
        // returned whole.
        int ln = objectName.lastIndexOf('.');
        return (ln > 0) ? objectName.substring(0, ln) : objectName;
    }

    @Override
    public synchronized String getVersionName()
    {
        return versionName;
    }

    public synchronized void setVersionName(String aVersionName)
    {
        versionName = aVersionName;
    }

    public synchronized String getVersioning()
    {
        return versioning;
    }

    public synchronized void setVersioning(String aVersioning)
    {
        this.versioning = aVersioning;
    }

    @Override
    public long getSize()
    {
        return size;
    }

    public void setSize(long aSize)
    {
        size = aSize;
    }

    @Override
    public long getVersion()
    {
        return version;
    }

    public void save() throws RepositoryFileException
    {
        encycSession.update(this);
    }

    protected java.io.File createTmpFile(String aFileName) throws RepositoryFileException
    {
        // The lock is on the class, so creation of temporary files is serialised across all
        // instances and sessions.
        synchronized (EncycRepositoryFile.class) {
            try {
                return encycSession.getSessionWorkspace().createTemporaryFile(aFileName);
            }
            catch (IOException e) {
                log.severe("Could not create temporary file in session workspace");
                // All three workspace failures are reported to the caller with the same code,
                // 19025.
                throw new RepositoryFileException(19025, e, Locale.getDefault());
            }
            catch (TransientConfigurationException e) {
                log.severe("TransientConfigurationException: Could not create temporary file in session workspace");
                throw new RepositoryFileException(19025, e, Locale.getDefault());
            } catch (TransientStoreException e) {
                log.severe("TransientStoreException: Could not create temporary file in session workspace");
                throw new RepositoryFileException(19025, e, Locale.getDefault());
			}
        }
    }

    @Override
    public void setObjectID(String objectID){
    	super.setObjectID(objectID);
    }

    @Override
    public void delete() throws RepositoryFileException
    {
        // The repository delete runs first; any transient entry is removed only if that delete
        // does not throw.
        super.delete();
        this.cleanUp();
    }

    @Override
    public boolean cleanUp()
    {
        boolean result = false;
        
        // remove the item from the transient manager, keyed by path for transient files and by ID otherwise
        TransientManager manager = TransientManager.getInstance();
        
        String key;
        // The key must match the one used when the item was registered: the logical path for
        // transient files, the object ID otherwise.
        if(isTransient)
        {
            key = encycSession.generateRepositoryFileKey(this.getLogicalPath());
        }
        else
        {
            key = encycSession.generateRepositoryFileKey(this.getObjectID());
        }
        
        ITransientItem item = manager.removeTransientItem(key);
        // If nothing is registered under the key, there is nothing left to clean, so the result
        // counts as success.
        if(item != null)
            result = item.cleanUp();
        else
            result = true;
        
        return result;
    }
    
    /**
     * Determines whether the transient item is expired. The expiration time is the transient timeout in seconds
     * from the time this item was created or last touched.
     *
     * Returns true if the current time is beyond the transient item expiration time; false otherwise.
     * 
     */
	public boolean isExpired() {
		return this.forceExpired(1);
	}

	public boolean isTransient()
	{
	    return this.isTransient;
	}

    /**
     * Determines whether the transient item is expired based on the value passed in this method. For example, if divisor is 2, 
     * this method checks if the current time is past half of the transient timeout, counted from the time this item was
     * created or last touched.
     *
     * The default divisor is 1. When the divisor is larger than 10, 10 is used. When the divisor is less than 1, 1 is used. 
     * 
     * @param divisor integer value the transient timeout is divided by to determine the expiration time value.
     * 
     * Returns true if the current time is beyond the adjusted transient item expiration time; false otherwise.
     */
	public boolean forceExpired(int divisor) {
        // The divisor is clamped to 1..10, so at most a tenth of the timeout can be cut short and
        // division by zero cannot occur.
        if (divisor > 10){
            divisor = 10;
        }
        if (divisor < 1){
            divisor = 1;
        }

        TransientManager manager = TransientManager.getInstance();
        
	    // With a 600 second timeout and a divisor of 2, the item expires 300000 ms after
	    // lastAccessed.
	    return (System.currentTimeMillis() > lastAccessed + (manager.getTransientTimeoutInSeconds() * 1000)/divisor);
	}

	public int getExpirationTime() {
        return TransientManager.getInstance().getTransientTimeoutInSeconds();
	}

    public void touch() {
        // Pushes the expiry window forward from now; nothing else in this class updates
        // lastAccessed.
        lastAccessed = Calendar.getInstance().getTimeInMillis();
    }

    public void setIsTransient(boolean isTransient)
    {
        this.isTransient = isTransient;
    }

	/**
	 * Expiry always follows the manager's global timeout, so a per-item timeout is refused.
	 */
	public void expireIn(int seconds) {
		throw new UnsupportedOperationException();		
	}

	public void noExpiration() {
		throw new UnsupportedOperationException();
	}


	public void markAsModified() {
		// no tracking of update time
	}
	

	public void setEventHandler(ITransientItemEventHandler eventHandler) {
		throw new UnsupportedOperationException();		
	}

	/**
	 * Items are looked up by the path or ID key built in cleanUp(), not by this ID.
	 */
	public String getId() {
		throw new UnsupportedOperationException();
	}

    public synchronized String getFileInfo()
    {
        String newLine = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();

        sb.append(" Object name = " + objectName + newLine + " Object ID = " + objectID + newLine + " File type = " + fileType + newLine + " version = " + version + newLine + " Owner ID = " + ownerID + newLine + " Version name =  " + versionName + newLine + " Description =  " + description + newLine + " Page count = " + pageCount + newLine + " size = " + size + newLine + " Physical path = " + filepath + newLine);
        if (lastModified != null) {
            sb.append(" Last modification time (ms)=" + lastModified.getTimeInMillis() + newLine);
        }
        return sb.toString();
    }

    public boolean isRecurringCleanUp() {
        return recurringCleanup;
    }

    public void setRecurringCleanUp(boolean recurringCleanUp) {
        this.recurringCleanup = recurringCleanUp;
    }
}
