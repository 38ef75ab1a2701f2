package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.SaveSearchActionForm;
import com.obvivio.activeportal.idapiadapter.AcSaveSearchAdapter;
import com.obvivio.activeportal.idapiadapter.IPortalGetFileDetailsAdapter2;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.DefaultParamHandler;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.ComponentIdentifier;
import com.obvivio.schemas.ComponentType;
import com.obvivio.schemas.FileAccess;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.ObjectIdentifier;
import com.obvivio.schemas.SaveSearchResponse;

import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.util.MessageResources;

/**
 * Struts action that saves the current search criteria as a search file in the
 * repository, or fills the save search form with default values.
 */
public class AcSaveSearchAction extends AcBaseAction {
	/**
	 * Keys into the hashtable returned by DefaultParamHandler.getSearchParameters(); each names
	 * one part of the parsed search criteria that populateForm reads.
	 */
	private static final String selectListKey = "selectlist";
	private static final String selectTypeKey = "selecttype";
	private static final String llSelectListKey = "llselectlist";
	private static final String searchListKey = "searchlist";
	private static final String searchTypeKey = "searchtype";
	private static final String llSearchListKey = "llsearchlist";
	
	/**
	 * 
	 * Process the request: save the search file, cancel the save, or populate the
	 * form with default values.
	 * 
	 * @param mapping Struts: Mapping to the struts-config.xml file
	 * @param form Struts: Form bean for retrieving parameter value.
	 * @param request Struts: Request of the HTTP message.
	 * @param response Struts: Response of the HTTP message.
	 * 
	 * @exception IOException
	 * @exception ServletException
	 */
 
	public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws IOException,ServletException {
				
		MessageItem errorObj;
		AcRequestHandlerBean requestHandlerBean = new AcRequestHandlerBean();
		requestHandlerBean.setRequest(request);
		errorObj=null;
				
		String source_page;
		// A non-null page means the common checks already chose where to go, so the request ends
		// here before the form is touched.
		source_page = this.commonActionOperations(requestHandlerBean,response);
		if ( source_page != null ) {
			 requestHandlerBean.release();
			 return(mapping.findForward(source_page));
		}
		
		SaveSearchActionForm theForm;
		theForm = (SaveSearchActionForm)form;
		// Every exit from execute releases the request handler bean first, and that includes this
		// exception path.
		if ( theForm == null ){
			requestHandlerBean.release();
			throw new ServletException("form is null");
		}
		
		if (theForm.getSaveSearch() != null) {
			String overrideSearchFile;
			overrideSearchFile = theForm.getOverwriteSearchFile();
			// if overwrite the existing search file is not specified 
			// then check if the file already exists, just tell the user if it exists
			// but do not actually overwrite it.
			if ( ! "true".equalsIgnoreCase(overrideSearchFile) ) {
				// Only an explicit "true" overwrite flag skips this check. Any other value,
				// missing or not, makes the user confirm first when the file exists.
				if ( this.checkSearchFileExists(requestHandlerBean,request,theForm)) {
					// file already exists. But not overwrite flag present, so just return 
					// the fowrard to the original page so it can inform the user that the 
					// file exists only if a JS confirm query should be displayed.
					requestHandlerBean.release();
					ActionForward theForward;
					// The forward goes back to the input page with the based-on file, connection
					// and executable parameters kept, so the page can show the confirm prompt and
					// resubmit.
					theForward = this.buildForward(new ActionForward(mapping.getInput()),theForm);
					return ( theForward );
				}
			}
			// Because saveSearch always sets ReplaceExisting, getting here with an existing file
			// replaces it.
			errorObj =  this.saveSearch(requestHandlerBean,request,theForm);
			if ( errorObj != null ) {
				requestHandlerBean.release();
				return(mapping.findForward(this.resolveMessageTarget(request,errorObj)));
				
			}
		}
		else if ( theForm.getCancelSaveSearch() != null  ) {
			// On cancel nothing is saved. The page is told to run searchButton() and control falls
			// through to the same redirect or success handling as a save.
			request.setAttribute("searchJSCommand","searchButton();");
		}
		else {
			// populate the form with default values
			this.populateForm(requestHandlerBean, request,theForm);
			requestHandlerBean.release();
			return(new ActionForward(mapping.getInput()));
		}
		
		
		String theParam;
		theParam = mapping.getAttribute();
		// The form bean is dropped from the session under its mapping attribute name, so the next
		// display of the save page starts fresh and does not reuse stale criteria.
		request.getSession().removeAttribute(theParam);
		
		String redirectURL;
		// When a redirect URL is pending, the "goto" forward wins over the success page.
		redirectURL = this.handleRedirect(requestHandlerBean,false);
		requestHandlerBean.release();
		if ( redirectURL != null ) {
			return (mapping.findForward("goto"));
		}
		else {
			ActionForward theForward;
			theForward = mapping.findForward("success");
			theForward = this.buildForward(theForward,theForm);
			return ( theForward );
		}		
	}
	
