package com.obvivio.activeportal.forms;

import org.apache.struts.upload.FormFile;

/**
 * Upload form of a file (a licence file or a skin customization): the
 * uploaded file, the path it is saved to, and whether the upload succeeded.
 */
public class FileUploadActionForm extends BaseActionForm
{
	private static final long serialVersionUID = 1L;
	private transient FormFile theFile = null;
	private String filePath = null;
	private boolean uploaded = false;

	/**
	 * @return the uploaded file, or null
	 */
	public FormFile getTheFile() {
		return theFile;
	}

	public void setTheFile(FormFile theFile) {
		this.theFile = theFile;
	}

	/**
	 * @return the path the file is saved to
	 */
	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isUploaded() {
		return uploaded;
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}
}
