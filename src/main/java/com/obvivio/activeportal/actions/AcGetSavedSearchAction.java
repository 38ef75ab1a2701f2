/*
 * Turns a saved search into a forward that runs or requests a report search. execute reads the
 * request parameters into a GetSavedSearchActionForm. When no based-on ROI/DOI file is given, two
 * select-files queries find one and store its id in the form. fetchSavedSearch then loads the
 * saved search, and populateFormLists copies its select and search components into lowercase-keyed
 * maps on the form. From those maps, either buildSearchForward writes a query string onto the
 * searchreport path, or prepareSearchScript writes JavaScript into a request attribute for the
 * requestsearch forward.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.GetSavedSearchActionForm;
import com.obvivio.activeportal.idapiadapter.AcGetSavedSearchAdapter;
import com.obvivio.activeportal.idapiadapter.AcSelectFilesAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.ComponentIdentifier;
import com.obvivio.schemas.ComponentType;
import com.obvivio.schemas.File;
import com.obvivio.schemas.FileCondition;
import com.obvivio.schemas.FileField;
import com.obvivio.schemas.FileSearch;
import com.obvivio.schemas.GetSavedSearchResponse;
import com.obvivio.schemas.ObjectIdentifier;
import com.obvivio.schemas.SelectFilesResponse;

import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * This Action returns a ROI/DOI file based on the specified saved ROX/DOX file 
 * or user-selected search criteria. 
 */