	/**
	 * see if the search file being requested already exists in the repository.  If
	 * it then return true if not present then false.  
	 * 
	 * @param requestHandlerBean the handle to the incoming HTTP message
	 * @param request the handle to the incoming HTTP message
	 * @param theForm Struts action form for holding the information passed from 
	 * the browser to the action
	 * @return true or false, true if the save search file already exists, false if it doesn't
	 */
	public boolean checkSearchFileExists( AcRequestHandlerBean requestHandlerBean, HttpServletRequest request, SaveSearchActionForm theForm ) {
		UserInfoBean userInfoBean;
		userInfoBean = requestHandlerBean.getUserInfoBeanFromSession();
		boolean fileExists;
		fileExists = false;
		String searchFileName;
		searchFileName = theForm.getSearchFileName();
		// An empty or blank name is reported as "does not exist" here. saveSearch then turns it
		// into the missing-name error.
		if ( searchFileName == null || searchFileName.trim().length() <= 0 ) {
			return ( fileExists );
		}
		else {
			// lets make sure the file extension is added to the search file name
			String orgExtension;
			// The name is normalized the same way saveSearch normalizes it, so the existence check
			// looks at the same path that would be written. For example, "mysearch" becomes
			// "mysearch.ros", while "a.ROS" is kept as is.
			orgExtension = StaticFuncs.getFileExtension(searchFileName);
			if ( ! "ros".equalsIgnoreCase(orgExtension)) {
				searchFileName = searchFileName + ".ros";
			}
		}
		if ( theForm.getSearchFileLocation() != null && theForm.getSearchFileLocation().trim().length() > 0 ) {
			String myFileName;
			// Any folder typed into the name is dropped and the form's location is used instead.
			// For example, "x/y.ros" with location "/home/u" becomes a name built from "/home/u"
			// and "y.ros".
			myFileName = StaticFuncs.stripFolderName(searchFileName,"/");
			searchFileName = StaticFuncs.getFullyQualifiedName(theForm.getSearchFileLocation(),myFileName,null);
		}
		
		IPortalGetFileDetailsAdapter2 adapter;
		adapter = new IPortalGetFileDetailsAdapter2();
		adapter.setFileName(searchFileName);
		adapter.setHttpRequest(request);
		adapter.setParameterHandler(requestHandlerBean);
		String resultDefinition[];
		resultDefinition = new String[] { "Name" };
		adapter.setResultDef(resultDefinition);
		
		Object ob;
		ob = adapter.execute();
		// The file counts as existing only when the lookup succeeds and returns a non-blank name,
		// so a failed lookup reads as "not present" and does not raise an error.
		if ( ob != null ) {
			String fileName;
			fileName = adapter.getFileName();
			if ( fileName != null && fileName.trim().length() > 0 ) {
				fileExists = true;
				MessageResources messageResources;
				messageResources = this.getResources(request);
				String msgValue;
				msgValue = messageResources.getMessage(
						userInfoBean.getAcLocale().getJavaLocale(),
						"ERROR_SAVE_SEARCH_FILE_EXIST",
						StaticFuncs.jsEncode(searchFileName));
				// The file name is JS-encoded because the message is inserted into a double-quoted
				// JavaScript confirm() string.
				request.setAttribute("fileExistJSCommand", "confirm(\"" + msgValue + "\");");
			}
		}
		return ( fileExists );
	}
	
