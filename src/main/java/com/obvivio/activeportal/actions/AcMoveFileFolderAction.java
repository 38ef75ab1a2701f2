/*
 * Moves or copies a repository file or folder in two requests that share one Struts form. The
 * first request, with no action parameter, fills the form from the selected item: its id (looked
 * up by name when missing), its name and, for files, its extension. The Submit request builds the
 * target path from the destination folder and the new name, fills a MoveFile or CopyFile, and runs
 * the adapter; an error from either adapter ends at the message page, and success goes to the
 * folder listing.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.MoveFileFolderActionForm;
import com.obvivio.activeportal.idapiadapter.AcMoveFileFolderAdapter;
import com.obvivio.activeportal.idapiadapter.IPortalGetFileDetailsAdapter2;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.CopyFile;
import com.obvivio.schemas.MoveFile;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Struts action that prepares and then carries out a move or copy of one file or folder.
 */
public class AcMoveFileFolderAction
		extends AcBaseAction {

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response)
					throws IOException, ServletException {

		AcRequestHandlerBean requestBean = new AcRequestHandlerBean();
		requestBean.setRequest(request);
		MoveFileFolderActionForm mvForm = (MoveFileFolderActionForm) form;
		UserInfoBean userInfoBean = requestBean.getUserInfoBeanFromSession();

		String forwardStatus = this.commonActionOperations(requestBean, response);
		if (forwardStatus != null) {
			requestBean.release();
			return (mapping.findForward(forwardStatus));
		}

		ActionForward fwd = null;
		// Absent on the first request; "Submit" performs the move or copy; any other value returns
		// to the folder listing.
		String caller = requestBean.getParameterFromHttpRequest("action", null);
		MessageItem msgO = null;

		if (caller == null) {

			// First call: fill the form from the selected item
			String command = requestBean.getParameterFromHttpRequest("command", null);
			mvForm.setCommand(command);
			// The destination starts as the user's current folder.
			String currentFolder = userInfoBean.getCurrentfolder();
			mvForm.setDestinationFolder(currentFolder);
			String currentElementName = requestBean.getParameterFromHttpRequest("name", null);
			String currentElementId = requestBean.getParameterFromHttpRequest("id", null);

			// No id given: look it up by file name
			if (currentElementId == null || currentElementId.trim().length() == 0) {
				IPortalGetFileDetailsAdapter2 adapter2 = new IPortalGetFileDetailsAdapter2();
				adapter2.setHttpRequest(request);
				adapter2.setParameterHandler(requestBean);
				adapter2.setFileName(currentElementName);
				adapter2.setResultDef(
						new String[] { "Id" });
				adapter2.execute();
				MessageItem errMsg = adapter2.getErrorObj();
				if (errMsg != null) {
					requestBean.release();
					return mapping.findForward(resolveMessageTarget(request, errMsg));
				}
				currentElementId = adapter2.getFileId();
			}

			// For files, split the extension off the name
			mvForm.setFileFolderId(currentElementId);
			String fileType = requestBean.getParameterFromHttpRequest("fileType", null);

			// Any fileType other than "directory", including a missing one, is treated as a file.
			// A name without a dot keeps its whole name and gets an empty extension.
			if (!"directory".equalsIgnoreCase(fileType)) {
				// For example, "sales.rpt" gives name "sales" and extension "rpt"; "a.b.c" gives
				// "a.b" and "c".
				int dot = currentElementName.lastIndexOf(".");
				String extn = dot >= 0 ? currentElementName.substring(dot + 1) : "";
				mvForm.setFileExtenstion(extn);
				if (dot >= 0) {
					currentElementName = currentElementName.substring(0, dot);
				}
				mvForm.setFile(true);
			} else {
				// A folder name keeps only its last path segment.
				currentElementName = StaticFuncs.stripFolderName(currentElementName, "/");
			}

			mvForm.setName(currentElementName);
			mvForm.setNewName(currentElementName);
			fwd = mapping.findForward("success");

		} else if ("Submit".equalsIgnoreCase(caller)) {

			MoveFile mObj = null;
			CopyFile cpObj = null;

			String fullFileName = "";

			// For example, destination "/Home/user" with new name "sales" and extension "pdf"
			// gives "/Home/user/sales.pdf"; a destination already ending in a slash gets no extra
			// "/".
			String tempName = mvForm.getDestinationFolder();
			if (mvForm.getNewName() != null) {
				fullFileName = mvForm.getNewName();
				if (!tempName.endsWith("/") && !tempName.endsWith("\\")) {
					fullFileName = "/" + fullFileName;
				}
			}

			if (mvForm.isFile() == true && !"".equals(mvForm.getFileExtenstion())) {
				fullFileName += "." + mvForm.getFileExtenstion();
			}

			fullFileName = StaticFuncs.fixUTF8(fullFileName);
			// An unrenamed folder targets the destination folder itself, while files and renamed
			// folders get their name appended.
			if (!mvForm.getName().equals(mvForm.getNewName()) || mvForm.isFile()) {
				tempName += fullFileName;
			}
			if ("move".equals(mvForm.getCommand())) {
				// need to set up move data structure

				mObj = new MoveFile();
				mObj.setTarget(tempName);
				String currentElementId = mvForm.getFileFolderId();
				mObj.setId(currentElementId);
				mObj.setReplaceExisting((mvForm.isReplacementPolicy()));
				// A version limit is sent only when existing items are not replaced and
				// keep-latest is "ON".
				if (!mvForm.isReplacementPolicy() && "ON".equals(mvForm.getKeepLatest())) {
					mObj.setMaxVersions(Long.valueOf(mvForm.getVersions()));
				}
				// Only a move changes the user's current folder to the destination.
				userInfoBean.setCurrentfolder(mvForm.getDestinationFolder());
			} else {
				// need to set up copy data structure

				cpObj = new CopyFile();
				cpObj.setTarget(tempName);
				String currentElementId = mvForm.getFileFolderId();
				cpObj.setId(currentElementId);
				cpObj.setReplaceExisting((mvForm.isReplacementPolicy()));
				if (!mvForm.isReplacementPolicy() && "ON".equals(mvForm.getKeepLatest())) {
					cpObj.setMaxVersions(Long.valueOf(mvForm.getVersions()));
				}
			}
			// Exactly one of the two objects is non-null, depending on the command.
			AcMoveFileFolderAdapter moveFileFolderAdapter = new AcMoveFileFolderAdapter(mObj, cpObj);
			moveFileFolderAdapter.setParameterHandler(requestBean);
			moveFileFolderAdapter.execute();

			msgO = moveFileFolderAdapter.getErrorObj();
			if (msgO != null) {

				requestBean.release();
				return mapping.findForward(resolveMessageTarget(request, msgO));

			}

			fwd = mapping.findForward("folderitem");
		} else {

			fwd = mapping.findForward("folderitem");
		}

		return fwd;
	}
}
