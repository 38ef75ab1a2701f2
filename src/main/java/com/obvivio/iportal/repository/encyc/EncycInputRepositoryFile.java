/*
 * Gives read access to a repository file whose contents sit in a local temporary file. That file
 * is either downloaded when the object is built or handed over, already filled, by the output
 * file's save. getInputStream and getPhysicalFilePath both read that file and update lastAccessed.
 * edit opens a separate output file for the same schema file, and cleanUp deletes the temporary
 * copy.
 */
package com.obvivio.iportal.repository.encyc;

import com.obvivio.repository.file.IInputRepositoryFile;
import com.obvivio.repository.file.IOutputRepositoryFile;
import com.obvivio.repository.file.RepositoryFileException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * @see com.obvivio.repository.file.IInputRepositoryFile
 */
public class EncycInputRepositoryFile extends EncycRepositoryFile implements IInputRepositoryFile {

	private static transient Logger log = Logger.getLogger(EncycRepositoryFile.class.getName());
	/**
	 * The local copy this object owns; cleanUp deletes it, and close does not.
	 */
	private File tmpFile;
	EncycInputRepositoryFile(com.obvivio.schemas.File existingPhysicalFile, String key, EncycSession encycSession) throws RepositoryFileException {
		// Existing file in the repository
		super(existingPhysicalFile, encycSession);
		// The file type is passed when the temp file is created, and the download runs in the
		// constructor, so the contents are local before any stream is asked for.
		tmpFile = createTmpFile(existingPhysicalFile.getFileType());
		encycSession.downloadFile(existingPhysicalFile.getName(), existingPhysicalFile.getVersion(),
							tmpFile.getAbsolutePath(), key);
	}

	EncycInputRepositoryFile(com.obvivio.schemas.File existingPhysicalFile, File newFile, EncycSession encycSession) throws RepositoryFileException {
		// File whose contents are already in a local temporary file
		super(existingPhysicalFile, encycSession);
		// Adopts the given file as is, without copying; the output file's save relies on this to
		// reuse its upload source.
		tmpFile = newFile;
	}

	/**
	 * @see com.obvivio.repository.file.IInputRepositoryFile#getInputStream()
	 */
	public InputStream getInputStream() throws RepositoryFileException {
		// lastAccessed is updated even when there is no file and null is returned.
		lastAccessed = System.currentTimeMillis();
		try {
			if (tmpFile == null)
				return null;
			// Each call opens a new stream that the caller must close, since close() here does
			// nothing.
			return new FileInputStream(tmpFile);
		} catch (FileNotFoundException e) {
			throw new RepositoryFileException(19007, tmpFile.getAbsolutePath(), 
					e, Locale.getDefault());
		}
	}

	public String getPhysicalFilePath() throws RepositoryFileException {
		
		lastAccessed = System.currentTimeMillis();
		if(tmpFile != null)
			return tmpFile.getAbsolutePath();
		else 
			return null;
	}

	/**
	 * @see com.obvivio.repository.file.IInputRepositoryFile#edit(boolean)
	 */
	public IOutputRepositoryFile edit(boolean keepexisting) throws RepositoryFileException {
		// The output file makes its own temp file and does not reuse this one; keepexisting false
		// there means replace.
		return new EncycOutputRepositoryFile(this.getSchemaFile(), encycSession, keepexisting);
	}
	
	public void close() {
	}
	
	public boolean hasPermission(String accessPerm) throws RepositoryFileException {
		// TODO Implement hasPermission
		return false;
	}

	public void checkPermission(String accessPerm) throws RepositoryFileException {
		// TODO Implement checkPermission
		return;
	}

	public List<String> getUserACL()  {
		// TODO Implement getUserACL
		return null;
	}

	public File getPhysicalFile() {
		return tmpFile;
	}

	public boolean cleanUp() {
		if(tmpFile != null) {
			// A failed delete is logged and reported as false; having no file counts as success.
			if(!tmpFile.delete()) {
	            log.info(getObjectName() + ": Delete cached file didn't succeed - " +
	            		tmpFile.getAbsolutePath());
	            return false;
			}
		}
		return true;
	}
	
	public long getSize(){
		// Reports size 0 when the temp file's parent directory name starts with "acws", for
		// example "/tmp/acws42/x.roi"; otherwise the superclass size is used.
		if (tmpFile.getParentFile().getName().matches("acws.*")){
			return 0;
		}
		else	
			return super.getSize();
	}

}