	/**
	 * 
	 * Save the search criteria held in the form as a search file in the repository.
	 * 
	 * @param requestHandlerBean the handle to the incoming HTTP message
	 * @param request the handle to the incoming HTTP message
	 * @param theForm Struts action form for holding the information passed from 
	 * the browser to the action
	 * @return MessageItem having the error if one is present, null otherwise and
	 * a new search file will have been created
	 */
	public MessageItem saveSearch( AcRequestHandlerBean requestHandlerBean, HttpServletRequest request, SaveSearchActionForm theForm  ) {
		
		AcSaveSearchAdapter adapter;
		adapter = new AcSaveSearchAdapter();
		adapter.setParameterHandler(requestHandlerBean);
		adapter.setSelectList(theForm.getSelectList());
		adapter.setSearchList(theForm.getSearchList());
		NewFile newSearchFile;
		newSearchFile = new NewFile();
		String searchFileName;
		searchFileName = theForm.getSearchFileName();
		// The name is checked before the adapter call, so a blank name never reaches the server.
		if ( searchFileName == null || searchFileName.trim().length() <= 0 ) {
			MessageItem errObj;
			errObj = new MessageItem();
			errObj.setKey("ERROR_SAVE_SEARCH_MISSING_NAME");
			return( errObj );			
		}
		else {
			// lets make sure the file extension is added to the search file name
			String orgExtension;
			// This must stay in step with checkSearchFileExists. If the two differ, the confirm
			// check and the save would target different files.
			orgExtension = StaticFuncs.getFileExtension(searchFileName);
			if ( ! "ros".equalsIgnoreCase(orgExtension)) {
				searchFileName = searchFileName + ".ros";
			}
		}
		if ( theForm.getSearchFileLocation() != null && theForm.getSearchFileLocation().trim().length() > 0 ) {
			String myFileName;
			myFileName = StaticFuncs.stripFolderName(searchFileName,"/");
			searchFileName = StaticFuncs.getFullyQualifiedName(theForm.getSearchFileLocation(),myFileName,null);
		}
		
		newSearchFile.setName(searchFileName);
		newSearchFile.setDescription(theForm.getSearchFileDescription());
		// Replace is always set. Protection against overwriting comes only from the check in
		// execute.
		newSearchFile.setReplaceExisting(Boolean.TRUE);
		newSearchFile.setAccessType(FileAccess.Private);
		adapter.setSearchFile(newSearchFile);
		ObjectIdentifier basedOnFile;
		basedOnFile = new ObjectIdentifier();
		// The based-on file is identified by id when one is present, otherwise by name. If neither
		// is present, an empty identifier is still sent.
		if ( theForm.getBasedOnFileId()  != null  && theForm.getBasedOnFileId().trim().length() > 0 ) {
			basedOnFile.setId(theForm.getBasedOnFileId());
		}
		else if ( theForm.getBasedOnFileName()  != null  && theForm.getBasedOnFileName().trim().length() > 0 ) {
			basedOnFile.setName(theForm.getBasedOnFileName());
		}
		adapter.setBasedOnFile(basedOnFile);
		adapter.setFileType(theForm.getFileType());
		if ( theForm.getConnectionHandle()  != null  && theForm.getConnectionHandle().trim().length() > 0 ) {
			adapter.setConnectionHandle(theForm.getConnectionHandle());
		}
		
		SaveSearchResponse response;
		response = (SaveSearchResponse)adapter.execute();
		// A null response means the adapter failed, and its error item is handed back for execute
		// to route to a message page.
		if ( response == null ) {
			return ( adapter.getErrorObj() );
		}
		
		return ( null );
		
	}
	
