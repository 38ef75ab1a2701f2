package com.obvivio.iportal.repository.trsnt;

import com.obvivio.iportal.session.IRepositorySession;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.repository.file.IOutputRepositoryFile;
import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.ITransientRepositoryFile;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.transientstore.ITransientFile;
import com.obvivio.transientstore.TransientItem;
import com.obvivio.transientstore.TransientManager;
import com.obvivio.transientstore.TransientStoreException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

import javax.activation.DataSource;
import javax.activation.FileDataSource;

/**
 * This class represents an object that is saved in transient data storage,
 * backed by a temporary file.
 * 
 */

public class TransientRepositoryFile extends TransientItem implements
		ITransientRepositoryFile {

	private static transient Logger log = Logger
			.getLogger(TransientRepositoryFile.class.getName());

	private File tmpFile;

	private IRepositorySession session;

	private String description;

	private String objectID;

	private Calendar lastModification;

	private long pageCount;

	private String fileType;

	private String versionName;

	private String ownerID;

	private String logicalPath;

	private int referenceCount = 0;

	/**
	 * Instantiate a transient file and register it with the transient
	 * manager. The owner ID is based on the user ID of the session.
	 * 
	 * @param session
	 *            the session that uses this transient file
	 * @param fileType
	 *            the file extension of the file
	 * @throws RepositoryFileException
	 * @throws TransientStoreException
	 */
	public TransientRepositoryFile(IRepositorySession session, String fileType)
			throws RepositoryFileException, TransientStoreException {
		// The empty id passed up is replaced by transientId below, once the temporary file name is
		// known.
		super("");
		this.session = session;
		TransientManager tMgr = TransientManager.getInstance();
		try {
			// The temporary file must exist first, because the logical path and the transient id
			// are both derived from its name.
			this.tmpFile = tMgr.createTemporaryFile(fileType);
			this.fileType = fileType;
			this.ownerID = session.getUserID();
			logicalPath = TransientManager
					.buildTransientPath(getObjectName());
			transientId = session.generateRepositoryFileKey(logicalPath);
			// Registration comes last so the manager never sees an item without its id.
			tMgr.registerTransientItem(this);
		} catch (IOException e) {
			log.severe("Could not create transient file.");
			throw new RepositoryFileException(19010, e, Locale.getDefault());
		}

	}

	/**
	 * Wraps a file the transient store already holds; it does not register again, and session and
	 * owner stay null, so saveInRepository cannot be used on this instance.
	 */
	public TransientRepositoryFile(ITransientFile transientFile)
			throws RepositoryFileException, TransientStoreException {
		super("");
		this.tmpFile = new File(transientFile.getPhysicalFilePath());
		this.fileType = StaticFuncs.getFileExtension(transientFile
				.getPhysicalFilePath());
		// Logical path and transient id are the same value here, unlike the session constructor.
		this.logicalPath = transientFile.getId();
		this.transientId = transientFile.getId();
	}

	/**
	 * Get the OutputStream for this TransientRepositoryFile.
	 * 
	 */
	public OutputStream getOutputStream() throws RepositoryFileException {
		OutputStream os;
		try {
			os = new FileOutputStream(this.tmpFile);
		} catch (FileNotFoundException e) {
			log.severe("Failed creating outputStream."
					+ this.tmpFile.getAbsolutePath());
			throw new RepositoryFileException(19011,
					this.tmpFile.getAbsolutePath(), e, Locale.getDefault());
		}
		return os;
	}

	public void setInputStream(InputStream is) {
		// Overwrites the backing file with the whole stream and closes both streams on success; on
		// an IOException the error is rethrown unchecked and the streams may stay open.
		DataSource source = new FileDataSource(this.tmpFile);
		OutputStream os;
		try {
			os = source.getOutputStream();
			byte[] buffer = new byte[1024];
			int j = 0;
			// Stops at the first read returning zero or less, which ends the copy at end of
			// stream.
			while ((j = is.read(buffer)) > 0) {
				os.write(buffer, 0, j);

			}

			os.close();

			is.close();
		} catch (IOException e) {
			log.severe("Failed writing transient file "
					+ this.tmpFile.getAbsolutePath());
			throw new RuntimeException("Failed writing transient file "
					+ this.tmpFile.getAbsolutePath(), e);
		}
	}

	public String getFileType() {
		return this.fileType;
	}

	public long getPageCount() {
		return this.pageCount;
	}

	public String getVersionName() {
		return this.versionName;
	}

	public long getVersion() {
		return 0L;
	}

	public String getBaseName() {
		// Strips the last extension, e.g. "abc123.pdf" becomes "abc123"; a name with no dot makes
		// lastIndexOf return -1 and substring throw.
		return this.tmpFile.getName().substring(0,
				this.tmpFile.getName().lastIndexOf('.'));
	}

	public long getSize() {
		// The length is read once and cached; later writes to the file do not change the returned
		// size.
		if (size == -1) {
			this.size = tmpFile.length();
		}
		return size;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setPageCount(long pageCount) {
		this.pageCount = pageCount;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * Size always comes from the file length, so a given value is ignored.
	 */
	public void setSize(long size) {
		// Does nothing
	}

	public String getObjectName() {
		return this.tmpFile.getName();
	}

	public String getObjectID() {
		return transientId;
	}

	public String getDescription() {
		return description;
	}

	public String getOwnerID() {
		return this.ownerID;
	}

	public Calendar getLastModificationTime() {
		return lastModification;
	}

	public String getLogicalPath() {
		return this.logicalPath;
	}

	/**
	 * Set the logical path. This must only be called if you KNOW what you are
	 * doing. It does not modify the transient id
	 * 
	 * @param path
	 *            the new logical path of the file
	 */
	public void setLogicalPath(String path) {
		this.logicalPath = path;
	}

	/**
	 * This is not supported for transient files; always returns null.
	 */
	public IRepositoryFolder getParent() {
		return null;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	
	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	
	public void setOwnerID(String ownerID) {
		this.ownerID = ownerID;
	}

	
	public void setLastModificationTime(Calendar date) {
		this.lastModification = date;

	}

	/**
	 * Remove the backing transient file from disk immediately. Note that the
	 * OutputStream is not closed. The user should already have closed the
	 * stream before deleting the file.
	 * 
	 * @throws RepositoryFileException
	 *             if the backing file is not deleted successfully
	 */
	public void delete() throws RepositoryFileException {
		// A file that is already gone counts as deleted and raises no error.
		if (tmpFile.exists()) {
			if (!tmpFile.delete()) {
				String msg = "Could not delete transient file "
						+ tmpFile.getAbsolutePath();
				log.severe(msg);
				throw new RepositoryFileException(19012,
						tmpFile.getAbsolutePath(), Locale.getDefault());
			}
		}
	}

	
	public void save() throws RepositoryFileException {
		// Nothing to do for a transient file
	}

	public String getPhysicalFilePath() throws RepositoryFileException {
		return this.tmpFile.getAbsolutePath();
	}

	
	public void close() {
		// Nothing to do
	}

	public InputStream getInputStream() throws RepositoryFileException {
		try {
			return new FileInputStream(this.tmpFile);
		} catch (FileNotFoundException e) {
			log.severe("Failed creating inputStream."
					+ this.tmpFile.getAbsolutePath());
			throw new RepositoryFileException(19013,
					this.tmpFile.getAbsolutePath(), e, Locale.getDefault());
		}

	}

	/**
	 * Gets an IOutputRepositoryFile for this TransientRepositoryFile. Transient
	 * files are always open for write, so this implementation just returns this
	 * object.
	 * 
	 * @param write
	 *            has no effect on the behavior of this function
	 * 
	 * @throws RepositoryFileException
	 */
	public IOutputRepositoryFile edit(boolean write)
			throws RepositoryFileException {
		return this;
	}

	/**
	 * Deletes the backing file only after the base cleanup succeeds; a false return from either
	 * step leaves the item to be cleaned up again.
	 */
	@Override
	public boolean cleanUp() {
		if (!super.cleanUp()) {
			return false;
		}
		try {
			delete();
		} catch (RepositoryFileException e) {
			return false;
		}
		return true;
	}

	public void saveInRepository(String filePath, boolean overwrite)
			throws RepositoryFileException {
		IOutputRepositoryFile outFile = session.createFile(filePath, overwrite);
		outFile.setDescription(description);
		outFile.setVersionName(versionName);
		outFile.setFileType(fileType);
		outFile.setLastModificationTime(lastModification);
		outFile.setPageCount(pageCount);
		// Passes the cached size, which is still -1 if getSize has never been called.
		outFile.setSize(size);
		outFile.setObjectID(objectID);
		outFile.setOwnerID(ownerID);

		// The stream is handed to the target file, which is expected to close it.
		InputStream in = getInputStream();
		outFile.setInputStream(in);

		outFile.save();
		outFile.close();
	}

	public boolean isTransient() {
		return true;
	}

	public String getFileInfo() {
		String newline = System.getProperty("line.separator");
		StringBuffer info = new StringBuffer();
		// Logical Path prints getId(), the transient id, not the logicalPath field.
		info.append(" File type = " + fileType + newline
				+ " Logical Path = " + getId() + newline + " Object ID = "
				+ objectID + newline + " Owner ID= " + ownerID + newline
				+ " Page count = " + pageCount + newline
				+ " VersionName = " + versionName + newline);
		try {
			info.append(" Physical path = " + getPhysicalFilePath() + newline);
		} catch (RepositoryFileException e) {
			e.printStackTrace();
		}
		return info.toString();
	}

	public void checkPermission(String permission)
			throws RepositoryFileException {
	}

	public List<String> getUserACL() {
		return null;
	}

	public boolean hasPermission(String permission)
			throws RepositoryFileException {
		// Transient files grant no permission through this check, while checkPermission never
		// throws.
		return false;
	}

	public String getUserPermissions() {
		return null;
	}

	public synchronized void addReference() {
		referenceCount++;
	}

	/**
	 * Reaching zero refreshes the timestamp, so the expiry period starts only once the last
	 * reference is released.
	 */
	public synchronized void removeReference() {
		referenceCount--;
		if (referenceCount == 0) {
			// We potentially have an expired transient file.
			touch();
		}
	}

	@Override
	public synchronized boolean isExpired() {
		// A referenced file never expires; with no references the base class applies the
		// time-based rule.
		if (referenceCount == 0) {
			return super.isExpired();
		}
		return false;
	}
}
