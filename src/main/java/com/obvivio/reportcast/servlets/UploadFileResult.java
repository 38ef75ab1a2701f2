package com.obvivio.reportcast.servlets;

import com.obvivio.reportcast.dstruct.ErrorObject;
import com.obvivio.reportcast.utils.beans.message.MessageItem;

import java.util.LinkedList;

/**
 * This class holds the result of processing an uploaded file, with
 * errors that may prevent the file being processed.
 */
class UploadFileResult {

	/**
	 * 
	 * @param s
	 */
	public void setSucess(boolean s) {
		// A result starts out successful. This setter can later flip it back to true even after an
		// error item was set.
		this.issucess = s;
	}

	/**
	 * 
	 * @return If everything was successful
	 */
	public boolean isSuccess() {
		return this.issucess;
	}

	/**
	 * 
	 * @param item
	 */
	public void setErrorMessageItem(MessageItem item) {
		// Setting any error item also marks the result as failed.
		this.issucess = false;
		this.errorMsgItem = item;
	}

	public void setErrorMessageItem(ErrorObject objError) {
		this.issucess = false;
		this.errorMsgItem = new MessageItem();
		// The error code becomes the message key, whether or not a message text is present.
		this.errorMsgItem.setKey(objError.getErrorCode());
		String message = objError.getMessage();
		// An empty message is turned into null, so an empty string and a missing message are
		// handled the same way downstream.
		if (message != null && message.length() == 0) {
			message = null;
		}
		this.errorMsgItem.setMessage(message);
	}

	/**
	 * 
	 * @return An error message object
	 */
	public MessageItem getErrorMessageItem() {
		return this.errorMsgItem;
	}

	/**
	 * 
	 * @param parameters
	 */
	public void setReportParameter(LinkedList parameters) {
		this.reportParameters = parameters;
	}

	/**
	 * 
	 * @return It gets the reportparameters
	 */
	public LinkedList getReportParameters() {
		return this.reportParameters;
	}

	/**
	 * 
	 * @return The complete path for the current file
	 */
	public String getCurrentFile() {
		return currentFile;
	}

	/**
	 * 
	 * @param currentFile
	 */
	public void setCurrentFile(String currentFile) {
		this.currentFile = currentFile;
	}

	/**
	 * Flag that tells if everything was successful.
	 */
	private boolean issucess = true;

	/**
	 * If an error occurs use this object to store the error messages.
	 */
	private MessageItem errorMsgItem = null;

	/**
	 * The report parameters.
	 */
	private LinkedList reportParameters = null;

	/**
	 * Complete path of the current file.
	 */
	private String currentFile = null;
}
