package com.obvivio.iportal.repository.encyc;

import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.schemas.File;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.logging.Logger;

/**
 * Fetches the whole listing in the constructor, then hands it out one entry at a time, prefixing
 * each name with the parent folder.
 */
public abstract class EncycRepositoryFileFolderIterator
{
    // /////////////////////////////////////////////////////////////////
    // Variables
    // /////////////////////////////////////////////////////////////////
    
    private static transient Logger log = Logger.getLogger(EncycRepositoryFileFolderIterator.class.getName());
    
    // for counting the position of the next item
    private int nextItemPosition = 0;
    
    // For holding the resulting list of files and folders
    private List fileList;
    
    // original parent folder. needed to make the files have absolute paths rather than paths relative to the parent folder 
    private String    parentFolder;

    protected EncycSession encycSession;
    
    protected final static String  FILES          = "filesOnly";
    protected final static String  FOLDERS        = "foldersOnly";

    // /////////////////////////////////////////////////////////////////
    // Constructors
    // /////////////////////////////////////////////////////////////////

    protected EncycRepositoryFileFolderIterator(String aParentFolder, String aPattern, int aMaxCount, String aFileType, boolean onlyReadable, EncycSession encycSession) throws RepositoryFileException
    {
        // Only the exact FOLDERS marker asks for folders; any other file type lists files. A null
        // type throws here.
        fileList = encycSession.getFileFolders(aParentFolder, aPattern, aMaxCount, (aFileType.compareTo(FOLDERS)== 0), onlyReadable);
        this.encycSession = encycSession;
        parentFolder = aParentFolder; 
    }

    // /////////////////////////////////////////////////////////////////
    // Methods
    // /////////////////////////////////////////////////////////////////

    protected File getNextFileFolder()
    {
        if (fileList == null || nextItemPosition >= fileList.size()) {
            throw new NoSuchElementException();
        } else {
            // The position advances even if the cast fails, so a bad entry is skipped on the next
            // call.
            File next = (File) fileList.get(nextItemPosition++);
            // because fileList contains only non-path names make the path absolute.
            next.setName(parentFolder + '/' + next.getName());
            return next;
        }
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    public boolean hasNext()
    {
        // Unlike getNextFileFolder, this does not check for a null list.
        return (nextItemPosition < fileList.size());
    }
    

}