public class AcGetSavedSearchAction extends AcBaseAction {


public AcGetSavedSearchAction()
{
	super();
}


public ActionForward execute(	ActionMapping			mapping,
								ActionForm				form,
								HttpServletRequest		request,
								HttpServletResponse		response)
		throws IOException, ServletException
{
	// Every return or throw after this point releases this handler exactly once first, so any new
	// early exit must release it too.
	AcRequestHandlerBean reqHandler = new AcRequestHandlerBean();
	reqHandler.setRequest( request );
	UserInfoBean userInfo = reqHandler.getUserInfoBeanFromSession();
	MessageItem errorMsg = null;
	
	// A non-null result names a forward chosen by the shared base-class checks, and processing
	// stops there.
	String nextAction = commonActionOperations(reqHandler, response);
	if (nextAction != null)
	{
		reqHandler.release();
		return mapping.findForward( nextAction );
	}
	
	GetSavedSearchActionForm searchForm = new GetSavedSearchActionForm();
	if( searchForm == null )
	{
		reqHandler.release();
		throw new ServletException("form is null");
	}

	// The form is created fresh for each request, so only parameters sent now reach it.
	readFormParameters(reqHandler, request, searchForm);
	
	// The ROI/DOI is looked up from the saved search file only when neither a based-on id nor a
	// based-on name has non-blank text.
	if( ((searchForm.getBasedOnFileId() == null) || (searchForm.getBasedOnFileId().trim().length() <= 0)) &&
		((searchForm.getBasedOnFileName() == null) || (searchForm.getBasedOnFileName().trim().length() <= 0)) )
	{
		errorMsg = findSearchFiles(reqHandler, request, searchForm);
		if( errorMsg != null )
		{
			reqHandler.release();
			//	Forwards to error.
			return mapping.findForward( resolveMessageTarget(request, errorMsg) );
		}
	}
	
	// Runs in both cases and uses the based-on id that findSearchFiles may have just stored in the
	// form.
	errorMsg = fetchSavedSearch(reqHandler, request, searchForm);
	if( errorMsg != null )
	{
		reqHandler.release();
		//	Forwards to error.
		return mapping.findForward( resolveMessageTarget(request, errorMsg) );
	}

	String rec = null; 
	// A non-null result sends the user to the goto forward and skips both forward builders.
	rec = handleRedirect(reqHandler, false); 
	
	reqHandler.release();
	
	ActionForward forward = null;
	
	if( rec != null )
	{
		return mapping.findForward( "goto" );
	}
	else
	if( "requestsearch".equalsIgnoreCase(searchForm.getAction()) )
	{
		// For action=requestsearch, in any case, the configured forward is returned as is and the
		// script travels in request attributes. Any other action builds a new path from
		// searchreport.
		forward = prepareSearchScript(request, mapping.findForward("requestsearch"), searchForm);
	}
	else
	{
		forward = buildSearchForward(userInfo, mapping.findForward("searchreport"), searchForm);
	}
	
	return forward;
}


/**
 * Runs one select-files query for latest versions only and copies the first returned file into the
 * form by its type. A rox or dox file sets the executable file id; a roi or doi file sets the
 * based-on id, the output name and a lowercase file type. The adapter's error is returned only
 * when there is no response. An empty list or any other type leaves the form unchanged and still
 * returns null.
 */
public MessageItem selectSearchFile(
			AcRequestHandlerBean reqHandler,   
			GetSavedSearchActionForm searchForm,
			String[] fieldsToRetrieve,
			FileSearch fileSearch)
{
	AcSelectFilesAdapter selectAdapter = new AcSelectFilesAdapter(fieldsToRetrieve, fileSearch);
	selectAdapter.setParameterHandler(reqHandler);
	selectAdapter.setLatestVersionOnly();
	//	Performs the request and handle the response or error.
	SelectFilesResponse selectResponse = (SelectFilesResponse) selectAdapter.execute();
	if( selectResponse == null )
	{
		return selectAdapter.getErrorObj();
	}

	File[] selectedFiles = null;
	if( selectResponse.getItemList() != null )
		selectedFiles = selectResponse.getItemList().getFile();
	
	if( (selectedFiles != null) && (selectedFiles.length > 0) )
	{
		if( "rox".equalsIgnoreCase(selectedFiles[0].getFileType()) )
		{
			searchForm.setExecutableFileId(selectedFiles[0].getId());
		}
		else
		if( "dox".equalsIgnoreCase(selectedFiles[0].getFileType()) )
		{
			searchForm.setExecutableFileId(selectedFiles[0].getId());
		}
		else
		if( "roi".equalsIgnoreCase(selectedFiles[0].getFileType()) )
		{
			searchForm.setBasedOnFileId(selectedFiles[0].getId());
			searchForm.setOutputName(selectedFiles[0].getName());
			searchForm.setFileType("roi");
		}
		else
		if( "doi".equalsIgnoreCase(selectedFiles[0].getFileType()) )
		{
			searchForm.setBasedOnFileId(selectedFiles[0].getId());
			searchForm.setOutputName(selectedFiles[0].getName());
			searchForm.setFileType("doi");
		}
	}
	
	return null;
}
	
/**
 * Resolves the based-on file with two queries that share one field list. The first looks for a rox
 * or dox file tied to the saved search file, and its results include hidden objects. The second
 * looks for a roi or doi file, constrained by the executable id found first, else the search file
 * id, else its name. An error from either query is returned at once, so a failed first query skips
 * the second.
 */
public MessageItem findSearchFiles(
			AcRequestHandlerBean reqHandler,   
			HttpServletRequest request,
			GetSavedSearchActionForm searchForm)
{
	//	Finds a ROX or DOX file based on the specified input name or ID.
	MessageItem errorMsg = null;
	String[] fieldsToRetrieve = new String[] { "Id", "Name", "Version", "FileType" };

	FileSearch fileSearch = new FileSearch();
	FileCondition fileCondition = new FileCondition();
	fileCondition.setField(FileField.FileType);
	fileSearch.setCondition(fileCondition);
	fileCondition.setMatch("rox,dox");

	// Only null is tested here, so an empty id still takes precedence over a name; the second
	// query below also skips blank values.
	if( searchForm.getSearchFileId() != null )
	{
		fileSearch.setDependentFileId(searchForm.getSearchFileId());
	}
	else
	if( searchForm.getSearchFileName() != null )
	{
		fileSearch.setDependentFileName(searchForm.getSearchFileName());
	}
	
	fileSearch.setIncludeHiddenObject(Boolean.TRUE);
	
	errorMsg = selectSearchFile(reqHandler, searchForm, fieldsToRetrieve, fileSearch);
	if( errorMsg != null )
	{
		return errorMsg;
	}
	
	//	Finds a ROI or DOI file by using a ROX or DOX file as the constraint.
	fileSearch	= new FileSearch();
	fileCondition = new FileCondition();
	fileCondition.setField(FileField.FileType);
	fileSearch.setCondition(fileCondition);
	fileCondition.setMatch("roi,doi");

	// If none of the three values has non-blank text, no file constraint is set and only the type
	// limits the query.
	if( (searchForm.getExecutableFileId() != null) && (searchForm.getExecutableFileId().trim().length() > 0) )
	{
		fileSearch.setRequiredFileId(searchForm.getExecutableFileId());
	}
	else
	if( (searchForm.getSearchFileId() != null) && (searchForm.getSearchFileId().trim().length() > 0) )
	{
		fileSearch.setDependentFileId(searchForm.getSearchFileId());
	}
	else	
	if( (searchForm.getSearchFileName() != null) && (searchForm.getSearchFileName().trim().length() > 0) )
	{
		fileSearch.setDependentFileName(searchForm.getSearchFileName());
	}
	
	errorMsg = selectSearchFile(reqHandler, searchForm, fieldsToRetrieve, fileSearch);
	if( errorMsg != null )
	{
		return errorMsg;
	}
	
	return null;
}


/**
 * Builds the search object from the saved search id, or from its name when no id is set, and
 * builds the based-on object the same way. For names, a version parsed from the file name is
 * attached when it converts to a Long. On success the response is unpacked into the form. With no
 * response, the adapter's error is returned and the form is left as it was.
 */
public MessageItem fetchSavedSearch(
			AcRequestHandlerBean reqHandler,   
			HttpServletRequest request,
			GetSavedSearchActionForm searchForm)
{
	//	Gets the saved search.
	AcGetSavedSearchAdapter getSearchAdapter = new AcGetSavedSearchAdapter();
	getSearchAdapter.setParameterHandler(reqHandler);

	ObjectIdentifier oId = new ObjectIdentifier();
	if( searchForm.getSearchFileId() != null )
	{
		oId.setId(searchForm.getSearchFileId());
	}
	else if( searchForm.getSearchFileName() != null )
	{
		oId.setName(searchForm.getSearchFileName());
		String	version = StaticFuncs.getVersionFromFilename(searchForm.getSearchFileName());
		try
		{
			// Long.valueOf also throws when the parsed text is null, and the catch then keeps the
			// identifier without a version.
			oId.setVersion(Long.valueOf(version));
		}
		catch( Exception e2 )
		{
			//	No version in the file name; the latest version is used.
		}
	}
	
	getSearchAdapter.setSearchObject(oId);		//	ROX or DOX file ID.

	oId = new ObjectIdentifier();
	if( searchForm.getBasedOnFileId() != null )
	{
		oId.setId(searchForm.getBasedOnFileId());
	}
	else if( searchForm.getBasedOnFileName() != null )
	{
		oId.setName(searchForm.getBasedOnFileName());
		String	version = StaticFuncs.getVersionFromFilename(searchForm.getBasedOnFileName());
		try
		{
			oId.setVersion(Long.valueOf(version));
		}
		catch( Exception e )
		{
			//	No version in the file name; the latest version is used.
		}
	}
	
	getSearchAdapter.setBasedOnObject(oId);		//	ROI or DOI file ID.
	getSearchAdapter.setFileType(searchForm.getFileType());

	if( (searchForm.getConnectionHandle() != null) && (searchForm.getConnectionHandle().trim().length() > 0) )
	{
		getSearchAdapter.setConnectionHandle(searchForm.getConnectionHandle());
	}

	GetSavedSearchResponse searchResponse = (GetSavedSearchResponse)getSearchAdapter.execute();
	if( searchResponse == null )
	{
		return getSearchAdapter.getErrorObj();
	}

	populateFormLists(searchResponse, searchForm);
	
	return null;
}
	

/**
 * Rebuilds the form's field tables. Each field is keyed by its trimmed id, or by its name when the
 * id is blank, in lowercase; entries with neither are skipped. fieldList keeps the order in which
 * fields are first seen, select components before search-only ones. Example: a select id "Country"
 * and a search name "Country" with value " US " give fieldList [country], both name maps
 * {country=Country} and the value map {Country=US}. A null response leaves the form untouched.
 */
public void populateFormLists(
			GetSavedSearchResponse searchResponse,
			GetSavedSearchActionForm searchForm)
{
	//	Assigns the selected fields and values.
	if( searchResponse == null )
	{
		return;
	}

	ComponentIdentifier[] selectList = null;
	ComponentType[] searchList = null;
	
	if( searchResponse.getSelectList() != null )
		selectList = searchResponse.getSelectList().getComponentIdentifier();
		
	if( searchResponse.getSearchList() != null )
		searchList = searchResponse.getSearchList().getComponent();
	
	LinkedList fieldList = new LinkedList();
	Hashtable selectFieldList = new Hashtable();
	Hashtable searchFieldList = new Hashtable();
	Hashtable searchLis = new Hashtable();
	Hashtable fieldDispList = new Hashtable();
	Hashtable fieldClassList = new Hashtable();
	
	if( selectList != null )
	{
		for( int ii=0; ii < selectList.length; ii++ )
		{
			String name = null;
			if( (selectList[ii].getId() != null) && (selectList[ii].getId().trim().length() > 0) )
			{
				name = selectList[ii].getId().trim();
			}
			else if( (selectList[ii].getName() != null) && (selectList[ii].getName().trim().length() > 0) )
			{
				name = selectList[ii].getName().trim();
			}
			String dispName = selectList[ii].getDisplayName();
			String classId = selectList[ii].getClassId();
			
			if( name != null )
			{
				selectFieldList.put(name.toLowerCase(), name);
				fieldDispList.put(name.toLowerCase(), dispName);
				fieldClassList.put(name.toLowerCase(), classId);
				// There is no contains check here, so a field repeated in the select list appears
				// twice in fieldList, while the maps keep the last entry.
				fieldList.add(name.toLowerCase());
			}
		}
	}

	if( searchList != null )
	{
		for( int ii=0; ii < searchList.length; ii++ )
		{
			String name = null;
			String value = null;
			if( (searchList[ii].getId() != null) && (searchList[ii].getId().trim().length() > 0) )
			{
				name = searchList[ii].getId().trim();
				value = searchList[ii].getValue().trim();
			}
			else if( (searchList[ii].getName() != null) && (searchList[ii].getName().trim().length() > 0) )
			{
				name = searchList[ii].getName().trim();
				value = searchList[ii].getValue().trim();
			}
			String dispName = searchList[ii].getDisplayName();
			String classId = searchList[ii].getClassId();
			
			if( name != null )
			{
				searchFieldList.put(name.toLowerCase(), name);
				// Only this map is keyed by the original-case name, so readers first turn the
				// lowercase key into that name through searchFieldList.
				searchLis.put(name, value);
				// For a field already listed from the select list, the display name and class id
				// of the select component are kept.
				if( !fieldList.contains(name.toLowerCase()) )
				{
					fieldDispList.put(name.toLowerCase(), dispName);
					fieldClassList.put(name.toLowerCase(), classId);
					fieldList.add(name.toLowerCase());
				}
			}
		}
	}
	
	searchForm.setFieldList(fieldList);
	searchForm.setSelectFieldList(selectFieldList);
	searchForm.setSearchFieldList(searchFieldList);
	searchForm.setSearchList(searchLis);
	searchForm.setFieldDisplayList(fieldDispList);
	searchForm.setFieldCLassIdList(fieldClassList);
}
	
	

/**
 * Copies recognized parameters into the form with trimmed values, matching names without regard to
 * case. Unknown names are ignored, and a null name list leaves the form untouched.
 */
public void readFormParameters(
			AcRequestHandlerBean reqHandler,
			HttpServletRequest request, 
			GetSavedSearchActionForm searchForm)
{
	String[] paramNames = reqHandler.getParameterNames();
	if( paramNames == null )
	{
		return;
	}
	
	for( int ii=0; ii < paramNames.length; ii++ )
	{
		String name = paramNames[ii];
		String value = reqHandler.getParameter(name);
		if( value != null )
			value = value.trim();
		
		if( "RosFileName".equalsIgnoreCase(name) )
		{
			searchForm.setSearchFileName(value);
		}
		else
		if( "RosFileId".equalsIgnoreCase(name) )
		{
			searchForm.setSearchFileId(value);
		}
		else
		if( "BasedOnFileName".equalsIgnoreCase(name) )
		{
			searchForm.setBasedOnFileName(value);
		}
		else
		if( "BasedOnFileId".equalsIgnoreCase(name) )
		{
			searchForm.setBasedOnFileId(value);
		}
		else
		if( "action".equalsIgnoreCase(name) )
		{
			searchForm.setAction(value);
		}
		else
		if( "ConnectionHandle".equalsIgnoreCase(name) )
		{
			searchForm.setConnectionHandle(value);
		}
		else
		if( "fileType".equalsIgnoreCase(name) )
		{
			searchForm.setFileType(value);
		}
	}
}
	

/**
 * Emits one query parameter per fieldList entry, in list order. A field in both maps gives
 * name:include=value, a search-only field gives name:exclude=value and a select-only field gives
 * name:select= with no value. Example, ignoring encoding: Country (both, US), Region (search only,
 * West) and Year (select only) yield &Country:include=US&Region:exclude=West&Year:select=. A field
 * in neither map adds nothing.
 */
public String buildFieldQuery(GetSavedSearchActionForm searchForm)
{
	//	Constructs the selected fields and values for the query string.
	StringBuffer query = new StringBuffer();
	
	if( searchForm.getFieldList() != null )
	for( int ii=0; ii < searchForm.getFieldList().size(); ii++ )
	{
		String	name = (String) searchForm.getFieldList().get(ii);
		
		if( name == null )
			continue;

		if( (searchForm.getSearchFieldList() != null) && searchForm.getSearchFieldList().containsKey(name) )
		{
			if( (searchForm.getSelectFieldList() != null) && searchForm.getSelectFieldList().containsKey(name) )
			{
				String paramName = (String) searchForm.getSearchFieldList().get(name);
				String paramValue = (String) searchForm.getSearchList().get(paramName);

				if( (paramName != null) && (paramName.trim().length() > 0) )
					query.append("&" + StaticFuncs.encode(paramName) + ":include" + "=" + StaticFuncs.encode(paramValue));
			}
			else
			{
				String paramName = (String) searchForm.getSearchFieldList().get(name);
				String paramValue = (String) searchForm.getSearchList().get(paramName);

				if( (paramName != null) && (paramName.trim().length() > 0) )
					query.append("&" + StaticFuncs.encode(paramName) + ":exclude" + "=" + StaticFuncs.encode(paramValue));
			}
			
			continue;
		}
		
		if( (searchForm.getSelectFieldList() != null) && searchForm.getSelectFieldList().containsKey(name) )
		{
			String paramName = (String) searchForm.getSelectFieldList().get(name);
			String paramValue = "";
			if( (paramName != null) && (paramName.trim().length() > 0) )
				query.append("&" + StaticFuncs.encode(paramName) + ":select" + "=" + paramValue);
		}
	}
	
	return query.toString();
}
	

/**
 * Builds a new forward from orgForward's base path plus the based-on file, the file type, the
 * field query and the paging values, and keeps orgForward's redirect setting. The based-on id is
 * preferred over the name, and outputname is added only with an id. Returns null when no forward
 * is configured.
 */
public ActionForward buildSearchForward(UserInfoBean userInfo, ActionForward orgForward, GetSavedSearchActionForm searchForm)
{
	if( orgForward == null )
	{
		return null;
	}

	StringBuffer forward = new StringBuffer();

	forward.append(StaticFuncs.appendRequiredDataToBasePath(orgForward.getPath()));
	
	if( (searchForm.getBasedOnFileId() != null) && (searchForm.getBasedOnFileId().trim().length() > 0) )
	{
		// Appended directly after what appendRequiredDataToBasePath returns, with no separator
		// added here, while every later parameter starts with &.
		forward.append("id=" + searchForm.getBasedOnFileId());
		if( (searchForm.getOutputName() != null) && (searchForm.getOutputName().trim().length() > 0) )
		{
			forward.append("&outputname=" + StaticFuncs.encode(searchForm.getOutputName()));
		}
	}
	else
	if( (searchForm.getBasedOnFileName() != null) && (searchForm.getBasedOnFileName().trim().length() > 0) )
	{
		forward.append("name=" + StaticFuncs.encode(searchForm.getBasedOnFileName()));
	}

	String fileType = searchForm.getFileType();
	if( (fileType != null) && (fileType.length() > 0) )
	{
		forward.append("&fileType=" + StaticFuncs.encode(fileType));
	}
	
	forward.append(buildFieldQuery(searchForm));
	forward.append("&startingPoint=0");
	forward.append("&hits=20");
	
	// Application type 1 always gets closex=true; any other type follows the user's
	// open-in-new-window setting. The search always starts at hit 0 and asks for 20 hits.
	if( StaticFuncs.getApplicationType() == 1 )
	{
		forward.append("&closex=true");
	}
	else
	{
		String str = String.valueOf(userInfo.isViewInNewBrowserWindow());
		forward.append("&closex=" + str);
	}

	ActionForward retForward = new ActionForward();
	retForward.setPath(forward.toString());
	retForward.setRedirect(orgForward.getRedirect());
	
	return retForward;
}
	

/**
 * Returns one statement of the form parent.frames.reportframe.areaClick("F", true, "v", false,
 * "D", "A"); preceded by a newline, and the second argument is always true whatever fetchData is.
 * Only fieldName is JavaScript-encoded here; value, dispName and alias go in as given, so callers
 * encode them first.
 */
public String buildAreaClickScript(
			boolean fetchData,
			String fieldName, 
			String value, 
			boolean hiddenField, 
			String dispName, 
			String alias)
{
	StringBuffer script = new StringBuffer();
	
	script.append("\nparent.frames.reportframe.areaClick(");
	script.append("\"" + StaticFuncs.jsEncode(fieldName) + "\"");
	script.append(", " + true);
	script.append(", \"" + value + "\"");
	script.append(", " + hiddenField);
	script.append(", \"" + dispName + "\"");
	script.append(", \"" + alias + "\"");
	script.append(");");
	
	return script.toString();
}
	

/**
 * Stores a script in the request that rebuilds the search form in the browser, and returns the
 * given forward unchanged, or null when there is none. The script first binds the g_search globals
 * to the toolbar frame's arrays when that frame exists. It then adds one areaClick call per
 * fieldList entry and ends with reloadSearchForm().
 */
public ActionForward prepareSearchScript(HttpServletRequest request, ActionForward forward, GetSavedSearchActionForm searchForm)
{
	if( forward == null )
	{
		return null;
	}

	// builds the initial script that will "request" the search.
	StringBuffer script = new StringBuffer();

	script.append("\nif (parent.frames.toolbarframe)");
	script.append("\n{");
	script.append("\ng_searchIdList\t\t\t= eval( 'parent.frames.toolbarframe.g_searchIdList' );");
	script.append("\ng_searchDisplayList\t\t= eval( 'parent.frames.toolbarframe.g_searchDisplayList' );");
	script.append("\ng_searchClassIdList     = eval( 'parent.frames.toolbarframe.g_searchClassIdList' );");
	script.append("\ng_searchValueList\t\t= eval( 'parent.frames.toolbarframe.g_searchValueList' );");
	script.append("\ng_searchSelectedList\t= eval( 'parent.frames.toolbarframe.g_searchSelectedList' );");
	script.append("\n}");
	
	if( searchForm.getFieldList() != null )
	for( int ii=0; ii < searchForm.getFieldList().size(); ii++ )
	{
		String	name = (String) searchForm.getFieldList().get(ii);
		String	display = null;
		String	fldClassId = null;
		
		if( name == null )
			continue;

		// Blank display names become Unknown and missing class ids become empty. Both maps are
		// read without null checks, so populateFormLists must already have run.
		display = (String) searchForm.getFieldDisplayList().get(name);
		if( display == null || display.trim().length() <= 0)
			display = "Unknown";

		fldClassId = (String) searchForm.getFieldCLassIdList().get(name);
		if( fldClassId == null || fldClassId.trim().length() <= 0)
			fldClassId = "";


		// The hidden-field flag is true for fields in both maps and false for search-only fields;
		// select-only fields below pass true with an empty value.
		if( (searchForm.getSearchFieldList() != null) && searchForm.getSearchFieldList().containsKey(name) )
		{
			if( (searchForm.getSelectFieldList() != null) && searchForm.getSelectFieldList().containsKey(name) )
			{
				String paramName = (String) searchForm.getSearchFieldList().get(name);
				String paramValue = (String) searchForm.getSearchList().get(paramName);

				if( (paramName != null) && (paramName.trim().length() > 0) )
				{
					// paramName is at least one non-blank character here; regionMatches returns
					// false when paramName is a single character.
					if( paramName.regionMatches(true, 0, "($", 0, 2) )
					{
						// A name starting with ($, in any case, loses those two characters and its
						// last one, so ($Total) becomes Total, and the encoded full name is sent
						// as the alias. Other names are wrapped as I<name>$$$Area, with the class
						// id as the alias.
						script.append(buildAreaClickScript(	true,
															paramName.substring(2,paramName.length()-1), 
															StaticFuncs.jsEncode(paramValue), 
															true, 
															StaticFuncs.encode(display), 
															StaticFuncs.encode(paramName)));
					}
					else
					if( paramName.indexOf("::") != -1 )
					{
						script.append(buildAreaClickScript(	true,
															"I" + paramName + "$$$Area", 
															StaticFuncs.jsEncode(paramValue), 
															true,
															StaticFuncs.encode(display), 
															StaticFuncs.encode(fldClassId)));
					}
					else
					{
						script.append(buildAreaClickScript(	true,
															"I" + paramName + "$$$Area", 
															StaticFuncs.jsEncode(paramValue), 
															true,
															StaticFuncs.encode(display), 
															StaticFuncs.encode(fldClassId)));
					}
				}
			}
			else
			{
				String paramName = (String) searchForm.getSearchFieldList().get(name);
				String paramValue = (String) searchForm.getSearchList().get(paramName);

				if( (paramName != null) && (paramName.trim().length() > 0) )
				{
					if( paramName.regionMatches(true, 0, "($", 0, 2) )
					{
						script.append(buildAreaClickScript(	true,
															paramName.substring(2,paramName.length()-1), 
															StaticFuncs.jsEncode(paramValue), 
															false, 
															StaticFuncs.encode(display), 
															StaticFuncs.encode(paramName)));
					}
					else
					if( paramName.indexOf("::") != -1 )
					{
						script.append(buildAreaClickScript(	true,
															"I" + paramName + "$$$Area", 
															StaticFuncs.jsEncode(paramValue), 
															false,
															StaticFuncs.encode(display), 
															StaticFuncs.encode(fldClassId)));
					}
					else
					{
						script.append(buildAreaClickScript(	true,
															"I" + paramName + "$$$Area", 
															StaticFuncs.jsEncode(paramValue), 
															false,
															StaticFuncs.encode(display), 
															StaticFuncs.encode(fldClassId)));
					}
				}
			}
			
			continue;
		}
		
		if( (searchForm.getSelectFieldList() != null) && searchForm.getSelectFieldList().containsKey(name) )
		{
			String paramName = (String) searchForm.getSelectFieldList().get(name);
			
			if( (paramName != null) && (paramName.trim().length() > 0) )
			{
				if( paramName.regionMatches(true, 0, "($", 0, 2) )
				{
					script.append(buildAreaClickScript(	true,
														paramName.substring(2,paramName.length()-1), 
														"", 
														true, 
														StaticFuncs.encode(display), 
														StaticFuncs.encode(paramName)));
				}
				else
				{
					script.append(buildAreaClickScript(	true,
														"I" + paramName + "$$$Area", 
														"", 
														true,
														StaticFuncs.encode(display), 
														StaticFuncs.encode(fldClassId)));
				}
			}
		}
	}

	script.append("reloadSearchForm();");

	// The page behind the forward reads the saved search file id and the script text from these
	// two attributes.
	request.setAttribute("rosfileid", searchForm.getSearchFileId());
	request.setAttribute("searchJSCommand", script.toString());
	
	return forward;
}
	

}
