/*
 * Uploads contentData to the server as a file at filePath through an UploadFile call on the pooled
 * proxy. The path, bytes, version limit and replace flag are set through setters before
 * invokeService runs. The attachment locale comes from the session user. The server's
 * UploadFileResponse is returned.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.schemas.Attachment;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.UploadFile;
import com.obvivio.schemas.UploadFileResponse;

import java.rmi.RemoteException;

public class SaveFileAdapter extends IPortalBaseAdapter {
	
	private String filePath = null;
	private byte[] contentData = null;
	private int version = 1;
	/**
	 * Unless changed, an existing file at the same path is replaced.
	 */
	private boolean replaceExistingFile = true;

	protected UploadFileResponse invokeService() throws RemoteException {
		UserInfoBean userInfoBean = m_requestHandler.getUserInfoBeanFromSession();
		// The session user's locale is read below, so a user must be in the session.
		assert(userInfoBean != null);
		UploadFileResponse response = null;
		UploadFile uploadfile = new UploadFile();
		NewFile newFile = new NewFile();
		newFile.setName(getFilePath());
		// The version field is sent as the file's maximum version count, widened to long; with the
		// default it is 1.
		newFile.setMaxVersions((long)getVersion());
		newFile.setReplaceExisting(isReplaceExistingFile());
		uploadfile.setNewFile(newFile);
		Attachment content = new Attachment();
		// The attachment's content ID reuses the file path given as the new file's name.
		content.setContentId(newFile.getName());
		content.setContentData(getContentData());
		content.setLocale(userInfoBean.getLocale().toString());
		// The content type is always text/xml, whatever bytes contentData holds.
		content.setContentType("text/xml");
		uploadfile.setContent(content);
		response = proxy.getProxyPort().uploadFile(uploadfile);
		return response;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setContentData(byte[] contentData) {
		this.contentData = contentData;
	}

	public byte[] getContentData() {
		return contentData;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return version;
	}

	public void setReplaceExistingFile(boolean replaceExistingFile) {
		this.replaceExistingFile = replaceExistingFile;
	}

	public boolean isReplaceExistingFile() {
		return replaceExistingFile;
	}
}
