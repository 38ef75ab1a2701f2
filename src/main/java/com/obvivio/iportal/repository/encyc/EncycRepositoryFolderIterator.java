/*
 * Walks the subfolders directly under one folder. The base constructor receives FOLDERS, so the
 * session is asked with the folders-only flag true and readable-only false. The listing is fetched
 * once, up front. Each nextFolder wraps the next record, with its name made absolute by the base
 * class, in a new EncycRepositoryFolder.
 */
package com.obvivio.iportal.repository.encyc;

import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.IRepositoryFolderIterator;
import com.obvivio.repository.file.RepositoryFileException;

import java.util.logging.Logger;

public class EncycRepositoryFolderIterator extends EncycRepositoryFileFolderIterator implements IRepositoryFolderIterator
{

    // /////////////////////////////////////////////////////////////////
    // Variables
    // /////////////////////////////////////////////////////////////////

    private static transient Logger log = Logger.getLogger(EncycRepositoryFolderIterator.class.getName());
        
    // /////////////////////////////////////////////////////////////////
    // Constructors
    // /////////////////////////////////////////////////////////////////

    EncycRepositoryFolderIterator(String aParentFolder, String aPattern, int aMaxCount, EncycSession encycSession) throws RepositoryFileException
    {
        // Passing FOLDERS sets the folders-only flag. Readability filtering is always off for
        // folders.
        super(aParentFolder, aPattern, aMaxCount, FOLDERS, false, encycSession);
    }

    // /////////////////////////////////////////////////////////////////
    // Public Methods
    // /////////////////////////////////////////////////////////////////

    @Override
    public Object next()
    {
        return nextFolder();
    }

	@Override
	public IRepositoryFolder nextFolder() {
		// Builds a new folder object on every call and throws NoSuchElementException once the
		// listing is used up.
		return new EncycRepositoryFolder(getNextFileFolder(), encycSession);
	}
}
