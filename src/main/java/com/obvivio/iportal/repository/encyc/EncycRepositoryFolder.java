/*
 * Represents one repository folder. Every child operation builds a path by joining this folder's
 * logical path, '/', and the given relative path, then passes the result to the session. This
 * covers lookup, creation and opening for input. The iterator factories fetch the child listing
 * when they are called, so later changes in the repository do not show up in an iterator that
 * already exists.
 */
package com.obvivio.iportal.repository.encyc;

import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.repository.file.IOutputRepositoryFile;
import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.IRepositoryFileIterator;
import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.IRepositoryFolderIterator;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;
import com.obvivio.repository.file.RepositoryFilePermissionException;
import com.obvivio.schemas.File;

public class EncycRepositoryFolder extends EncycRepositoryFileFolder implements IRepositoryFolder
{

    // /////////////////////////////////////////////////////////////////
    // Constructors
    // /////////////////////////////////////////////////////////////////

    public EncycRepositoryFolder(File fl, EncycSession encycSession)
    {
        super(fl, encycSession);
    }

    // /////////////////////////////////////////////////////////////////
    // Methods
    // /////////////////////////////////////////////////////////////////

    @Override
    public IRepositoryFileIterator GetFiles(String aPattern, int aMaxCount) throws RepositoryFileException
    {
        // The flag false asks for files without the readable-only restriction. GetReadableFiles
        // below passes true instead.
        return new EncycRepositoryFileIterator(filepath, aPattern, aMaxCount, false, encycSession);
    }

    @Override
    public IRepositoryFileIterator GetReadableFiles(String aPattern, int aMaxCount) throws RepositoryFileException
    {
    	return new EncycRepositoryFileIterator(filepath, aPattern, aMaxCount, true, encycSession);
    }
    
    @Override
    public IRepositoryFolderIterator GetFolders(String aPattern, int aMaxCount) throws RepositoryFileException
    {
        // Folder listings take no readable-only flag; the folder iterator always sends false.
        return new EncycRepositoryFolderIterator(filepath, aPattern, aMaxCount, encycSession);
    }

    public IRepositoryFolder createFolder(String path) throws RepositoryFilePermissionException, RepositoryFileException
    {
        // The paths are joined without normalisation, so a relative path that starts with '/'
        // produces a double slash. For example, "/reports" and "q1" become "/reports/q1".
        return encycSession.createFolder(getLogicalPath() + '/' + path);
    }

    public IOutputRepositoryFile createFile(String path, boolean overwrite) throws RepositoryFilePermissionException, RepositoryFileException
    {
        return encycSession.createFile(getLogicalPath() + '/' + path, overwrite);
    }

    public IRepositoryFolder getFolderItem(String path) throws RepositoryFileInvalidItemException, RepositoryFileException
    {
        // Uses filepath directly, which holds the same value that getLogicalPath returns.
        return getSession().getFolderItem(filepath + '/' + path);
    }

    public IRepositoryFile getFileItem(String path) throws RepositoryFileInvalidItemException, RepositoryFileException
    {
        return getSession().getFileItem(filepath + '/' + path);
    }

    /**
     * The folder holds no resources of its own, so there is nothing to release.
     */
    public void close()
    {}

    public void save() throws RepositoryFileException
    {
        encycSession.update(this);
    }

    /**
     * Opens the named child as an input file through the session rather than returning an
     * EncycRepositoryFile.
     */
    public IInputRepositoryFile getInputFile(String path) throws RepositoryFileInvalidItemException, RepositoryFileException
    {
        return encycSession.getFile(filepath + '/' + path);
    }
    
    /**
     * The file type is always reported as "Folder", and no version, size or page count lines
     * appear, unlike the file variant.
     */
    public String getFileInfo()
    {
        String newLine = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();
        sb.append(" Object name = " + 
                    objectName + newLine + 
                    " Object ID = " + objectID +
                    newLine + " File type = " +
                    "Folder" + newLine +
                    " Owner ID = " + ownerID + newLine +
                     " Description =  " + description + newLine +
                     " Physical path = " + filepath + newLine);
        // The timestamp line is left out when no modification time is set.
        if (lastModified != null){
            sb.append(" Last modification time (ms)=" + lastModified.getTimeInMillis() +
                        newLine);
        }
        return sb.toString();
    }

}
