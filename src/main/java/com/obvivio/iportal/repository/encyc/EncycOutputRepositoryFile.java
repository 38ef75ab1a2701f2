/*
 * Stages content for writing a file to the repository, then uploads it. Content comes either from
 * the stream returned by getOutputStream, which writes a temp file, or from an input stream given
 * to setInputStream, which is copied into a temp file only at save. Each of these first calls
 * cleanStream, so only the newest source is kept. save sends the metadata and content as a SOAP
 * attachment through the session, then passes the temp file to a new EncycInputRepositoryFile and
 * registers it in the transient store under a key made from the uploaded file id. Access to the
 * staged state is synchronized on this object.
 */
package com.obvivio.iportal.repository.encyc;

import com.obvivio.repository.file.IOutputRepositoryFile;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.schemas.Attachment;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.UploadFile;
import com.obvivio.schemas.UploadFileResponse;
import com.obvivio.schemas.VersioningOption;
import com.obvivio.transientstore.TransientManager;
import com.obvivio.transientstore.TransientStoreException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.logging.Logger;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;

import org.apache.axis.attachments.AttachmentPart;

public class EncycOutputRepositoryFile extends EncycRepositoryFile
		implements IOutputRepositoryFile {

	private static transient Logger log = Logger.getLogger(EncycOutputRepositoryFile.class.getName());
	/**
	 * Sent as the NewFile replace-existing flag on save.
	 */
	private boolean replace;
	/**
	 * After getOutputStream or setInputStream, only one of dataStream and tmpFile holds content,
	 * because each call first clears both.
	 */
	private volatile InputStream dataStream;
	private volatile File tmpFile = null;

	/**
	 * Constructor for adding a new file in the repository.
	 * @param info The details of the new file.
	 * @throws RepositoryFileException
	 */
	public EncycOutputRepositoryFile(NewFile info, EncycSession encycSession) throws RepositoryFileException {
		// Create empty file which can be written to with
		// IOutputRepositoryFile.getOutputStream()
		// The file is uploaded to the repository only when save() is called.
		super(info.getName(), encycSession);

		replace = info.getReplaceExisting();

		// Only a dot after the first character counts: "report.roi" gives "roi", while ".hidden"
		// and "noext" both fall back to "tmp".
		int ext = info.getName().lastIndexOf('.');
		String sExt;
		if (ext > 0)
			sExt = info.getName().substring(ext + 1);
		else	// No file extension
			sExt = "tmp";
		synchronized (this) {
			tmpFile = createTmpFile(sExt);
		}
	}	

	/**
	 * Constructor for updating an existing repository file.
	 * @param schemaFile The schema file we got by querying the Encyc.
	 * @throws RepositoryFileException
	 */
	public EncycOutputRepositoryFile(com.obvivio.schemas.File schemaFile, EncycSession encycSession, boolean keepexisting) throws RepositoryFileException {
		super(schemaFile, encycSession);	// This doesn't include the file contents.
		
		// keepexisting false means the upload replaces the existing file; true means it does not.
		if(keepexisting == Boolean.FALSE)
			replace = true;
		else
			replace = false;
		
		synchronized (this) {
			tmpFile = createTmpFile(schemaFile.getFileType());
		}
	}

	/**
	 * @see com.obvivio.repository.file.IOutputRepositoryFile#getOutputStream()
	 */
	public synchronized OutputStream getOutputStream() throws RepositoryFileException {
		// Any earlier temp file is deleted and any earlier input stream closed before a fresh temp
		// file is created, so each call starts with empty content.
		cleanStream();
		if (tmpFile == null)
			tmpFile = createTmpFile(getFileType());

		try {
			log.info("EncycOutputRepositoryFile for " + objectName + ". Returning a stream to temporary file: " + tmpFile.getName());
			return new FileOutputStream(tmpFile);
		} catch (FileNotFoundException e) {
			throw new RepositoryFileException(19007, tmpFile.getAbsolutePath(), 
					e, Locale.getDefault());
		}
	}

	/**
	 * @see com.obvivio.repository.file.IOutputRepositoryFile#setInputStream(InputStream)
	 */
	public synchronized void setInputStream(InputStream dataStream) {
		// The given stream is not read here; its bytes are copied to a temp file only when save
		// runs.
		cleanStream();
		this.dataStream = dataStream;
	}

	/**
	 * Leaves the object with no staged content. Delete and close failures are only logged, and
	 * both fields are set to null either way.
	 */
	private void cleanStream() {
		if(tmpFile != null) {
			if (!tmpFile.delete())
				log.info("EncycOutputRepositoryFile for " + objectName + ". Problem deleting " + tmpFile.getName());
			tmpFile = null;
		}
		if (dataStream != null) {
			try {
				dataStream.close();
			} catch (IOException e) {
				log.info("EncycOutputRepositoryFile for " + objectName + ". (setInputStream) Could not close previously assigned dataStream");
			}
			dataStream = null;
		}
	}

	/**
	 * @see com.obvivio.repository.file.IOutputRepositoryFile#save()
	 */
	public synchronized void save() throws RepositoryFileException {
		log.finer("Saving content for " + filepath);

		// With neither a stream nor a temp file there is nothing to upload, so save fails with
		// error 19019.
		if (tmpFile == null && dataStream == null)
			throw new RepositoryFileException(19019, Locale.getDefault());

		// Upload the SOAP message.
		NewFile newfile = new NewFile();
		newfile.setName(filepath);
		// The name, description, version name and versioning come from the inherited fields;
		// versioning is set only when it is a non-empty string.
		newfile.setReplaceExisting(replace ? Boolean.TRUE : Boolean.FALSE);
		newfile.setDescription(description);
		newfile.setVersionName(versionName);
		if (versioning != null && versioning.length() > 0)
			newfile.setVersioning(VersioningOption.fromString(versioning));

		Attachment attachment = new Attachment();
		// The same content id is set on the attachment part below, which ties the SOAP body to the
		// attachment.
		attachment.setContentId("contentid");
		attachment.setContentType("application/octet-stream");

		UploadFile uploadFileObj = new UploadFile();
		uploadFileObj.setNewFile(newfile);
		uploadFileObj.setContent(attachment);

		// get the DataHandler
		DataHandler dataHandler;
		synchronized (this) {
			// The supplied stream is copied to the temp file in 1 KB chunks; a 2500-byte stream is
			// written as 1024, 1024 and 452 bytes. The loop ends on any read that returns 0 or -1.
			if (dataStream != null) {
				if (tmpFile == null)
					tmpFile = createTmpFile(getFileType());
				DataSource ds = new FileDataSource(tmpFile);
				try {
					OutputStream outputStream = ds.getOutputStream();
					byte[] buffer = new byte[1024];
					int count;
					while ((count = dataStream.read(buffer)) > 0) {
						outputStream.write(buffer, 0, count);
					}
					outputStream.close();
				} catch (FileNotFoundException e) {
					throw new RepositoryFileException(19007, tmpFile.getAbsolutePath(), e, Locale.getDefault());
				} catch (IOException e) {
					throw new RepositoryFileException(19020, tmpFile.getAbsolutePath(), e, Locale.getDefault());
				}
				dataHandler = new DataHandler(ds);
			}
			else {
				// The earlier check guarantees tmpFile is non-null whenever dataStream is null, so
				// a file written through getOutputStream is uploaded directly.
				dataHandler = new DataHandler(new FileDataSource(tmpFile));
			}
		}

		// create the attachmentpart
		// if more than one attachmentpart is needed, create additional objects
		AttachmentPart attachment1 = new AttachmentPart();
		attachment1.setDataHandler(dataHandler);
		attachment1.setContentId("contentid");
		attachment1.setContentType("application/octet-stream");

		UploadFileResponse uploadResponse = null;
		uploadResponse = encycSession.uploadFile(uploadFileObj, attachment1);

		TransientManager manager = TransientManager.getInstance();
		// The id the server assigns to the upload becomes this file's object id and forms the
		// transient-store key.
		objectID = uploadResponse.getFileId();
		// Register this tmp file in the transient store under the uploaded file's id, so that
		// it can be reused in the input repository file.

		EncycInputRepositoryFile repFile;
		synchronized (this) {
			// The input file wraps the same temp file without copying it, so the saved content can
			// be read back without downloading it.
			repFile = new EncycInputRepositoryFile(this.getSchemaFile(), tmpFile, encycSession);
			try {
				manager.registerTransientItem(encycSession.generateRepositoryFileKey(objectID), repFile);
			} catch (TransientStoreException e) {
				// A failed registration is only logged; the upload has already succeeded.
				log.warning("Problem registering file in transient store: " + e.getLocalizedMessage());
			}
		// Clearing the field keeps close, cleanUp and finalize from deleting a file now owned by
		// the input file.
		tmpFile = null;	// ownership of this file is transferred to EncycInputRepositoryFile
		}
	}

	/**
	 * @see com.obvivio.repository.file.IOutputRepositoryFile#close()
	 */
	public void close() {
		cleanStream();
	}

	public String getPhysicalFilePath() throws RepositoryFileException{
		// tmpFile is volatile, so it is read once without the lock and then checked again under
		// the lock before it is used.
		if(tmpFile != null){
			synchronized(this){
				if(tmpFile == null) return null;
				else return tmpFile.getAbsolutePath();
			}
		}
		else
			 return null;
		
	}
	
	protected void finalize() throws Throwable{
		super.finalize();
		 // close runs cleanStream, so the temp file of an unsaved object is deleted when the
		 // object is collected.
		 close();
	}
	
	public boolean cleanUp() {
		// Returns the result of the delete; having no temp file counts as success.
		if(tmpFile != null) {
			synchronized(this){
				if(tmpFile == null)
					return true;
				else
					return tmpFile.delete(); 
			}
		}
		
		return true;
		
	}
	
}
