/*
 * Asks the server through the inherited proxy for the files named in filePathArray. Each file
 * comes back with its Id and Name and its content embedded. The path array is set by the
 * constructor or setter before invokeService runs. Null is returned when there is no session user,
 * when the list is empty, or when the call fails.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.SelectFiles;
import com.obvivio.schemas.SelectFilesContent;
import com.obvivio.schemas.SelectFilesResponse;

import java.rmi.RemoteException;
import java.util.logging.Logger;

public class LoadFileAdapter extends IPortalBaseAdapter {
	private static Logger logger = Logger.getLogger(LoadFileAdapter.class
			.getName());

	private String[] filePathArray = null;

	public LoadFileAdapter(){
	}
	
	public LoadFileAdapter(String[] filePathArray) {
		this.filePathArray = filePathArray;
	}

	protected SelectFilesResponse invokeService() throws RemoteException {
		SelectFilesResponse response = null;
		UserInfoBean userInfoBean = m_requestHandler.getUserInfoBeanFromSession();
		// The length is read before any check, so filePathArray must be set to an array (possibly
		// empty) before this runs.
		int length = filePathArray.length;

        if(userInfoBean == null || length == 0)
            return response;
        
        try{
        	SelectFiles request = new SelectFiles();
        	request.setNameList(new ArrayOfString(filePathArray));
			ArrayOfString resultDef = new ArrayOfString();
			// Only Id and Name are requested as result attributes for each file.
			resultDef.setString(new String[]{"Id","Name"});
			request.setResultDef(resultDef);
			// Embed asks for file bytes inside the response; subclasses read them through
			// getContent().getContentData().
			request.setContent(SelectFilesContent.Embed);
			response = proxy.getProxyPort().selectFiles(request);
		}catch(Exception e){
			String strLog = "get user profile exception:" + " "
					+ e.getLocalizedMessage();
			logger.warning(strLog);
		}
		return response;
	}

	public void setFilePathArray(String[] filePathArray) {
		this.filePathArray = filePathArray;
	}

	public String[] getFilePathArray() {
		return filePathArray;
	}
}
