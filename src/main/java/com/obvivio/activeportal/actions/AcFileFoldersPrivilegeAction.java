/*
 * Runs a Struts page where a user edits who may access a file or folder and with which rights.
 * execute reads the form's submit state and either edits the list of chosen users and user groups,
 * loads the file's current ACL and the list of candidates, or saves and returns to the folder
 * listing. The chosen entries are AcItem objects kept in the form's selected column list, and the
 * form's previous item index marks the entry whose rights the panel last showed. Before any step
 * that moves that index, applyAccessRight copies the form's selected access right into that entry,
 * and loadItemIntoForm then shows the next entry. Saving sends one update request for the single
 * file or folder.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.FileFoldersPrivilegeActionForm;
import com.obvivio.activeportal.idapiadapter.AcGetFileACLAdapter;
import com.obvivio.activeportal.idapiadapter.AcSelectRolesAdapter;
import com.obvivio.activeportal.idapiadapter.AcSelectUsersAdapter;
import com.obvivio.activeportal.idapiadapter.AcUpdateFileAdapter;
import com.obvivio.activeportal.idapiadapter.IPortalGetFileDetailsAdapter2;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.AdministrateResponse;
import com.obvivio.schemas.ArrayOfPermission;
import com.obvivio.schemas.File;
import com.obvivio.schemas.FileAccess;
import com.obvivio.schemas.GetFileACLResponse;
import com.obvivio.schemas.GetFileDetailsResponse;
import com.obvivio.schemas.Permission;
import com.obvivio.schemas.SelectUserGroupsResponse;
import com.obvivio.schemas.SelectUsersResponse;
import com.obvivio.schemas.User;
import com.obvivio.schemas.UserGroup;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Access to the action needs the Documents feature (see hasRequiredFeature), and execute also
 * requires the share-file subfeature.
 */