	/**
	 * Populate the Struts form used by the JSP page that will launch this action with default values.
	 * Specifically populate the value of the name of the search file based upon criteria in the
	 * incoming HTTP request.  
	 * 
	 * @param requestHandlerBean the handle to the incoming HTTP message
	 * @param request the Struts request object and contains form input data passed from the page link
	 * @param theForm Struts action form for holding the information passed from 
	 * the browser to the action and will in turn be displayed on the input page
	 */
	public void populateForm( AcRequestHandlerBean requestHandlerBean, HttpServletRequest request, SaveSearchActionForm theForm ) {
		// first clear out any values that may be there.
		
		theForm.clear();
		DefaultParamHandler helper;
		helper = new DefaultParamHandler();
		helper.setRequest(request);
		Hashtable searchParameters;
		searchParameters = helper.getSearchParameters();
		Hashtable selectParameters;
		Hashtable selectTypeParameters;
		LinkedList selectLinkedList;
		Hashtable searchListParameters;
		Hashtable searchListTypeParameters;
		LinkedList searchListLinkedList;
		selectParameters = (Hashtable)searchParameters.get(this.selectListKey);
		selectTypeParameters = (Hashtable)searchParameters.get(this.selectTypeKey);
		selectLinkedList = (LinkedList)searchParameters.get(this.llSelectListKey);
		searchListParameters = (Hashtable)searchParameters.get(this.searchListKey);
		searchListTypeParameters = (Hashtable)searchParameters.get(this.searchTypeKey);
		searchListLinkedList = (LinkedList)searchParameters.get(this.llSearchListKey);
		
		boolean noSearchArgs;
		noSearchArgs = false;
		// The select and search hashtables are dereferenced without null checks, so
		// getSearchParameters() must always supply all six keys.
		if ( (searchListParameters.isEmpty() == true) && (selectParameters.isEmpty() == true) ) {
			noSearchArgs = true;
		}
		ComponentIdentifier[] selectArgs;
		selectArgs = null;
		ComponentType[] searchListArgs;
		searchListArgs = null;
		if ( noSearchArgs == false ) {
			if ( !selectParameters.isEmpty() ) {
				// The linked lists give the order of the entries, and the hashtables give the type
				// and value for each key. Arrays are sized from the lists, so a null key still
				// leaves an empty ComponentIdentifier or ComponentType in that slot.
				selectArgs = new ComponentIdentifier[selectLinkedList.size()];
				for ( int x=0; x<selectLinkedList.size(); x++ ) {
					String theKey;
					theKey = (String)selectLinkedList.get(x);
					String theType;
					theType = (String)selectTypeParameters.get(theKey);
					selectArgs[x]  = new ComponentIdentifier();
					if ( theKey != null ) {
						// A key is treated as an id only when its type is "id", ignoring case. Any
						// other type, including a missing one, makes it a name.
						if ( "id".equalsIgnoreCase(theType) ) {
							selectArgs[x].setId(theKey.trim());
						}
						else {
							selectArgs[x].setName(theKey.trim());
						}
					}
				}
			}
			if ( !searchListParameters.isEmpty() ) {
				searchListArgs = new ComponentType[searchListLinkedList.size()];
				for ( int x=0; x<searchListLinkedList.size(); x++ ) {
					String theKey;
					theKey = (String)searchListLinkedList.get(x);
					searchListArgs[x] = new ComponentType();
					if ( theKey != null ) {
						String theValue;
						theValue = (String)searchListParameters.get(theKey);
						String theType;
						theType = (String)searchListTypeParameters.get(theKey);
						if ( "id".equalsIgnoreCase(theType) ) {
							searchListArgs[x].setId(theKey.trim());
							searchListArgs[x].setValue(theValue);
						}
						else {
							searchListArgs[x].setName(theKey.trim());
							searchListArgs[x].setValue(theValue);
						}
					}
				}
			}
		} // if ( noSearchArgs == false )
		
		// These are set even when there are no search arguments. In that case both become null,
		// which clears any earlier criteria.
		theForm.setSelectList(selectArgs);
		theForm.setSearchList(searchListArgs);
		
		String basedOnFileName;
		basedOnFileName = null;
		String fileName;
		fileName = null;
		String fileId;
		fileId = null;
		String paramNames[];
		paramNames = requestHandlerBean.getParameterNames();
		// With no request parameters, the method returns early. Based-on file, default name and
		// location are then left as they were after clear().
		if ( paramNames == null ) {
			return;
		}
		for ( int x=0; x<paramNames.length; x++ ) {
			String theParam;
			theParam = paramNames[x];
			String theParamValue;
			theParamValue = requestHandlerBean.getParameter(theParam);
			// Parameter names are matched case-insensitively. If a name repeats in different
			// cases, the last one in paramNames wins.
			if ( theParamValue != null ) theParamValue = theParamValue.trim();
			if ( "Name".equalsIgnoreCase(theParam) ) {
				fileName = theParamValue;
			}
			else if ( "Id".equalsIgnoreCase(theParam) ) {
				fileId = theParamValue;
			}
			else if ( "BasedOnFile".equalsIgnoreCase(theParam) ) {
				basedOnFileName = theParamValue;
			}
			else if ( "SearchFileName".equalsIgnoreCase(theParam) ) {
				theForm.setSearchFileName(theParamValue,true);
			}
			else if ( "ConnectionHandle".equalsIgnoreCase(theParam) ) {
				theForm.setConnectionHandle(theParamValue);
			}
			else if ( "__executablename".equalsIgnoreCase(theParam) ) {
				theForm.setExecutableName(theParamValue);
			}
			else if ( "__executableid".equalsIgnoreCase(theParam) ) {
				theForm.setExecutableId(theParamValue);
			}
			else if ( "saveoutput".equalsIgnoreCase(theParam) ) {
				theForm.setSaveOutput(theParamValue);
			}
			else if ( "outputname".equalsIgnoreCase(theParam) ) {
				theForm.setOutputName(theParamValue);
			}
			else if ( "fileType".equalsIgnoreCase(theParam) ) {
				theForm.setFileType(theParamValue);
			}
		}
		
		// An explicit BasedOnFile parameter takes priority over Name.
		if ( basedOnFileName != null && basedOnFileName.trim().length() > 0 ) {
			theForm.setBasedOnFileName(basedOnFileName);
		}
		else if ( fileName !=null &&  fileName.trim().length() > 0 ) {
			theForm.setBasedOnFileName(fileName);
		}
		if ( fileId != null && fileId.trim().length() > 0 ) {
			theForm.setBasedOnFileId(fileId);
		}
		

		// choose the default search file name: the entered search file name, the based-on
		// file, the saved output name, the executable name, then a name looked up by file id
		fileName = null;
		if ( theForm.getSearchFileName() != null && theForm.getSearchFileName().trim().length() > 0 ) {
			fileName = theForm.getSearchFileName();
		}
		else if ( theForm.getBasedOnFileName() != null && theForm.getBasedOnFileName().trim().length() > 0 ) {
			fileName = theForm.getBasedOnFileName();
		}
		else if ( theForm.getOutputName() != null && theForm.getOutputName().trim().length()  > 0 &&
				theForm.getSaveOutput() != null && theForm.getSaveOutput().trim().length() > 0 &&
				"true".equalsIgnoreCase(theForm.getSaveOutput().trim())
				 ) {
			fileName = theForm.getOutputName();
		}
		else if ( theForm.getExecutableName() != null && theForm.getExecutableName().trim().length() > 0 ) {
			fileName = theForm.getExecutableName();
		}
		else if ( theForm.getExecutableId() != null && theForm.getExecutableId().trim().length() > 0 ) {
			// Only this branch and the next one call the server, and only when every earlier
			// source is blank. A failed lookup leaves fileName null, so no default name is set.
			IPortalGetFileDetailsAdapter2 adapter;
			adapter = new IPortalGetFileDetailsAdapter2();
			adapter.setFileId(theForm.getExecutableId());
			adapter.setHttpRequest(request);
			adapter.setParameterHandler(requestHandlerBean);
			String resultDefinition[];
			resultDefinition = new String[1];
			resultDefinition[0] = "Name";
			adapter.setResultDef(resultDefinition);
			Object result; 
			result = adapter.execute();
			if ( result != null ) {
				fileName = adapter.getFileName();
			}
		}
		else if ( theForm.getBasedOnFileId() != null && theForm.getBasedOnFileId().trim().length() > 0 ) {
			IPortalGetFileDetailsAdapter2 adapter;
			adapter = new IPortalGetFileDetailsAdapter2();
			adapter.setFileId(theForm.getBasedOnFileId());
			adapter.setHttpRequest(request);
			adapter.setParameterHandler(requestHandlerBean);
			String resultDefinition[];
			resultDefinition = new String[1];
			resultDefinition[0] = "Name";
			adapter.setResultDef(resultDefinition);
			Object result; 
			result = adapter.execute();
			if ( result != null ) {
				fileName = adapter.getFileName();
			}
		}
		if ( fileName != null && fileName.trim().length() > 0 ) {
			// Folder, then version, then extension are removed to get a bare default name. For
			// example, "/a/b/report.rox;3" is intended to become "report" (this assumes
			// stripVersionNumber handles ";3").
			theForm.setSearchFileName(StaticFuncs.stripFileExtension(StaticFuncs.stripVersionNumber(
					StaticFuncs.stripFolderName(fileName,"/"))),true);
		}
			
		UserInfoBean userInfoBean;
		userInfoBean = requestHandlerBean.getUserInfoBeanFromSession();
		String homefolder;
		homefolder = userInfoBean.getHomefolder();
		// When the user has no home folder, the folder of the chosen file is used. That file name
		// may be null here if no default name was found.
		if ( homefolder == null || homefolder.trim().length() <= 0 ) {
			homefolder = StaticFuncs.getFolderFromFilename(fileName);
		}
		theForm.setSearchFileLocation(homefolder,true);
		return;
	}
		

