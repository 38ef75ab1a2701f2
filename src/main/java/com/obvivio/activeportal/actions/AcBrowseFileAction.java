package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.BrowseFileActionForm;
import com.obvivio.activeportal.idapiadapter.IPortalGetFolderItemsAdapter;
import com.obvivio.iportal.IPortalInfoBean;
import com.obvivio.iportal.portlet.helper.HttpRequestParamHandler;
import com.obvivio.iportal.session.iPortalRepository;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.ArrayOfFile;
import com.obvivio.schemas.File;
import com.obvivio.schemas.FileField;
import com.obvivio.schemas.GetFolderItemsResponse;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * This action is used for browsing folders and files in a repository. This
 * action has two basic forwards, that is <code>browseFile</code> and
 * <code>error</code>.
 * 
 */
public class AcBrowseFileAction extends AcBaseAction {

	/**
	 * This is the entry method for executing browsing file operation.
	 * 
	 * @see org.apache.struts.action.Action#execute(org.apache.struts.action.ActionMapping,
	 *      org.apache.struts.action.ActionForm,
	 *      javax.servlet.http.HttpServletRequest,
	 *      javax.servlet.http.HttpServletResponse)
	 * 
	 * @param HttpServletRequest request
	 * @param HttpServletResponse response
	 * @param ActionForm form, form bean used to store parameters and display
	 *                     GUI elements
	 * @param ActionMapping mapping
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {

		// Create new instance of AcRequestHandlerBean and initializes it with
		// the reference to HttpServletRequest object passed in by container.
		AcRequestHandlerBean reqHandler = new AcRequestHandlerBean();
		// The handler reads parameters from this request; every return path below calls release()
		// on it, so any new early return must do the same.
		reqHandler.setRequest(request);

		// Variable declaration
		MessageItem msgItem = null;

		// If the caller is a Portlet, an error item is returned when no
		// session can be found for it.
		msgItem = this.checkPortletSession(request, response, reqHandler);
		if (msgItem != null) {
			// Only the error forward needs to know whether the caller is a portlet, so the flag is
			// read here rather than before the session check.
			boolean isPortlet = reqHandler.getBooleanParameter("isPortlet");
			ActionForward forward = createErrorForward(request, mapping
					.findForward("error").getPath(),
					mapping, msgItem, isPortlet);
			reqHandler.release();
			return forward;
		}

		// This method handles the operation which is common for all actions.
		String forwardName = commonActionOperations(reqHandler, response);
		if (forwardName != null) {
			reqHandler.release();
			return mapping.findForward(forwardName);
		}

		// From this point on, you can assume there is no access issue on
		// resources related to AcBrowseFileAction at all.

		BrowseFileActionForm browseForm = (BrowseFileActionForm) form;
		if (browseForm == null) {
			throw new ServletException("form is null");
		}

		// Fixes the encoding of the form's values
		browseForm.fixUTF8();

		// if entering into a folder
		String workingFolder = browseForm.getWorkingFolder();

		// This block updates Working Folder property in the form when a folder
		// icon is clicked, and meanwhile reposition to the selected folder.
		String selectedItem = browseForm.getSelectedItem();
		// A selected item is only ever applied once: it is cleared after use, so a later submit of
		// the same form does not append it again.
		if (!selectedItem.equalsIgnoreCase("")) {
			// The separator is added even when the selected item is a file, so a file selection
			// still turns "/a" into "/a/" in the working folder.
			if (!workingFolder.endsWith("/")) {
				workingFolder += "/";
			}
			// If you have selected a directory, then append the directory name
			// to the current working folder.
			if ("Directory"
					.equalsIgnoreCase(browseForm.getSelectedItemType())) {

				workingFolder += selectedItem;

			}

			// Update WorkingFolder property of the form
			browseForm.setWorkingFolder(workingFolder);
			// The file name field is set to the new working folder, not to the selected item's
			// name.
			browseForm.setfileName(workingFolder);

			// Reset SelectedItem property of the form
			browseForm.setSelectedItem("");
		}

		// This section builds up the details of the folders & files and
		// stores them in the request context.
		msgItem = listFoldersAndFiles(request, reqHandler, form);
		if (msgItem != null) {
			reqHandler.release();
			return mapping.findForward(this.resolveMessageTarget(request,
					msgItem));
		}
		// Build Breadcrumbs to embed into current page
		buildBreadcrumbs(reqHandler.getUserInfoBeanFromSession(), request,
				response, mapping, browseForm);
		// End of breadcrumbs building part.

		reqHandler.release();

		// Reached only when listing succeeded; breadcrumbs are built from the working folder
		// already updated above.
		String forwardName1 = "browseFile";
		return mapping.findForward(forwardName1);

	}

	/**
	 * Checks if caller is Portlet or not. It also checks proper session setup
	 * between Portlet and container, returns MessageItem if no session can be
	 * found for Portlet
	 * 
	 * @param request
	 * @param response
	 * @param reqHandler
	 * 
	 * @return MessageItem
	 */

