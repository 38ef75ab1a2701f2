/*
 * Serves the details page for one repository file or folder. Any early exit from the common
 * checks, a missing name and objectid, or a failed lookup ends in a forward, and the request
 * handler is released on each path. On success, adapter results go into request attributes and the
 * form: the file, its archive rules and a chosen rule, and its permissions. It then adds
 * breadcrumb links and a list of operations chosen from the file type, repository type and the
 * user's feature options.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.FeatureOptionsBean;
import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.GetFileDetailsActionForm;
import com.obvivio.activeportal.idapiadapter.IPortalGetFileDetailsAdapter2;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.dstruct.FileType;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.FileTypes;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.ArchiveRule;
import com.obvivio.schemas.ArrayOfArchiveRule;
import com.obvivio.schemas.File;
import com.obvivio.schemas.GetFileDetailsResponse;
import com.obvivio.web.StartupUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * Access is gated by the Documents feature, through the two overrides at the end.
 */
public class AcGetFileDetailsAction extends AcBaseAction {

	@Override
	public ActionForward execute(ActionMapping mapping, 
								  ActionForm form, 
								  HttpServletRequest request,
								  HttpServletResponse response) 
	throws IOException, ServletException {

		MessageItem msgHandler = null;

		//RequestHandler is the wrapper class for getting the request locale/useraccount/html request parameter
		AcRequestHandlerBean handler = new AcRequestHandlerBean();
		handler.setRequest(request);
		handler.setResponse(response);

		String resourceId = null;

		// A non-null result names a forward to divert to, so details are never loaded in that
		// case.
		resourceId = commonActionOperations(handler, response);
		if(resourceId != null) {

			//disconnect the session
			handler.release();

			return mapping.findForward(resourceId);
		}

		//check the required request parameters
		msgHandler = checkRequiredParameters(handler);
		//error occurred for required parameter missing
		if(msgHandler != null) {

			//load error parameter
			resourceId = resolveMessageTarget(request, msgHandler);

			//disconnect the session
			handler.release();

			return mapping.findForward(resourceId);
		}
		
		// The mapping must supply a GetFileDetailsActionForm, or this cast throws
		// ClassCastException.
		msgHandler = loadFileDetails((GetFileDetailsActionForm)form, request, handler);
		//error occurred in connecting to report engine
		if(msgHandler != null) {
			//load error parameter
			resourceId = resolveMessageTarget(request, msgHandler);

			//disconnect the session
			handler.release();

			return mapping.findForward(resourceId);
		}
		
		//disconnect the session
		ActionForward af = createPortletForward(handler, mapping, "success", "");
		handler.release();
		
		return af;
	}

