/*
 * Walks the files directly under one folder. The base constructor fetches the whole listing from
 * the session once, with the folders-only flag false. Each nextFile takes the next record, whose
 * name the base class has already prefixed with the parent path and '/', and wraps it in a new
 * EncycRepositoryFile.
 */
package com.obvivio.iportal.repository.encyc;

import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.IRepositoryFileIterator;
import com.obvivio.repository.file.RepositoryFileException;

import java.util.logging.Logger;

public class EncycRepositoryFileIterator extends EncycRepositoryFileFolderIterator implements IRepositoryFileIterator
{

    // /////////////////////////////////////////////////////////////////
    // Variables
    // /////////////////////////////////////////////////////////////////

    private static transient Logger log = Logger.getLogger(EncycRepositoryFileIterator.class.getName());

    // /////////////////////////////////////////////////////////////////
    // Constructors
    // /////////////////////////////////////////////////////////////////

    EncycRepositoryFileIterator(String aParentFolder, String aPattern, int aMaxCount, boolean onlyReadable, EncycSession encycSession) throws RepositoryFileException
    {
        // FILES is not FOLDERS, so the folders-only flag sent to the session is false.
        // onlyReadable is passed through unchanged.
        super(aParentFolder, aPattern, aMaxCount, FILES, onlyReadable, encycSession);
    }

    public Object next()
    {
        return nextFile();
    }

	@Override
	public IRepositoryFile nextFile() {
		// Builds a new object on every call and throws NoSuchElementException once the listing is
		// used up. Because the version suffix is stripped from the name, the version comes from
		// the record's own field.
		return new EncycRepositoryFile(getNextFileFolder(), encycSession);
	}
}
