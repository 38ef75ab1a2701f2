/*
 * Deletes a repository file or folder. On an enterprise session it first checks the user's
 * delete-file or delete-folder subfeature through a file-details lookup, then sends one DeleteFile
 * admin operation; otherwise it deletes directly through Utility.deleteRepositoryFileItem. Denials
 * and failures are left in m_errorObj and the service call returns null.
 */
package com.obvivio.activeportal.idapiadapter;

import com.obvivio.activeportal.beans.FeatureOptionsBean;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.repository.file.RepositoryFileInvalidItemException;
import com.obvivio.schemas.AdminOperation;
import com.obvivio.schemas.Administrate;
import com.obvivio.schemas.AdministrateResponse;
import com.obvivio.schemas.DeleteFile;
import com.obvivio.schemas.File;

import java.rmi.RemoteException;

public class AcDeleteFileAdapter extends IPortalBaseAdapter {

	/**
	 * Filled by the permission check with the looked-up file details; stays null on the
	 * non-enterprise path.
	 */
	public File fileDetail;
	public boolean isDirectory = false;
	private String fileName = null;
	
	protected Object invokeService() throws RemoteException {
		
		AdministrateResponse result = null;
		
		// get filename or id
		if (fileName == null || fileName.trim().length() == 0) {
			fileName = m_requestHandler.getParameterFromHttpRequest("name", null);
		}
		
		if (this.portalSession.isEnterprise()) {
			String id = m_requestHandler.getParameterFromHttpRequest("id", "");

			DeleteFile file = new DeleteFile();
			
			// The name takes precedence; the id, an empty string when absent, is sent only when no
			// name is known.
			if (fileName != null) {
				file.setName(fileName);
			} else {
				file.setId(id);
			}		
			
			if (!this.validateFunctionalityPermission(id, fileName)) {
				return null;
			}
			
			AdminOperation operations[] = { new AdminOperation() };
			operations[0].setDeleteFile(file);

			// create administrate body
			Administrate body = new Administrate();
			body.setAdminOperation(operations);

			result = proxy.getProxyPort().administrate(body);
		} else {
			
			//directly invoke iportal helper api to delete file
			try {				
				// Either repository exception is printed and turned into an error message, and
				// null is returned.
				result = Utility.deleteRepositoryFileItem(fileName, portalSession);
			} catch (RepositoryFileInvalidItemException e) {
				e.printStackTrace();
				m_errorObj = new MessageItem();
				m_errorObj.setMessage(e.getLocalizedMessage());
			} catch (RepositoryFileException e) {
				e.printStackTrace();
				m_errorObj = new MessageItem();
				m_errorObj.setMessage(e.getLocalizedMessage());
			}
		}
		return result;
	}
	
	private boolean validateFunctionalityPermission(String id, String fileName) {
			
		// An empty id becomes null so that the details lookup goes by name alone.
		if (0 == id.length()) {
			id = null;
		}
		
		IPortalGetFileDetailsAdapter2 adapter = new IPortalGetFileDetailsAdapter2();
		adapter.setParameterHandler(m_requestHandler);
		adapter.setFileId(id);
		adapter.setFileName(fileName);
		adapter.setResultDef(new String[] {"FileType"});
		adapter.execute();
		 
		// A failed lookup passes its error on and denies the delete.
		if (adapter.getErrorObj() != null) {
			m_errorObj = adapter.getErrorObj();
			return false;
		}
		
		this.fileDetail = adapter.getFile();
		// Only a file type equal to Directory, ignoring case, counts as a folder; everything else
		// is checked against the delete-file subfeature.
		this.isDirectory = "Directory".equalsIgnoreCase(fileDetail.getFileType());
		
		FeatureOptionsBean featureOptionsBean = m_requestHandler.getUserInfoBeanFromSession().getFeatureOptionsBean();
		
		// check permission
		boolean permitted = false;
		if (isDirectory) {
			permitted = featureOptionsBean.isDeleteFolderSubfeature();
			if (!permitted) {
				m_errorObj = new MessageItem("errors.functionality.permissiondenied");
				m_errorObj.addArgument("DeleteFolder");	
			}
		} else {
			permitted = featureOptionsBean.isDeleteFileSubfeature();
			if (!permitted) {
				m_errorObj = new MessageItem("errors.functionality.permissiondenied");
				m_errorObj.addArgument("DeleteFile");				
			}
		}
		
		return permitted;
		
	}
	
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

}