	public MessageItem checkRequiredParameters(AcRequestHandlerBean handler) {
	
		// Fails only when both parameters are absent or empty, because the default "" gives length
		// 0. Either one alone passes.
		if (handler.getParameterFromHttpRequest("name", "").length() <= 0
				&& handler.getParameterFromHttpRequest("objectid", "").length() <= 0) {

			
			MessageItem msg = new MessageItem();

			msg.setKey("ERRMSG_MISSING_REQUIRED_PARA");
			msg.addArgument(" Name / Objectid ");

			return msg;
		}

		return null;

	}
	private MessageItem loadFileDetails(GetFileDetailsActionForm formBean, HttpServletRequest request, AcRequestHandlerBean handler){
		
		IPortalGetFileDetailsAdapter2 adapter = new IPortalGetFileDetailsAdapter2();
		String objectId = handler.getParameter("objectId");
		
		String name = handler.getParameter("name");
		
		// A non-empty name wins; the object id is used only when no name was given.
		if(name != null && name.length() > 0){
			adapter.setFileName(name);
		}else {
			adapter.setFileId(objectId);
		}
		
		
		// These are the fields requested for the response; this method reads the file, archive
		// rules and ACL from it.
		adapter.setResultDef(new String[]{"Id", "Name", "FileType", "PageCount","Size", 
						"TimeStamp","Version",
						"Description","Owner","UserPermissions","ArchiveRules",  
						"AccessType"});
		
		adapter.setParameterHandler(handler);
		GetFileDetailsResponse response = (GetFileDetailsResponse)adapter.execute();
		
		// A null response means the adapter failed, and its error item is passed up for execute to
		// turn into a forward.
		if(response == null){
			return adapter.getErrorObj();
		}
		
		//get archive rule
		ArrayOfArchiveRule arrayOfArchiveRule = response.getArchiveRules();
		ArchiveRule archiveRules[] = null;
		ArchiveRule archiveRule = null;
		if(arrayOfArchiveRule != null){
			archiveRules = arrayOfArchiveRule.getArchiveRule();
			if (archiveRules != null) {
				// An entry whose type matches the file type, ignoring case, wins and stops the
				// loop. A "$$$" entry is kept only as a fallback and is overwritten by a later
				// exact match or a later "$$$". Example: with rules [$$$, RPTDOCUMENT] and file
				// type "rptdocument", the loop picks RPTDOCUMENT. With no match and no "$$$", the
				// rule stays null.
				for (int i = 0; i < archiveRules.length; i++) {

					ArchiveRule ar = archiveRules[i];

					if (ar.getFileType().equalsIgnoreCase(
							response.getFile().getFileType())){
						archiveRule = ar;
						break;
					}

					if (ar.getFileType().equals("$$$"))
						archiveRule = ar;
					}
				}
		}
			
		File file = response.getFile();
		request.setAttribute("fileDetails", file);
		
		request.setAttribute("archiveRule", archiveRule);
		// This is null when the response carries no archive rules.
		request.setAttribute("listArchiveRule", archiveRules);
		request.setAttribute("ACL", response.getACL().getPermission());
		
		//build bread crumb
		buildBreadcrumbs(handler.getUserInfoBeanFromSession(),
						 request,
						 file);

		// Expects an earlier step to have stored a FileTypes under "fileTypeList"; otherwise the
		// next line throws.
		FileTypes fileTypeList = (FileTypes)request.getAttribute("fileTypeList");
		FileType fileType = fileTypeList.getFileTypeNotNull(file.getFileType());
		
		String fullName = "";
		fullName = file.getName();
		// A version of null or 0 leaves the plain name. Name "sales.rptdesign" with version 3
		// gives "sales.rptdesign;3".
		if(file.getVersion() != null && file.getVersion().intValue() != 0){
			fullName = fullName + ";" + file.getVersion().toString();
		}
		
		formBean.setArchiveRule(archiveRule);
		formBean.setFileDetails(file);
		formBean.setArchiveRules(archiveRules);
		formBean.setPermissions(response.getACL().getPermission());
		formBean.setFileType(fileType);
		formBean.setFullFileName(fullName);
		
		// Must come after setFileType, because buildOperations reads the type back from the form.
		buildOperations(handler, formBean, file.getName());
		
		return null;
	}

	
	/**
	 * Fills two parallel lists, operation keys and localized button labels, whose indexes stay in
	 * step. The list order is the order in which the checks below add entries.
	 */
	private void buildOperations(AcRequestHandlerBean handler, GetFileDetailsActionForm formBean, String name)
	{

		FileType fileType = formBean.getFileType();
		MessageResources msgRes = getResources(handler.getRequest());
		Locale locale = handler.getUserInfoBeanFromSession().getLocale();
		

		UserInfoBean uib = handler.getUserInfoBeanFromSession();
		FeatureOptionsBean fob = uib.getFeatureOptionsBean();
		
		ArrayList options = new ArrayList();
		ArrayList optionLbls = new ArrayList();


		boolean birtReportStudio = false, searchDoc = false;

		// These flags stay false when the session has no feature options bean.
		if (fob != null)
			birtReportStudio = fob.birtReportStudioOptionEnabled();

		searchDoc = uib.isShareDashboard();

		boolean queryOn = false;
		if (fob != null)
			queryOn = fob.actuateQueryOptionEnabled();


		// For folders: create, delete except on the root "/", and add-file unless
		// StaticFuncs.isAJC() is true.
		if (fileType.isDirectory()){
			
//		 create,delete,adddoc,privilege
			if(fob.isCreateFolderSubfeature())
				addOperation(options, "create", optionLbls,	msgRes.getMessage(locale, "BTN_CREATE"));
			
			if (fob.isDeleteFolderSubfeature()){
				if (!"/".equals(name))
					addOperation(options, "deletefile", optionLbls, msgRes.getMessage(locale, "BTN_DELETE") );
			}
			
			if (fob.isAddFileSubfeature()){
				if (!StaticFuncs.isAJC())
					addOperation(options, "addfile", optionLbls, msgRes.getMessage(locale, "LNK_ADD") );				
			}
		}
		
		else {
			boolean dshboard = fileType.isDASHBOARD() || fileType.isGADGET();
			boolean dtdsgn = fileType.isDATADESIGN() || fileType.isDATA();

			// Dashboards, gadgets and information objects get no run or schedule. An Enterprise
			// repository adds run and run-and-save except for data designs and data, and schedule
			// for every actionable type. Other repository types add run only.
			if (!dshboard && !fileType.isInformationObject()) {


				if (fileType.isActionable()) {

					if ("Enterprise".equalsIgnoreCase(handler.getUserInfoBeanFromSession().getRepositoryType())) {
						if (!dtdsgn){
							addOperation(options, "run", optionLbls, 	msgRes.getMessage(locale, "BTN_RUN"));
							addOperation(options, "syncpersist", optionLbls,	msgRes.getMessage(locale, "BTN_RUN_AND_SAVE"));
						}

						addOperation(options, "schedule", optionLbls, msgRes.getMessage(locale, "BTN_SCHEDULE") );
					} else {
						if (!dtdsgn)
							addOperation(options, "run", optionLbls,	msgRes.getMessage(locale, "BTN_RUN"));
					}

				}
			}
			
			// Edit-dashboard is skipped for the user's personal dashboard path. The design options
			// are considered only when this branch is not taken.
			if (fileType.isDASHBOARD() && fob.isShareDashboard()
					&& !uib.getPersonalDashboardPath().equalsIgnoreCase(name)) {
				addOperation(options, "editdashboard", optionLbls, msgRes.getMessage(locale,	"edit.button.editdashboard"));
			}
			else if (birtReportStudio) {
				if (fileType.isBirtDesign() || fileType.isRPTDESIGN())
					addOperation(options, "editdesign", optionLbls, msgRes.getMessage(locale, "edit.button.editdesign"));
				if (fileType.createIODesign())
					addOperation(options, "createdesign", optionLbls, msgRes.getMessage(locale,	"query.popup.createdesign"));
			}

			// Create-query is also withheld when the install mode is "express".
			if (queryOn) {
				if (fileType.isInformationObject() && !"express".equalsIgnoreCase(StartupUtil.getInstallMode()))
					addOperation(options, "createquery", optionLbls,	msgRes.getMessage(locale, "query.button.createquery"));
				if (fileType.isQuery()) {
					addOperation(options, "schedulequery", optionLbls,  msgRes.getMessage(locale, "BTN_SCHEDULE"));
					addOperation(options, "editquery", optionLbls,	msgRes.getMessage(locale, "query.button.editquery"));
				}
			}

			if (fob.isDeleteFileSubfeature())
				addOperation(options, "deletefile", optionLbls,	msgRes.getMessage(locale, "BTN_DELETE") );
				
			if (Utility.isJavaDocument(fileType.getName())) {
				if ("Enterprise".equalsIgnoreCase(handler.getUserInfoBeanFromSession().getRepositoryType()))
					addOperation(options, "schedule", optionLbls,	msgRes.getMessage(locale, "BTN_SCHEDULE") );
			}

			// Dashboards and gadgets get Open even if the type is not flagged viewable.
			if (fileType.isViewable() || dshboard) {
				addOperation(options, "viewdocument", optionLbls, 	msgRes.getMessage(locale, "BTN_OPEN") );
			}
		}

		// Sharing is offered to folders and files alike.
		if (fob.isShareFileSubfeature())
			addOperation(options, "privilege", optionLbls, msgRes.getMessage(locale, "BTN_SHARE") ) ;

		formBean.setOperations(options);
		formBean.setOperationLabels(optionLbls);

}

