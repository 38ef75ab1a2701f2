/*
 * Renames a folder and changes its description in two requests selected by the "action" parameter.
 * Without an action, it looks up the folder's Id and Description through
 * IPortalGetFileDetailsAdapter2 and fills RenameFolderActionForm with the current and editable
 * values. On "Submit", if the name or description changed, it sends a single set-attributes
 * UpdateFile operation through AcAdministrateAdapter. It then trims the old name from the user's
 * current folder in the session's UserInfoBean.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.RenameFolderActionForm;
import com.obvivio.activeportal.idapiadapter.AcAdministrateAdapter;
import com.obvivio.activeportal.idapiadapter.IPortalGetFileDetailsAdapter2;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.File;
import com.obvivio.schemas.UpdateFile;
import com.obvivio.schemas.UpdateFileOperation;
import com.obvivio.schemas.UpdateFileOperationGroup;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class AcRenameFolderAction extends AcBaseAction {

	public AcRenameFolderAction() {
		super();
	}

	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException
	{
        AcRequestHandlerBean parameterhandler = new AcRequestHandlerBean();
        parameterhandler.setRequest(request);

		RenameFolderActionForm myform = (RenameFolderActionForm) form;
		
		UserInfoBean userinfo = parameterhandler.getUserInfoBeanFromSession();
		
		// A non-null target from the shared checks ends the request before any folder lookup or
		// update is made.
		String target = commonActionOperations(parameterhandler, response);
		if (target != null)
		{
            parameterhandler.release();
			return mapping.findForward(target);
		}
		
		String action = parameterhandler.getParameterFromHttpRequest("action", null);
		MessageItem mi = null;

		String[] results = null;
		String folderId = null;
		String name = null;
		AcAdministrateAdapter mdsAdapter = null;
		File itemOut = null;
		UpdateFileOperation updateOperation = null;
		UpdateFileOperationGroup operations = null;
		UpdateFileOperation[] os = null;
		UpdateFile updateFile = null;
		String uri = null;
		String curDir = null;
		String parentDir = null;
		IPortalGetFileDetailsAdapter2 gadapter = null;
		String id = null;
		String uniqueKey = null;
		String description = null;

		// The current folder is read before branching, so the trimming after the update starts
		// from the value the user had on arrival.
		curDir = userinfo.getCurrentfolder();

		if(action == null){
			id = parameterhandler.getParameterFromHttpRequest("name", null);
			uniqueKey = parameterhandler.getParameterFromHttpRequest("id", null);
			gadapter = new IPortalGetFileDetailsAdapter2();
			gadapter.setHttpRequest(request);
			gadapter.setParameterHandler(parameterhandler);
			// The "id" parameter, when present, takes priority over the "name" parameter for the
			// lookup. The name is still used below for the displayed folder name.
			if (uniqueKey != null) {
				gadapter.setFileId(uniqueKey);
			} else {
				gadapter.setFileName(id);
			}
			// Only Id and Description are requested, since those are the only fields this page
			// reads back.
			results = new String[] {"Id", "Description"};
			gadapter.setResultDef(results);
			gadapter.execute();
			mi = gadapter.getErrorObj();
			if (mi != null) {
	            parameterhandler.release();
				return mapping.findForward(resolveMessageTarget(request, mi));
			}
			folderId = gadapter.getFileId();
			description = gadapter.getFile().getDescription();
			myform.setDescription(description);
			myform.setNewDescription(description);
			
			// Both the original and the editable fields get the same starting values. Submit
			// compares them to detect whether anything changed.
			name = StaticFuncs.stripFolderName(id, "/"); // remove path info
			myform.setFolderId(folderId);
			myform.setName(name);
			myform.setNewName(name);
			
			return mapping.findForward("success");
		}
		else if ("Submit".equalsIgnoreCase(action) && (!myform.getName().equals(myform.getNewName()) || 
				!myform.getDescription().equals(myform.getNewDescription()))){
			// Reached only on Submit when the name or the description differs from its original.
			// Any other action value, or an unchanged Submit, goes straight to "folderitem".
			parentDir = userinfo.getCurrentfolder();
			uri = parentDir + (parentDir.endsWith("/") || parentDir.endsWith("\\")? "" : "/") + myform.getNewName();
			uri = StaticFuncs.fixUTF8(uri);	// character translation
			
			itemOut = new File();
			mdsAdapter = new AcAdministrateAdapter();
			updateFile = new UpdateFile();
			itemOut.setName(myform.getNewName());
			itemOut.setId(myform.getFolderId());
			itemOut.setDescription(myform.getNewDescription());
			updateOperation = new UpdateFileOperation();
			// The file object carries the new name, the existing folder id and the new
			// description, and it is wrapped in a single set-attributes operation.
			updateOperation.setSetAttributes(itemOut);
			os = new UpdateFileOperation[] {
				updateOperation
			};
			operations = new UpdateFileOperationGroup(os);
			updateFile.setUpdateFileOperationGroup(operations);
			
			mdsAdapter.setUpdateFile(updateFile);
			mdsAdapter.setParameterHandler(parameterhandler);
			
			// UpdateFile request
        	updateFile.setId(myform.getFolderId());
            // The update goes out only after the file id has been set on the request, and it
            // reports failure through getErrorObj rather than by throwing.
            mdsAdapter.execute();
            
            mi = mdsAdapter.getErrorObj();
            if (mi != null) {
                parameterhandler.release();
                return mapping.findForward(resolveMessageTarget(request, mi));
            }
            
            String currentfolder = curDir;
            // The last occurrence of the old name and everything after it are removed. For
            // example, "/Home/Reports" with old name "Reports" becomes "/Home/". If the name does
            // not occur, the folder is left unchanged.
            int indexName = currentfolder.lastIndexOf(myform.getName());
            
            if (indexName != -1) {
            	currentfolder = currentfolder.substring(0, indexName);
            }
            userinfo.setCurrentfolder(currentfolder);
		}
		// The folder item view is shown after a successful update and also when there was nothing
		// to submit.
		return mapping.findForward("folderitem");
	}
}
