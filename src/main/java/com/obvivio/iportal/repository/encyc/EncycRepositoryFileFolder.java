/*
 * Holds the metadata that repository files and folders share: logical path, name, working folder,
 * ID, owner, description, timestamp and user permissions. Both constructors run initName on a path
 * that may end in a ';' version suffix. initName strips that suffix, keeps the rest as the logical
 * path and splits it at the last '/'. The File-based constructor also copies the record's other
 * fields, and getSchemaFile turns the current fields back into a new File record. Setters change
 * only this object; delete and the subclasses' save pass the object to the session.
 */
package com.obvivio.iportal.repository.encyc;

import com.obvivio.repository.file.IRepositoryFileFolder;
import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.schemas.File;

import java.util.Calendar;
import java.util.logging.Logger;

public abstract class EncycRepositoryFileFolder implements IRepositoryFileFolder
{

    // /////////////////////////////////////////////////////////////////
    // Variables
    // /////////////////////////////////////////////////////////////////

    private static transient Logger log           = Logger.getLogger(EncycRepositoryFileFolder.class.getName());

    /**
     * filepath never carries the ';' version suffix. objectName and workingFolder are derived from
     * it once in initName and are not recomputed when setLogicalPath or setObjectName later
     * changes one of them.
     */
    protected String                ownerID, objectName, objectID, description, filepath, workingFolder;
    protected EncycSession          encycSession;
    protected Calendar              lastModified;
    protected String                userPermission = null;

    // /////////////////////////////////////////////////////////////////
    // Constructors
    // /////////////////////////////////////////////////////////////////

    public EncycRepositoryFileFolder(File fl, EncycSession encycSession)
    {
        // initName also stores the session, so this constructor has no separate assignment for
        // encycSession.
        initName(fl.getName(), encycSession);
        description = fl.getDescription();
        ownerID = fl.getOwner();
        lastModified = fl.getTimeStamp();
        objectID = fl.getId();
        userPermission = fl.getUserPermissions();
    }

    @Override
    public String getUserPermissions()
    {
        return userPermission;
    }

    /**
     * Builds a fresh record whose name is the version-free logical path. EncycRepositoryFile
     * overrides this to add type, version, size, page count and permissions on top.
     */
    protected File getSchemaFile()
    {
        File fl = new File();
        fl.setName(filepath);
        fl.setDescription(description);
        fl.setOwner(ownerID);
        fl.setTimeStamp(lastModified);
        fl.setId(objectID);
        return fl;
    }

    private void initName(String aName, EncycSession encycSession)
    {
        // Trim off version information
        String fName = aName;
        // Only the last ';' counts as the version marker, so "/reports/sales.rptdesign;3" becomes
        // "/reports/sales.rptdesign", and earlier semicolons stay in the path.
        int versionId = fName.lastIndexOf(';');
        
        if (versionId != -1) {
            fName = fName.substring(0, versionId);
        }

        filepath = fName;

        // the object name is the part after the last '/'
        int delim = fName.lastIndexOf('/');
        // With no '/' at all, the whole string becomes the object name and the working folder is
        // empty.
        if (delim < 0) {
            // this will be the case if there is something wrong with
            // Encyc API and file name will not contain leading '/'
            log.warning("Path retrieved from encyclopedia doesn't contain leading '/': " + fName);
            objectName = fName;
            workingFolder = "";
        } else {
            // For "/reports/sales.rptdesign", delim is 8, which gives the object name
            // "sales.rptdesign" and the working folder "/reports". For "/top", delim is 0, so the
            // working folder is "".
            objectName = fName.substring(delim + 1, fName.length());
            workingFolder = fName.substring(0, delim);
        }

        this.encycSession = encycSession;
    }

    public EncycRepositoryFileFolder(String aName, EncycSession encycSession)
    {
        initName(aName, encycSession);
    }

    // /////////////////////////////////////////////////////////////////
    // Public methods
    // /////////////////////////////////////////////////////////////////
    @Override
    public String getObjectName()
    {
        return objectName;
    }

    @Override
    public String getObjectID()
    {
        return objectID;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    @Override
    public String getOwnerID()
    {
        return ownerID;
    }

    @Override
    public Calendar getLastModificationTime()
    {
        return lastModified;
    }

    @Override
    public String getLogicalPath()
    {
        return filepath;
    }

    public void setLogicalPath(String newLogicalPath)
    {
        filepath = newLogicalPath;
    }

    public IRepositoryFolder getParent()
    {
        return null;
    }

    public EncycSession getSession()
    {
        return encycSession;
    }

    public void setObjectName(String newName)
    {
        objectName = newName;
    }

    public void setObjectID(String newID)
    {
        objectID = newID;
    }

    public void setDescription(String newDescription)
    {
        description = newDescription;
    }

    public void setOwnerID(String newID)
    {
        ownerID = newID;
    }

    public void setLastModificationTime(Calendar newCal)
    {
        lastModified = newCal;
    }

    public void delete() throws RepositoryFileException
    {
        // The session performs the deletion; this object's fields are left as they were.
        encycSession.delete(this);
    }

    public String getWorkingFolder()
    {
        return workingFolder;
    }
}