	/**
	 * 
	 * Method that is called to produce the final URL link which is then set up as the response.
	 * 
	 * @param theForward the parent Struts forward with which to use in creating a new forward
	 * @param theForm Struts action form holding the values to append to the URL
	 * @return Struts forward with the built path and the redirect setting of the parent forward
	 */
	public ActionForward buildForward( ActionForward theForward,SaveSearchActionForm theForm ) {
		if ( theForward == null ) return( null );
		
		StringBuffer buf;
		buf = new StringBuffer();
		// The id/name pair is appended straight after the base path, so
		// appendRequiredDataToBasePath must leave the path ending ready for another query
		// parameter. The later parameters start with "&".
		buf.append(StaticFuncs.appendRequiredDataToBasePath(theForward.getPath()));
		if ( theForm.getBasedOnFileId() != null && theForm.getBasedOnFileId().trim().length() > 0 ) {
			// The id, executable id and fileType are appended without URL encoding, unlike the
			// name, connection handle and executable name.
			buf.append("id=" +  theForm.getBasedOnFileId());
		}
		else if ( theForm.getBasedOnFileName() != null && theForm.getBasedOnFileName().trim().length() > 0 ) {
			buf.append("name=" + StaticFuncs.encode(theForm.getBasedOnFileName()));			
		}
		if ( theForm.getConnectionHandle() != null && theForm.getConnectionHandle().trim().length() > 0 ) {
			buf.append("&connectionHandle=" + 
					StaticFuncs.encode(theForm.getConnectionHandle()));
		}
		if ( theForm.getExecutableName() != null && theForm.getExecutableName().trim().length() > 0 ) {
			buf.append("&__executablename=" + 
					StaticFuncs.encode(theForm.getExecutableName()));
		}
		if ( theForm.getExecutableId() != null && theForm.getExecutableId().trim().length() > 0 ) {
			buf.append("&__executableid=" + 
					theForm.getExecutableId());
		}
		String theFileType; 
		theFileType =theForm.getFileType();
		if  ( theFileType != null && theFileType.trim().length() > 0 ) {
			buf.append("&fileType=" + theFileType);
		}
			
		ActionForward myForward = new ActionForward();
		myForward.setPath(buf.toString());
		// Only the path is rebuilt. The redirect setting is copied from the forward passed in.
		myForward.setRedirect(theForward.getRedirect());
		return ( myForward );
		
	}

}