	/**
	 * Adding to both lists in one place keeps a key and its label at the same index.
	 */
	private void addOperation(ArrayList<String> options, String name, ArrayList<String> optionLbls,	String value) {
		options.add(name);
		optionLbls.add(value);
	}

	/**
	 * Stores a Vector of LinkBean under "breadcrumbs". It starts with a root link labelled with
	 * the volume profile, adds one link per parent folder, and ends with a plain detail label; it
	 * also marks the folder-items sidebar entry as selected.
	 */
	private void buildBreadcrumbs(UserInfoBean uib, HttpServletRequest req,
						File currentFile) {
		// build bread crumb area
		uib.setSideBarSelected("/getfolderitems.do");

		String path = currentFile.getName();

		Vector vBreadcrumbs = new Vector();
		String pathcumb = "";
		
		boolean bIsFolder = false;
		String fullPath = "/";

		String folderName = StaticFuncs.stripFolderName(path,"/");
		String filePath = StaticFuncs.stripFileFromPath(path);
		
		bIsFolder = "directory".equalsIgnoreCase(currentFile.getFileType());

		String[] listFolder = StaticFuncs.getArrayFromList(filePath, "/");

		pathcumb = "javascript:gotoFolder('" + fullPath + "','')";
		vBreadcrumbs.add(new LinkBean(pathcumb, Utility.getVolumeProfileLabel(uib)));
		// Each link carries the accumulated path: for listFolder ["a","b"], fullPath becomes "/a/"
		// and then "/a/b/", after the root "/".
		for (int i = 0; i < listFolder.length; i++) {
			// make each folder a link
			fullPath = fullPath + listFolder[i] + "/";
			pathcumb = "javascript:gotoFolder('" + StaticFuncs.jsEncode(fullPath) + "','')";
			vBreadcrumbs.add(new LinkBean(pathcumb, listFolder[i]));
		}

		// The version is filled in only for Enterprise repositories, and a null version shows the
		// localized not-available text.
		String sVer = null;
		if ("Enterprise".equalsIgnoreCase(uib.getRepositoryType())) {			
			
			if (currentFile.getVersion() == null) {
				sVer = getResources(req).getMessage(uib.getAcLocale().getJavaLocale(), "MSG_NOT_AVAILABLE");
			} else {
				sVer = String.valueOf(currentFile.getVersion());
			}
		}

		String sLbl = "";
		if (bIsFolder) {
			String folderLink = "javascript:gotoFolder('" + StaticFuncs.jsEncode(path) + "','')";
			
			sLbl = getResources(req).getMessage(uib.getAcLocale().getJavaLocale(), "INDICATOR_FOLDER_DETAIL");
			// An empty folder name, such as for the root, adds no folder link, only the label.
			if (folderName.length() > 0)
				vBreadcrumbs.add(new LinkBean(folderLink, folderName));
			vBreadcrumbs.add(new LinkBean("", sLbl));
		} else {
			// Enterprise labels take the name and version; other repositories take only the name.
			if ("Enterprise".equalsIgnoreCase(uib.getRepositoryType())) {
				sLbl = getResources(req).getMessage(uib.getAcLocale().getJavaLocale(), "INDICATOR_DETAIL", folderName, sVer);
			} else {
				sLbl = getResources(req).getMessage(uib.getAcLocale().getJavaLocale(), "INDICATOR_WORKGROUP_DETAIL", folderName);
			}
			vBreadcrumbs.add(new LinkBean("", sLbl));
		}
		req.setAttribute("breadcrumbs", vBreadcrumbs);		
	}
	
	@Override
	public boolean hasRequiredFeature(UserInfoBean uib){
		
		return uib.getFeatureOptionsBean().isDocumentsFeature();
	}

	@Override
	public String getRequiredFeature(){
		
		return "Documents";
	}
}