	public MessageItem checkPortletSession(HttpServletRequest request,
			HttpServletResponse response, AcRequestHandlerBean reqHandler) {

		HttpRequestParamHandler httpParaHandler = new HttpRequestParamHandler(
				request, response);
		MessageItem msgItem = null;
		String myParam = reqHandler.getParameter("isPortlet");
		if (myParam != null && myParam.equalsIgnoreCase("true")) {
			// The session ID is built only when both repository type and user ID are non-empty;
			// otherwise no session is looked up and the portlet is refused.
			String id = httpParaHandler.getUserid();
			String repositoryType = httpParaHandler.getRepositoryType();
			String serverUri = httpParaHandler.getiServerURL();
			String volume = httpParaHandler.getVolumeName();
			String volumeProfile = httpParaHandler.getVolumeProfile();

			String sessionId = null;
			if ((repositoryType != null) && (repositoryType.length() > 0)
					&& (id != null) && (id.length() > 0)) {
				sessionId = iPortalRepository.generateSessionID(repositoryType,
						id, serverUri, volume, volumeProfile);			
			}

			iPortalSession ipSession = null;
			if ((sessionId != null) && (sessionId.length() > 0)) {
				HttpSession session = request.getSession();
				IPortalInfoBean infoBean = (IPortalInfoBean) session
						.getAttribute("acportalinfobean");
				if (infoBean != null) {
					ipSession = infoBean.getIPortalSession(sessionId);
				}
			}

			// A missing info bean, a missing session for the ID, or an unbuildable ID all yield
			// the same permission-denied message.
			if (ipSession == null) {
				msgItem = new MessageItem("errors.portlet.browse.permissiondenied");
				MessageResources p_bundle = this.getResources(request);
				String wmsg = p_bundle.getMessage("errors.portlet.browse.permissiondenied");
				msgItem.setMessage(wmsg);
			}
		}
		return msgItem;

	}

	/**
	 * This method is used to retrieve lists of folder and/or file items from
	 * repository located at a specified working folder.
	 * 
	 * @param HttpServletRequest
	 *            request
	 * @param AcRequestHandlerBean
	 *            reqHandler
	 * @param ActionForm
	 *            form
	 * @return MessageItem msgItem
	 */
	public MessageItem listFoldersAndFiles(HttpServletRequest request,
			AcRequestHandlerBean reqHandler, ActionForm form) {

		// Variable declaration
		Vector<File> listOfFolders = null;
		Vector<File> listOfFiles = null;
		MessageItem msgItem = null;

		// This section builds up the details of the folders & files.
		BrowseFileActionForm browseForm = (BrowseFileActionForm) form;
		// An empty working folder means the repository root.
		String workingFolder = browseForm.getWorkingFolder();
		if (workingFolder.equalsIgnoreCase(""))
			workingFolder = "/";
		IPortalGetFolderItemsAdapter getItemsAdapter = null;
		listOfFolders = new Vector<File>();
		listOfFiles = new Vector<File>();
		String typeFolder = null;
		String typeFile = null;
		typeFolder = "Directory";
		typeFile = browseForm.getSearchTypeOfFile();

		getItemsAdapter = null;
		// A "File" browse type skips the folder query, so the folder list stays empty rather than
		// null.
		if (!"File".equalsIgnoreCase(browseForm.getBrowseType())) {
			getItemsAdapter = fetchFolderItems(reqHandler, browseForm,
					workingFolder, listOfFolders, typeFolder);
			if ((msgItem = getItemsAdapter.getErrorObj()) != null) {
				return msgItem;
			}
		}

		// When the searched file type is "Directory", the folder query above already covers it, so
		// the file query is skipped to avoid listing folders twice.
		if (!"Directory".equalsIgnoreCase(typeFile)) {
			getItemsAdapter = fetchFolderItems(reqHandler, browseForm,
					workingFolder, listOfFiles, typeFile);
			if ((msgItem = getItemsAdapter.getErrorObj()) != null) {
				return msgItem;
			}
		}

		// Set the lists of folders and files in the request context
		request.setAttribute("listOfFolders", listOfFolders);
		// Both lists are always set, possibly empty, so the page can iterate them without null
		// checks.
		request.setAttribute("listOfFiles", listOfFiles);
		request.setAttribute("searchTypeOfFile", typeFile);

		return null;
	}