public class AcFileFoldersPrivilegeAction extends AcBaseAction implements
		Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Seven spaces, which trim to empty, so entries added from the candidate list get no bracketed
	 * codes in their display name and every permission box shows off until rights are chosen.
	 */
	private static final String defaultAccessRight = "       ";

	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		// Extract attributes we will need
		AcRequestHandlerBean acReq = new AcRequestHandlerBean();
		// The handler bean is bound to this request; every return path below calls acReq.release()
		// first, so any new exit must do the same.
		acReq.setRequest(request);
		String forwardText = null;

		// A non-null result names a forward that must be taken at once; null means processing goes
		// on.
		forwardText = commonActionOperations(acReq, response);
		if (forwardText != null) {
			acReq.release();
			return (mapping.findForward(forwardText));
		}

		// Without the share-file subfeature a permission-denied message with argument "ShareFile"
		// is resolved to a message page.
		if (!acReq.getUserInfoBeanFromSession().getFeatureOptionsBean()
				.isShareFileSubfeature()) {
			MessageItem messageItem = new MessageItem(
					"errors.functionality.permissiondenied");
			messageItem.addArgument("ShareFile");
			acReq.release();
			return (mapping.findForward(resolveMessageTarget(request,
					messageItem)));
		}

		// Extract the action form
		FileFoldersPrivilegeActionForm acForm = (FileFoldersPrivilegeActionForm) form;
		if (acForm == null) {
			acReq.release();
			throw new ServletException("form is null");
		}

		MessageItem messageItem = null;

		// Each branch returns a MessageItem only on error; on success it falls through to the
		// render code after the done and cancel handling.
		if ("select".equalsIgnoreCase(acForm.getSubmitState())) {
			// Add a selected user or user group into the list of selected
			// columns
			messageItem = addSelectedAvailableItems(request, acForm);
			if (messageItem != null) {
				acReq.release();
				return (mapping.findForward(resolveMessageTarget(request,
						messageItem)));
			}
		} else if ("remove".equalsIgnoreCase(acForm.getSubmitState())) {
			// One or more of the selected columns has been deleted
			messageItem = removeSelectedItems(request, acForm);
			if (messageItem != null) {
				acReq.release();
				return (mapping.findForward(resolveMessageTarget(request,
						messageItem)));
			}
		} else if ("switch".equalsIgnoreCase(acForm.getSubmitState())) {
			// A new item has been selected in the "Select Columns" list
			messageItem = editSelectedItem(request, acForm);
			if (messageItem != null) {
				acReq.release();
				return (mapping.findForward(resolveMessageTarget(request,
						messageItem)));
			}
		} else if ("enable".equalsIgnoreCase(acForm.getSubmitState())) {
			// Nothing to load for 'enable'
		} else if ("disable".equalsIgnoreCase(acForm.getSubmitState())) {
			// Apply the selected access right to the current item
			applyAccessRight(acForm);
			request.setAttribute("availableColumns", acForm.getAvailableColumnList());
			request.setAttribute("selectedColumns",  new Vector<AcItem>());
			setBreadcrumbs(acReq, response, acForm.getName(), "true".equalsIgnoreCase(acForm.getIsfolder()));
			acReq.release();
			// Unlike the other render paths, this one returns the mapping's input rather than a
			// portlet forward.
			return (new ActionForward(mapping.getInput()));
		} else if ("done".equalsIgnoreCase(acForm.getSubmitState())
				|| "cancel".equalsIgnoreCase(acForm.getSubmitState())) {
			// Exit the privilege panel, either apply the selected privileges
			// if 'done' or entirely cancel is 'cancel'
			// Done -> Will apply the selected privileges
		} else {
			// Any other state, including an empty one, counts as a first load; "reset" skips the
			// file lookup and request parameters and only rebuilds the candidate list.
			if (!("reset".equalsIgnoreCase(acForm.getSubmitState()))) {
				// This is not a 'reset' -> we must pull down the details about
				// the passed in
				// folder / file identified by name or id
				messageItem = checkNameOrIdPresent(acReq);
				if (messageItem != null) {
					acReq.release();
					return (mapping.findForward(resolveMessageTarget(request,
							messageItem)));
				}
				// Load the file details and its current privileges
				messageItem = loadFileDetails(request, acReq, acForm);
				if (messageItem != null) {
					acReq.release();
					return (mapping.findForward(resolveMessageTarget(request,
							messageItem)));
				}
				// Read relevant parameters from HttpRequest
				messageItem = readPrivilegeParameters(acReq, acForm);
				if (messageItem != null) {
					acReq.release();
					return (mapping.findForward(resolveMessageTarget(request,
							messageItem)));
				}
			}
			// Load in the item list, which is either Users or Roles
			messageItem = loadAvailableItems(request, acReq, acForm);
			if (messageItem != null) {
				acReq.release();
				return (mapping.findForward(resolveMessageTarget(request,
						messageItem)));
			}
		}

		// Saves, then returns to the folder listing: a folder returns to itself, a file to the
		// folder StaticFuncs.getFolderFromFilename derives from its name.
		if ("done".equalsIgnoreCase(acForm.getSubmitState())) {

			messageItem = saveFilePrivileges(request, acReq, acForm, mapping);
			if (messageItem != null) {
				acReq.release();
				return (mapping.findForward(resolveMessageTarget(request,
						messageItem)));
			}

			// Clearing the state keeps a later request on this form from being handled as "done"
			// again.
			acForm.setSubmitState("");
			String folderName = StaticFuncs.getFolderFromFilename(acForm
					.getName());

			ActionForward actionForward;
			if ("true".equalsIgnoreCase(acForm.getIsfolder())) {
				actionForward = createPortletForward(acReq, mapping, "success", "folder=" + StaticFuncs.encode(acForm.getName()));
			} else {
				actionForward = createPortletForward(acReq, mapping, "success", "folder=" + StaticFuncs.encode(folderName));
			}
			acReq.release();
			return actionForward;
		} else if ("cancel".equalsIgnoreCase(acForm.getSubmitState())) {
			acForm.setSubmitState("");
			String folderName = StaticFuncs.getFolderFromFilename(acForm
					.getName());

			ActionForward actionForward;
			if ("true".equalsIgnoreCase(acForm.getIsfolder())) {
				actionForward = createPortletForward(acReq, mapping, "success", "folder=" + StaticFuncs.encode(acForm.getName()));
			} else {
				actionForward = createPortletForward(acReq, mapping, "success", "folder=" + StaticFuncs.encode(folderName));
			}
			acReq.release();
			return actionForward;
		}

		request.setAttribute("availableColumns",
				acForm.getAvailableColumnList());

		// Entries are only shown while sharing is on; for a private file the list stays in the
		// form but the page gets an empty one.
		request
				.setAttribute(
						"selectedColumns",
						"yes".equalsIgnoreCase(acForm.getAllowShare()) ? acForm
								.getSelectedColumnList()
								: new Vector<AcItem>());

		setBreadcrumbs(acReq, response, acForm.getName(), "true".equalsIgnoreCase(acForm.getIsfolder()));
		// An empty forward name and empty parameters render the current page again.
		ActionForward actionForward = createPortletForward(acReq, mapping, "", "");
		acReq.release();
		return actionForward;
	}

	/**
	 * Are we given either a valid Name or a valid Id?
	 * 
	 * @param acReq
	 * @return
	 */
	public MessageItem checkNameOrIdPresent(AcRequestHandlerBean acReq) {
		// Missing parameters default to empty strings, so a parameter present but empty counts as
		// absent.
		String name = acReq.getParameterFromHttpRequest("name", "");
		String id = acReq.getParameterFromHttpRequest("id", "");
		if (name.length() > 0 || id.length() > 0) {
			return null;
		}
		MessageItem messageItem = new MessageItem();
		messageItem.setKey("ERRMSG_MISSING_REQUIRED_PARA");
		messageItem.setLocale(acReq.getUserInfoBeanFromSession().getAcLocale()
				.getJavaLocale());
		// The error key takes the missing field names as its argument, in the user's locale.
		messageItem.addArgument(" name / id ");
		return messageItem;
	}

	public MessageItem readPrivilegeParameters(AcRequestHandlerBean acReq,
			FileFoldersPrivilegeActionForm acForm) {

		// Are we sharing this file with all Everyone?
		String sharedFlag = acReq.getParameterFromHttpRequest("shared",
				"");
		// Only "true" or "false", in any case, change allowShare; any other value leaves what
		// loadFileDetails set.
		if (sharedFlag.length() > 0) {
			if ("true".equalsIgnoreCase(sharedFlag)) {
				acForm.setAllowShare("yes");
			} else if ("false".equalsIgnoreCase(sharedFlag)) {
				acForm.setAllowShare("no");
			}
		}

		// If we have any privilege parameters, then sharedFlag must be 'true'
		String[] privilegeParams = acReq
				.getParameterValues("privilege");

		// Create a vector ofrecord that represent column names
		if (privilegeParams != null && privilegeParams.length > 0) {
			String[] privileges = null;
			Vector privilegeItems = new Vector();
			AcItem privItem = null;
			for (int idx = 0; idx < privilegeParams.length; idx++) {
				// parameter are of format 'role|...|...' or 'user|...|...'
				// within
				// this format, who ever cannot be NULL
				privileges = parsePrivilegeToken(privilegeParams[idx]);
				// Malformed tokens are skipped without any error message.
				if (privileges == null || privileges.length != 3) {
					continue;
				}

				privItem = new AcItem();
				privItem.setName(privileges[1]);
				privItem.setAccessRight(privileges[2]);
				if ("role".equalsIgnoreCase(privileges[0])) {
					privItem.setRole(true);
				} else {
					// assume it is user
					privItem.setRole(false);
				}

				privItem.setDisplayName(buildDisplayName(
						privItem.getName(), privItem.getAccessRight(),
						privItem.isRole()));
				privilegeItems.add(privItem);
			}
			acForm.setSelectedColumnList(privilegeItems);
			acForm.setAllowShare("yes");
		}

		// A postback is treated as pressing the done button
		String donePressed = acReq.getParameterFromHttpRequest(
				"postback", "");
		// A postback flag of "true" is treated as pressing Done, so execute saves at once.
		if ("true".equalsIgnoreCase(donePressed)) {
			acForm.setSubmitState("done");
		}
		return null;
	}

	/**
	 * Splits a "kind|name|rights" token into three trimmed parts, or returns null if the kind is
	 * not "role" or "user" or the name or rights is missing.
	 */
	private String[] parsePrivilegeToken(String token) {
		String[] returnToken = null;
		// Eight characters is the shortest well-formed token, a one-letter name and one-letter
		// rights such as "user|a|V".
		if (token == null || token.trim().length() < 8) {
			return returnToken;
		}
		returnToken = new String[3];
		StringTokenizer tokenizer = new StringTokenizer(token.trim(), "|");
		// Tokens after the third are ignored, so "role|Sales|VR|x" still yields rights "VR".
		for (int i = 0; i < 3; i++) {
			// StringTokenizer skips empty fields, so "role||VR" yields only two parts, the third
			// stays null and the token is rejected below.
			if (tokenizer.hasMoreTokens()) {
				returnToken[i] = tokenizer.nextToken().trim();
			}
		}
		if (!("role".equalsIgnoreCase(returnToken[0]) || "user"
				.equalsIgnoreCase(returnToken[0]))) {
			return null;
		}
		if (returnToken[1] == null || returnToken[1].length() <= 0) {
			return null;
		}
		if (returnToken[2] == null || returnToken[2].length() <= 0) {
			return null;
		}

		return returnToken;

	}

	/**
	 * Load information for the specified file, what users and roles are already
	 * assigned, if we can assign the share privilege, if this is a folder or a
	 * regulare file.
	 * 
	 * @param request
	 * @param acReq
	 * @param acForm
	 * @return
	 */
	public MessageItem loadFileDetails(HttpServletRequest request,
			AcRequestHandlerBean acReq, FileFoldersPrivilegeActionForm acForm) {

		String fileName = acReq.getParameter("name");
		String fileType = acReq.getParameter("filetype");
		String fileOwner = acReq.getParameter("owner");
		String fileAccessType = acReq.getParameter("accesstype");
		String fileVersionText = acReq.getParameter("Version");

		if (fileVersionText == null) {
			fileVersionText = "";
		}

		String fqn = "";
		ArrayOfPermission fileACL = null;
		boolean nameIsFileName = true;
		boolean haveFileDetails = true;
		Vector aclList = new Vector();

		// First choice for retrieving file details -> Use AcGetFileACLAdapter
		// if fileName is passed in
		if (fileName != null && fileName.trim().length() > 0) {
			String actualVersionText = StaticFuncs
					.getVersionFromFilename(fileName);
			if (actualVersionText.length() != 0) {
				fileVersionText = actualVersionText;
			}
		} else {
			haveFileDetails = false;
		}

		if (haveFileDetails
				&& ((fileType == null || fileType.trim().length() == 0)
				|| (fileOwner == null || fileOwner.trim().length() == 0)
				|| (fileAccessType == null || fileAccessType != null
						&& fileAccessType.trim().length() == 0))) {
			haveFileDetails = false;
		}

		if (haveFileDetails) {
			AcGetFileACLAdapter gfdAdapter = new AcGetFileACLAdapter();
			gfdAdapter.setParameterHandler(acReq);
			gfdAdapter.setHttpRequest(request);

			gfdAdapter.setFileName(fileName);
			GetFileACLResponse aclResponse = null;

			// A null response means the adapter failed; its error object becomes the message
			// shown.
			aclResponse = (GetFileACLResponse) gfdAdapter.execute();

			if (aclResponse == null) {
				return (gfdAdapter.getErrorObj());
			}

			fileACL = aclResponse.getACL();
		} else {
			// Find out the file name and/or file id based on the fields in the
			// form.
			IPortalGetFileDetailsAdapter2 gfdAdapter = new IPortalGetFileDetailsAdapter2();
			gfdAdapter.setParameterHandler(acReq);

			// The form's name is preferred; the id is used only when the name is blank.
			String nameOrId = acForm.getName();
			if (nameOrId == null || nameOrId.trim().length() == 0) {
				nameIsFileName = false;
				nameOrId = acForm.getId();
			}

			if (nameIsFileName) {
				gfdAdapter.setFileName(nameOrId);
			} else {
				gfdAdapter.setFileId(nameOrId);
			}

			// Only these six fields are requested; the code below reads file type, name, version,
			// owner, access type and the ACL.
			String[] resultDef = new String[] { "Name", "FileType", "Version",
					"Owner", "ACL", "AccessType" };
			gfdAdapter.setResultDef(resultDef);

			GetFileDetailsResponse gfdResp = (GetFileDetailsResponse) gfdAdapter
					.execute();

			if (gfdResp == null) {
				return (gfdAdapter.getErrorObj());
			}

			File fileDetail = gfdResp.getFile();
			fileType = fileDetail.getFileType();

			String fileSimpleName = fileDetail.getName();
			Long longVal = fileDetail.getVersion();
			String versionTxt = longVal == null ? "" : String.valueOf(longVal);

			fileOwner = fileDetail.getOwner();

			fileACL = gfdResp.getACL();
			fileAccessType = fileDetail.getAccessType().getValue();
			// Looked up by id, the form had no name, so one is built: a directory keeps the
			// returned name, a file gets its name and version combined by getFullyQualifiedName.
			if (nameIsFileName == false) {
				if ("directory".equalsIgnoreCase(fileType)) {
					fqn = fileDetail.getName();
				} else {
					fqn = StaticFuncs.getFullyQualifiedName("", fileSimpleName,
							versionTxt);
				}
				acForm.setName(fqn, false);
			}
		}
		// Mark folders in the form
		if ("directory".equalsIgnoreCase(fileType)) {
			// This only ever sets the folder flag; a value already "true" is never cleared here.
			acForm.setIsfolder("true");
		}

		// Check the Access type, and assign the allowShare marker
		if ("private".equalsIgnoreCase(fileAccessType)) {
			acForm.setAllowShare("no");
		} else {
			acForm.setAllowShare("yes");
		}

		// Update the allowSharePrivillege for users applying file ACLs
		String currentUser = acReq.getUserInfoBeanFromSession().getUserid();
		// Only the user "Administrator" or the file's owner, both compared without case, may set
		// the file to shared; saveFilePrivileges checks this flag.
		if (currentUser != null
				&& (currentUser.equalsIgnoreCase("Administrator") || currentUser
						.equalsIgnoreCase(fileOwner))) {
			acForm.setAllowSharePrivilege("yes");
		} else {
			acForm.setAllowSharePrivilege("no");
		}

		if (fileACL != null) {
			AcItem aclItem = null;
			Permission[] array = fileACL.getPermission();
			if (array != null) {
				aclItem = null;
				for (int idx = 0; idx < array.length; idx++) {
					aclItem = new AcItem();
					// A group name makes a user-group entry, else a user name makes a user entry;
					// a permission with neither keeps the constructor defaults and is still added.
					if (array[idx].getUserGroupName() != null
							&& array[idx].getUserGroupName().trim().length() > 0) {
						aclItem.setName(array[idx].getUserGroupName());
						aclItem.setAccessRight(array[idx].getAccessRight());
						aclItem.setDisplayName(buildDisplayName(aclItem.getName(), aclItem.getAccessRight(), true));
						aclItem.setRole(true);
					} else if (array[idx].getUserName() != null && array[idx].getUserName().trim().length() > 0) {
						aclItem.setName(array[idx].getUserName());
						aclItem.setAccessRight(array[idx].getAccessRight());
						aclItem.setDisplayName(buildDisplayName(aclItem.getName(), aclItem.getAccessRight(), false));
						aclItem.setRole(false);
					}
					aclList.add(aclItem);
				}
			}
			// The selected list is replaced only when an ACL came back; with none, the form keeps
			// its previous list.
			acForm.setSelectedColumnList(aclList);
		}

		return null;
	}

	public MessageItem loadAvailableItems(HttpServletRequest request,
			AcRequestHandlerBean acReq, FileFoldersPrivilegeActionForm acForm) {

		// Pending rights are stored first, because loadItemIntoForm(-1) below clears the index
		// that applyAccessRight needs.
		applyAccessRight(acForm);

		// Only names are fetched, filtered by the form's filter value.
		String[] resultDef = new String[] { "Name" };
		Vector objVect = new Vector();

		if ("roles".equalsIgnoreCase(acForm.getAvailableType())) {
			AcSelectRolesAdapter selectRolesAdapter = new AcSelectRolesAdapter(
					resultDef, acForm.getFilter());
			selectRolesAdapter.setParameterHandler(acReq);

			Object obj = selectRolesAdapter.execute();
			if (obj == null) {
				return (selectRolesAdapter.getErrorObj());
			}

			SelectUserGroupsResponse selectUserGroupsResponse = (SelectUserGroupsResponse) obj;
			if (selectUserGroupsResponse.getUserGroups() != null
					&& selectUserGroupsResponse.getUserGroups()
							.getUserGroup() != null) {
				for (int idx = 0; idx < selectUserGroupsResponse.getUserGroups()
						.getUserGroup().length; idx++) {
					// The administrator group and three built-in portal groups are left out, so
					// they can't be added from the list.
					if ("administrator".equalsIgnoreCase(selectUserGroupsResponse
									.getUserGroups().getUserGroup(idx)
									.getName())) {
						continue;
					}
					if ("Active Portal Administrator"
							.equalsIgnoreCase(selectUserGroupsResponse
									.getUserGroups().getUserGroup(idx)
									.getName())) {
						continue;
					}
					if ("Active Portal Advanced"
							.equalsIgnoreCase(selectUserGroupsResponse
									.getUserGroups().getUserGroup(idx)
									.getName())) {
						continue;
					}
					if ("Active Portal Intermediate"
							.equalsIgnoreCase(selectUserGroupsResponse
									.getUserGroups().getUserGroup(idx)
									.getName())) {
						continue;
					}
					objVect.add(selectUserGroupsResponse.getUserGroups()
							.getUserGroup(idx));
				}
			}
		} else {
			AcSelectUsersAdapter selectUsersAdapter = new AcSelectUsersAdapter(
					resultDef, acForm.getFilter());
			selectUsersAdapter.setParameterHandler(acReq);

			Object obj = selectUsersAdapter.execute();
			if (obj == null) {
				return (selectUsersAdapter.getErrorObj());
			}

			SelectUsersResponse selectUsersResponse = (SelectUsersResponse) obj;
			if (selectUsersResponse.getUsers() != null
					&& selectUsersResponse.getUsers().getUser() != null) {
				for (int idx = 0; idx < selectUsersResponse.getUsers()
						.getUser().length; idx++) {
					// The administrator user is left out of the candidates in the same way.
					if ("administrator".equalsIgnoreCase(selectUsersResponse
							.getUsers().getUser(idx).getName())) {
						continue;
					}
					objVect.add(selectUsersResponse.getUsers().getUser(idx));
				}
			}
		}

		// The list holds raw UserGroup or User objects; addSelectedAvailableItems casts them by
		// availableType, so that type must match the one used when the list was loaded.
		acForm.setAvailableColumnList(objVect);
		loadItemIntoForm(acForm, -1);
		return null;
	}

	public MessageItem saveFilePrivileges(HttpServletRequest request,
			AcRequestHandlerBean acReq, FileFoldersPrivilegeActionForm form,
			ActionMapping mapping) {

		// User from the form values, apply the form's access rights to the
		// current item
		applyAccessRight(form);

		String fileName = form.getName();
		boolean applyToContents = "on".equalsIgnoreCase(form
				.getApplyPrivilegesToContents());
		boolean privilegesRecursively = "on".equalsIgnoreCase(form
				.getApplyPrivilegesRecursively());
		boolean replaceExisting = "on".equalsIgnoreCase(form
				.getReplaceExistingPrivileges());

		AcUpdateFileAdapter updateFileAdapter = new AcUpdateFileAdapter(
				applyToContents);
		updateFileAdapter.setParameterHandler(acReq);
		String workingFolder = StaticFuncs.getFolderFromFilename(fileName);
		updateFileAdapter.setWorkingFolderName(workingFolder, fileName);

		// A private file is saved as Private and no permissions are sent; allowShare must not be
		// null here.
		if ("no".equalsIgnoreCase(form.getAllowShare().trim())) {
			updateFileAdapter.setFileAccess(FileAccess.Private);
		} else {
			// Sharing is on but the file is switched to Shared only for the owner or
			// Administrator; other users still send the permission list.
			if ("yes".equalsIgnoreCase(form.getAllowSharePrivilege())) {
				updateFileAdapter.setFileAccess(FileAccess.Shared);
			}
			// Apply the acl, prepare a permissions array for this folder or
			// file
			Permission[] permissions = null;
			// An empty selected list leaves permissions null, and null is what gets passed to the
			// adapter.
			if (form.getSelectedColumnList().size() > 0) {
				permissions = new Permission[form.getSelectedColumnList()
						.size()];
				AcItem acItem = null;
				for (int idx = 0; idx < form.getSelectedColumnList().size(); idx++) {
					permissions[idx] = new Permission();
					acItem = (AcItem) form.getSelectedColumnList()
							.elementAt(idx);
					if (acItem.isRole()) {
						permissions[idx].setUserGroupName(acItem.getName());
					} else {
						permissions[idx].setUserName(acItem.getName());
					}
					permissions[idx].setAccessRight(acItem.getAccessRight());
				}
			}
			// When applying to a folder's contents, the overload that also takes the
			// replace-existing flag is used.
			if (applyToContents) {
				updateFileAdapter.setPermission(permissions, replaceExisting);
			} else {
				updateFileAdapter.setPermission(permissions);
			}
		}
		// The recursive flag is set even for private saves, where no permissions are sent.
		updateFileAdapter.setContentRecursive(privilegesRecursively);
		// Only the single file or folder is updated
		String[] fileNames = new String[] { fileName };
		updateFileAdapter.setNameList(fileNames);

		// A null response means the update failed and the adapter's error is returned.
		if ((AdministrateResponse) updateFileAdapter.execute() == null) {
			return (updateFileAdapter.getErrorObj());
		}

		return null;
	}

	public MessageItem addSelectedAvailableItems(HttpServletRequest request,
			FileFoldersPrivilegeActionForm acForm) {
		// User from the form values, apply the form's access rights to the
		// current item
		applyAccessRight(acForm);

		// The selected indexes are separated by whitespace and point into the candidate list.
		String selectedIndexList = acForm.getSelectedAvailableItemIndexList();
		Vector objList = acForm.getAvailableColumnList();

		if (selectedIndexList == null || selectedIndexList.trim().length() <= 0) {
			return null;
		}
		if (objList == null || objList.size() <= 0) {
			return null;
		}
		StringTokenizer tokenizer = new StringTokenizer(
				selectedIndexList.trim());
		// More tokens than candidates makes the whole request be ignored.
		if (objList.size() < tokenizer.countTokens()) {
			return null;
		}
		int selectedIdx = -1;
		int idx = -1;
		boolean addedItem = false;
		boolean isRole = "roles".equalsIgnoreCase(acForm.getAvailableType());

		while (tokenizer.hasMoreTokens()) {
			String selectedIndex = tokenizer.nextToken().trim();
			try {
				selectedIdx = Integer.parseInt(selectedIndex);
			} catch (Exception ex) {
				// Eat the exception
				selectedIdx = -1;
			}
			// Non-numeric tokens become -1 and, like indexes out of range, are skipped; with three
			// candidates "0 2 x" adds entries 0 and 2.
			if (selectedIdx < 0 || selectedIdx >= objList.size()) {
				continue;
			}

			String aclName = null;
			if (isRole) {
				UserGroup userGroup = (UserGroup) objList
						.elementAt(selectedIdx);
				if (userGroup == null) {
					continue;
				}
				aclName = userGroup.getName();
			} else {
				User user = (User) objList.elementAt(selectedIdx);
				if (user == null) {
					continue;
				}
				aclName = user.getName();
			}

			if (aclName == null || aclName.trim().length() <= 0) {
				continue;
			}
			// Check this user or user group against our current list
			boolean availFlag = false;
			AcItem acItem = null;
			// An entry counts as present when its name matches without case and it is the same
			// kind, so a user and a user group with one name can both be listed.
			for (idx = 0; idx < acForm.getSelectedColumnList().size(); idx++) {
				acItem = (AcItem) acForm.getSelectedColumnList()
						.elementAt(idx);
				if (aclName.trim().equalsIgnoreCase(acItem.getName())) {
					if (isRole) {
						if (acItem.isRole()) {
							availFlag = true;
							break;
						}
					} else {
						if (!acItem.isRole()) {
							availFlag = true;
							break;
						}
					}
				}
			}

			if (!availFlag) {
				acItem = new AcItem();
				acItem.setName(aclName);
				acItem.setAccessRight(defaultAccessRight);
				acItem.setRole(isRole);

				acItem.setDisplayName(buildDisplayName(aclName,
						acItem.getAccessRight(), acItem.isRole()));

				acForm.getSelectedColumnList().add(acItem);
				addedItem = true;
			}
		}

		if (addedItem) {
			// The last entry in the list, which is the last one just added, is opened for editing.
			loadItemIntoForm(acForm, acForm.getSelectedColumnList().size() - 1);
		}

		// Clears the candidate selection so the page shows none selected.
		acForm.setAvailableColumn("");
		return null;
	}

	public MessageItem editSelectedItem(HttpServletRequest request,
			FileFoldersPrivilegeActionForm acForm) {
		// User from the form values, apply the form's access rights to the
		// current item
		applyAccessRight(acForm);

		// The column name sent with the click must match the entry at the selected index.
		String columnName = acForm.getSelectedColumn();
		if (columnName == null) {
			return null;
		}
		int itemIndex = parseItemIndex(acForm, acForm.getSelectedItemIndexList());
		if (itemIndex < 0) {
			return null;
		}

		AcItem acItem = (AcItem) acForm.getSelectedColumnList().elementAt(itemIndex);
		if (acItem == null) {
			return null;
		}
		// A name mismatch means the index no longer points at the clicked entry, and nothing is
		// loaded.
		if (columnName.trim().equalsIgnoreCase(acItem.getName()) == false) {
			return null;
		}

		loadItemIntoForm(acForm, itemIndex);
		return null;
	}

	public MessageItem removeSelectedItems(HttpServletRequest request,
			FileFoldersPrivilegeActionForm acForm) {
		// Selected indexes here point into the selected list, not the candidate list.
		String selectedIndexList = acForm.getSelectedItemIndexList();
		if (selectedIndexList == null || selectedIndexList.trim().length() <= 0) {
			return null;
		}

		Vector objList = acForm.getSelectedColumnList();
		if (objList == null || objList.size() <= 0) {
			return null;
		}

		StringTokenizer tokenizer = new StringTokenizer(selectedIndexList.trim());
		if (objList.size() < tokenizer.countTokens()) {
			return null;
		}

		// Have to delete elements form back to front, or the indexes are going
		// shift!
		int[] selectedIndexes = new int[tokenizer.countTokens()];
		Arrays.fill(selectedIndexes, -1);
		int idx = 0;
		int selectedIdx = -1;
		while (tokenizer.hasMoreTokens()) {
			String selectedIndex = tokenizer.nextToken().trim();
			try {
				selectedIdx = Integer.parseInt(selectedIndex);
			} catch (Exception ex) {
				// Eat the exception
				selectedIdx = -1;
			}
			if (selectedIdx < 0 || selectedIdx >= objList.size()) {
				continue;
			}
			// The first valid index is stored last, so "1 3" on five entries gives [3, 1]; entry 3
			// is removed before entry 1, so removing 1 doesn't shift 3 onto another entry.
			selectedIndexes[selectedIndexes.length - 1 - idx++] = selectedIdx;
		}

		for (int i = 0; i < selectedIndexes.length; i++) {
			// Slots still holding -1 come from skipped tokens and are passed over.
			if (selectedIndexes[i] >= 0) {
				acForm.getSelectedColumnList().remove(selectedIndexes[i]);
			}
		}

		// The edit panel is cleared, since its index may now point at a different entry.
		loadItemIntoForm(acForm, -1);
		return null;
	}

	/**
	 * Writes the form's selected access right, possibly null, into the entry at previousItemIndex
	 * and rebuilds that entry's display name.
	 */
	public void applyAccessRight(FileFoldersPrivilegeActionForm acForm) {

		// User from the form values, apply the form's access rights to the
		// current item
		int itemIndex = parseItemIndex(acForm, acForm.getPreviousItemIndex());
		// Without a valid previous index no entry is shown, so there is nothing to store.
		if (itemIndex < 0) {
			return;
		}

		String accessRights = acForm.getSelectedAccessRight();

		AcItem acItem = (AcItem) acForm.getSelectedColumnList().elementAt(
				itemIndex);
		if (acItem == null) {
			return;
		}

		acItem.setAccessRight(accessRights);
		acItem.setDisplayName(buildDisplayName(acItem.getName(), accessRights,
				acItem.isRole()));
	}

	/**
	 * Resets the panel's index, rights and all eight permission flags to off, then, for a valid
	 * index, shows that entry's name and rights.
	 */
	public void loadItemIntoForm(FileFoldersPrivilegeActionForm acForm,
			int itemIndex) {

		if (acForm == null) {
			return;
		}

		acForm.setSelectedItemIndexList(null);
		acForm.setPreviousItemIndex(null);

		acForm.setSelectedAccessRight(null);
		acForm.setAclVisible("off");
		acForm.setAclSecureRead("off");
		acForm.setAclRead("off");
		acForm.setAclExecute("off");
		acForm.setAclWrite("off");
		acForm.setAclDelete("off");
		acForm.setAclGrant("off");
		acForm.setAclAll("off");

		// Passing -1 just leaves the panel empty, as the remove and candidate-list paths want.
		if (itemIndex < 0 || itemIndex > acForm.getSelectedColumnList().size()) {
			return;
		}

		AcItem acItem = (AcItem) acForm.getSelectedColumnList().elementAt(
				itemIndex);
		if (acItem.getName() == null || acItem.getName().trim().length() <= 0) {
			return;
		}

		acForm.setSelectedColumn(acItem.getName(), true);
		acForm.setPreviousItemIndex(Integer.toString(itemIndex));

		String acCodes = acItem.getAccessRight();
		if (acCodes == null || acCodes.trim().length() <= 0) {
			acCodes = "";
		}
		if (acCodes == null) {
			return;
		}

		// Each permission letter is found anywhere in the rights string, in any case; "vr" turns
		// on visible and read only.
		acForm.setSelectedAccessRight(acCodes);
		boolean aclAll = true;

		if (acCodes.trim().toUpperCase().indexOf('V') >= 0) {
			acForm.setAclVisible("on");
		} else {
			acForm.setAclVisible("off");
			aclAll = false;
		}
		if (acCodes.trim().toUpperCase().indexOf('S') >= 0) {
			acForm.setAclSecureRead("on");
		} else {
			acForm.setAclSecureRead("off");
			aclAll = false;
		}
		if (acCodes.trim().toUpperCase().indexOf('R') >= 0) {
			acForm.setAclRead("on");
		} else {
			acForm.setAclRead("off");
			aclAll = false;
		}
		if (acCodes.trim().toUpperCase().indexOf('E') >= 0) {
			acForm.setAclExecute("on");
		} else {
			acForm.setAclExecute("off");
			aclAll = false;
		}
		if (acCodes.trim().toUpperCase().indexOf('W') >= 0) {
			acForm.setAclWrite("on");
		} else {
			acForm.setAclWrite("off");
			aclAll = false;
		}
		if (acCodes.trim().toUpperCase().indexOf('D') >= 0) {
			acForm.setAclDelete("on");
		} else {
			acForm.setAclDelete("off");
			aclAll = false;
		}
		if (acCodes.trim().toUpperCase().indexOf('G') >= 0) {
			acForm.setAclGrant("on");
		} else {
			acForm.setAclGrant("off");
			aclAll = false;
		}

		// All is on only when all seven letters V, S, R, E, W, D and G are present, such as
		// "VSREWDG".
		acForm.setAclAll(aclAll ? "on" : "off");
	}

	/**
	 * Example: ("Sales", "VR", true) gives "(User Group) Sales -  [VR]"; blank codes give just
	 * "(User Group) Sales"; a blank name gives null.
	 */
	private String buildDisplayName(String aclName, String aclCodes,
			boolean isRole) {
		if (aclName == null || aclName.trim().length() <= 0) {
			return null;
		}

		StringBuffer displayName = new StringBuffer();
		displayName.append("(");
		displayName.append(isRole ? "User Group" : "User");
		displayName.append(") ");
		displayName.append(aclName);
		if (aclCodes != null && aclCodes.trim().length() > 0) {
			displayName.append(" -  [");
			displayName.append(aclCodes);
			displayName.append("]");
		}

		return displayName.toString();
	}

	/**
	 * Null, non-numeric or out-of-range input gives -1, so callers can index the selected list
	 * without further checks.
	 */
	private int parseItemIndex(FileFoldersPrivilegeActionForm acForm, String selectedIndex) {
		// Returns the index if it points into the selected column list, else -1
		String selectedIndexList = selectedIndex;
		if (selectedIndexList == null) {
			return -1;
		}

		int idx = -1;
		try {
			idx = Integer.parseInt(selectedIndexList);
		} catch (Exception ex) {
			// Eat the exception
			idx = -1;
		}

		if (idx < 0 || idx >= acForm.getSelectedColumnList().size()) {
			return -1;
		}
		return idx;
	}

	private void setBreadcrumbs(AcRequestHandlerBean acReq,
			HttpServletResponse response, String fileName, boolean isFolderMode) {
		// Create the bread crumbs
		// fileName is a fully qualified path that will be broken into
		// Root[fileName items seperated by '/']
		// In folder mode, there will be a final crumb to indicate that this is
		// the
		// privlege section

		UserInfoBean userInfoBean = acReq.getUserInfoBeanFromSession();
		// Marks the folder listing as the active sidebar entry while this page is shown.
		userInfoBean.setSideBarSelected("/getfolderitems.do");

		Vector<LinkBean> breadcrumbs = new Vector<LinkBean>();
		String path = "/";
		String tmpFolderName = StaticFuncs.stripFolderName(fileName, "/");
		String folderName = StaticFuncs.stripVersionNumber(tmpFolderName);
		String folderPath = StaticFuncs
				.stripFileFromPath(fileName);
		String[] breadCrumb_names = StaticFuncs
				.getArrayFromList(fileName, "/");

		// A folder shows one crumb per segment of its own path; a file shows only the segments of
		// its containing path.
		if (!isFolderMode) {
			breadCrumb_names = StaticFuncs.getArrayFromList(folderPath, "/");
		}

		// The link base is the context path plus the folder action, passed through encodeURL, with
		// the common parameters after "?" and then extended by appendRequiredDataToBasePath.
		String lastPathRef = response.encodeURL(acReq.getRequest()
				.getContextPath()
				+ "/getfolderitems.do");
		String commonParams = Utility.getCommonParam(acReq);
		if (commonParams != null && commonParams.length() > 0) {
			lastPathRef += "?" + commonParams;
		}
		lastPathRef = StaticFuncs.appendRequiredDataToBasePath(lastPathRef);
		String currentPathRef = lastPathRef + "folder=/";
		LinkBean linkBean = null;

		// The first crumb links to the root folder and shows the volume profile label.
		linkBean = new LinkBean(currentPathRef,
				Utility.getVolumeProfileLabel(userInfoBean));
		breadcrumbs.add(linkBean);

		for (int idx = 0; idx < breadCrumb_names.length; idx++) {
			// Paths build up, so segments "Reports" and "Sales" link to "/Reports/" and then
			// "/Reports/Sales/".
			path += breadCrumb_names[idx] + "/";
			currentPathRef = lastPathRef + "folder="
					+ StaticFuncs.encode(path);
			linkBean = new LinkBean(currentPathRef, breadCrumb_names[idx]);
			breadcrumbs.add(linkBean);
		}

		String finalBreadCrumb = null;
		if (isFolderMode) {
			finalBreadCrumb = getResources(acReq.getRequest())
					.getMessage(
							userInfoBean.getAcLocale().getJavaLocale(),
							"INDICATOR_FOLDER_SHARE");
		} else {
			String shareversion = StaticFuncs
					.getVersionFromFilename(fileName);
			String version_name = null;
			// A name with no version is labeled as the latest version; otherwise the version text
			// goes into the version label.
			if (shareversion == null || shareversion.length() == 0) {
				version_name = getResources(acReq.getRequest())
						.getMessage(
								userInfoBean.getAcLocale().getJavaLocale(),
								"INDICATOR_LATEST_VERSION");
			} else {
				version_name = getResources(acReq.getRequest())
						.getMessage(
								userInfoBean.getAcLocale().getJavaLocale(),
								"INDICATOR_VERSION", shareversion);
			}

			finalBreadCrumb = getResources(acReq.getRequest())
					.getMessage(
							userInfoBean.getAcLocale().getJavaLocale(),
							"INDICATOR_SHARE", folderName, version_name);
		}

		// The final crumb has an empty link and names the share page for the folder, or for the
		// file and version.
		linkBean = new LinkBean("", finalBreadCrumb);
		breadcrumbs.add(linkBean);

		acReq.getRequest().setAttribute("breadcrumbs", breadcrumbs);
	}

	@Override
	public boolean hasRequiredFeature(UserInfoBean userInfoBean) {
		// The Documents feature is required for this action, as getRequiredFeature reports.
		return (userInfoBean.getFeatureOptionsBean().isDocumentsFeature());
	}

	@Override
	public String getRequiredFeature() {
		return ("Documents");
	}

	/**
	 * One ACL entry: a user or user-group name, its rights letters, the list text built by
	 * buildDisplayName, and a flag for user group.
	 */
	public static class AcItem implements Serializable {
		private static final long serialVersionUID = 1L;
		private String name = null;
		private String displayName = null;
		private String accessRight = null;
		private boolean isRole = true;

		/**
		 * A new item is a user group with empty strings, which is what an ACL permission with
		 * neither name keeps.
		 */
		public AcItem() {
			name = "";
			displayName = "";
			accessRight = "";
			isRole = true;
		}

		public String getAccessRight() {
			return accessRight;
		}

		public String getDisplayName() {
			return displayName;
		}

		public boolean isRole() {
			return isRole;
		}

		public String getName() {
			return name;
		}

		public void setAccessRight(String accessRight) {
			this.accessRight = accessRight;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public void setRole(boolean isRole) {
			this.isRole = isRole;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
