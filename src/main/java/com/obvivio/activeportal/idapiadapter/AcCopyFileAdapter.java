/*
 * Issues a server-side file copy as a single Administrate call. The caller sets the source, the
 * target and the replace flag, and the service call wraps them in one CopyFile admin operation and
 * returns the administrate response.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.CopyFile;

import java.rmi.RemoteException;

public class AcCopyFileAdapter extends IPortalBaseAdapter
{
	private String sourceFilePath = null;

	private String targetFilePath = null;
	
	/**
	 * Defaults to false, so an existing target is not replaced unless setReplace(true) is called.
	 */
	private boolean replaceExisting = false;

	/* (non-Javadoc)
	 * @see com.obvivio.activeportal.idapiadapter.IPortalBaseAdapter#invokeService()
	 */
	protected Object invokeService() throws RemoteException 
	{
		Object result = null;
		// Returns null without calling the server when the session is not enterprise.
		if(!portalSession.isEnterprise())
		{
			return result;
		}
		CopyFile copyFile = new CopyFile();
		copyFile.setTarget(targetFilePath);
		// The copy operation takes the source path as its name and the destination as its target.
		copyFile.setName(sourceFilePath);
		copyFile.setReplaceExisting(replaceExisting);
		
		AdminOperation operations[] = { new AdminOperation () };
		operations[0].setCopyFile ( copyFile );		
 	    
		Administrate body = new Administrate ();
		body.setAdminOperation(operations);
	
		result = proxy
			.getProxyPort()
			.administrate(body);
		return result;
	}

	/**
	 * @param filePath the filePath to set
	 */
	public void setSourceFilePath(String filePath) {
		this.sourceFilePath = filePath;
	}

	/**
	 * @return the filePath
	 */
	public String getSourceFilePath() {
		return sourceFilePath;
	}

	/**
	 * @param filePath the FilePath to set
	 */
	public void setTargetFilePath(String filePath) {
		this.targetFilePath = filePath;
	}

	/**
	 * @return the FilePath
	 */
	public String getTargetFilePath() {
		return targetFilePath;
	}
	
	/**
	 * @param replaceExisting the replaceExisting to set
	 */
	public void setReplace(boolean replaceExisting) {
		this.replaceExisting = replaceExisting;
	}

	/**
	 * @return the replaceExisting
	 */
	public boolean isReplace() {
		return replaceExisting;
	}

}