	/**
	 * This method is used by the caller to retrieve specific set of folder
	 * and/or file items from the repository with Web Service API.
	 * 
	 * @param paramHandler
	 * @param browseForm
	 *            , form bean used to store parameters and display GUI elements
	 * @param workingFolder
	 * @param listToFill
	 *            a vector that needs to be filled with specific items
	 * @param type
	 *            a specific type of items, either folder or a file type
	 * @return IPortalGetFolderItemsAdapter object
	 */
	private IPortalGetFolderItemsAdapter fetchFolderItems(
			AcRequestHandlerBean paramHandler,
			BrowseFileActionForm browseForm, String workingFolder,
			Vector<File> listToFill, String type) {
		IPortalGetFolderItemsAdapter getItemsAdapter = new IPortalGetFolderItemsAdapter();
		getItemsAdapter.setParameterHandler(paramHandler);

		// apply the name filter only when no item is selected
		if ("".equalsIgnoreCase(paramHandler.getParameter("selecteditem")))
			if (browseForm.getFilter().length() > 0)
				getItemsAdapter.addSearchCondition(FileField.Name,
						browseForm.getFilter());

		// set folder name
		getItemsAdapter.setFolderName(workingFolder);

		if (browseForm.isLatestVersionOnly())
			getItemsAdapter.setLastestVersionOnly(true);

		// add search condition for file type
		getItemsAdapter.addSearchCondition(FileField.FileType, type);

		GetFolderItemsResponse resp = (GetFolderItemsResponse) getItemsAdapter
				.execute();
		if (resp != null) {
			ArrayOfFile fileList = resp.getItemList();
			// The loop trusts the total count, so it assumes the item list holds at least that
			// many entries.
			int itemCount = resp.getTotalCount().intValue();
			for (int i = 0; i < itemCount; i++) {
				listToFill.addElement(fileList.getFile(i));
			}
		}

		// The adapter is returned even on failure so the caller can read its error object.
		return getItemsAdapter;
	}

	/**
	 * This method is used to create breadcrumb of the specified working folder.
	 * 
	 * @param userInfo
	 * @param request
	 * @param response
	 * @param mapping
	 * @param form
	 *            , form bean used to store parameters and display GUI elements
	 */
	public void buildBreadcrumbs(UserInfoBean userInfo,
			HttpServletRequest request, HttpServletResponse response,
			ActionMapping mapping, BrowseFileActionForm form) {
		Vector breadcrumbsVector = new Vector();
		StringTokenizer myTokenizer = null;

		// Variable Declaration
		String fileType = null;
		boolean requestReport = false;
		boolean fromRequestPage = false;
		boolean isBrowse = false;

		// Initializes variables
		myTokenizer = new StringTokenizer("ROOT"
				+ form.getWorkingFolder(), "/");
		String partialPath = new String("");
		String token;
		StringBuffer link;
		String formname = mapping.getPath() + ".do";
		// Struts mapping paths start with a slash, which is removed so the link is relative.
		if (formname.charAt(0) == '/')
			formname = formname.substring(1);
		int tokenCount = myTokenizer.countTokens();
		// Get File Type
		fileType = form.getFileType();
		requestReport = StaticFuncs.isDataMartFile(fileType);

		fromRequestPage = "requestPage".equalsIgnoreCase(form.getFrom());

		isBrowse = "File".equalsIgnoreCase(form.getBrowseType());

		StringBuffer commParaSb = Utility.getCommonConfigureParam(userInfo);

		// Set the vector with the breadcrumbs
		for (int i = 0; i < tokenCount; i++) {
			link = new StringBuffer("");
			token = myTokenizer.nextToken();

			// A slash is added only when the path does not already end with one, so after the root
			// "/" the next step gives "/a", not "//a".
			partialPath += (partialPath.length() > 0
					&& partialPath.charAt(partialPath.length() - 1) == '/') ? ""
					: "/";
			partialPath += token;
			// Handle first token specially
			if (i == 0) {
				// The root crumb always links to "/" and is labelled with the volume profile
				// instead of "ROOT".
				partialPath = "/";
				token = Utility.getVolumeProfileLabel(userInfo);
			}

			// The current folder gets an empty link
			if (i < (tokenCount - 1)) // If we are not on current folder

			{
				// Data mart files opened from the request page while browsing by file get no
				// folder links; every other case links the crumb, and only the request-page case
				// also carries file type and origin.
				if (!requestReport) {
					link = buildFolderLink(form, partialPath, formname,
							commParaSb);
				} else if (!fromRequestPage) {
					link = buildFolderLink(form, partialPath, formname,
							commParaSb);
				} else if (!isBrowse) {
					link = buildFolderLink(form, partialPath, formname,
							commParaSb);
					link.append("&fileType=").append(fileType);
					link.append("&from=").append("requestPage");
				}
			}

			breadcrumbsVector.addElement(new LinkBean(link.toString(), token));
		}

		// Set this vector in the request context
		request.setAttribute("breadcrumbs", breadcrumbsVector);

		request.setAttribute("hideMyDocuments", "true");
	}

	/**
	 * Builds the link of a breadcrumb that opens the given folder.
	 * 
	 * @param form
	 * @param folderPath
	 * @param formname
	 * @param commParaSb
	 *            common configuration parameters appended to the link
	 * @return the link
	 */
	private StringBuffer buildFolderLink(BrowseFileActionForm form,
			String folderPath, String formname, StringBuffer commParaSb) {
		StringBuffer link = new StringBuffer(formname).append("?");
		link.append("workingFolder=").append(StaticFuncs.encode(folderPath));
		link.append("&searchTypeOfFile=").append(
				StaticFuncs.encode(form.getSearchTypeOfFile()));
		link.append("&targetFormName=").append(
				StaticFuncs.encode(form.getTargetFormName()));
		if ((commParaSb != null) && (commParaSb.length() > 0)) {
			link.append("&").append(commParaSb);
		}
		return link;
	}
}
