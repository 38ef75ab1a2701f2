package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.LinkBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.FileListActionForm;
import com.obvivio.activeportal.forms.GeneralFilterActionForm;
import com.obvivio.activeportal.forms.SearchFilesActionForm;
import com.obvivio.activeportal.idapiadapter.IPortalGetFileDetailsAdapter2;
import com.obvivio.activeportal.idapiadapter.IPortalGetFolderItemsAdapter;
import com.obvivio.iportal.license.LicenseManager;
import com.obvivio.iportal.utils.Utility;
import com.obvivio.reportcast.dstruct.FileType;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.FileTypes;
import com.obvivio.reportcast.utils.IPortalFileTypeManager;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageBean;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.ArrayOfFile;
import com.obvivio.schemas.File;
import com.obvivio.schemas.FileField;
import com.obvivio.schemas.GetFolderItemsResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Root action to get the home folder or the entire files and folders available 
 * in an iportal server  for an authenticated user.
 */

public class AcGetFolderItemsAction extends AcBaseAction {

    /**
    * Method Name: execute
    * Description: This method is responsible for retrieving folder items(files and folders) based on the parameters.
    * The folder items are categorized and listed based on the repository file types.
    */
    public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        AcRequestHandlerBean requestHandlerBean = new AcRequestHandlerBean();
        requestHandlerBean.setRequest(request);
        requestHandlerBean.setResponse(response);

        // A non-null result names the forward to use for the error.
        String errorMessage = commonActionOperations(requestHandlerBean, response);

        //If there are any errors while doing common operations return error page.
        if (errorMessage != null)
        {
            requestHandlerBean.release();
            return mapping.findForward(errorMessage);
        }

        MessageItem showErrorObject = null;

        // The session user bean is assumed present once the common operations succeed.
        UserInfoBean userInfoBean = requestHandlerBean.getUserInfoBeanFromSession();

        
        boolean isShowDashboard = false;
        
        // Folder view is checked against the licence only for non-Enterprise repositories.
        if( !userInfoBean.isEnterpriseRepository() )
        {
            if(!isFolderViewSupported(requestHandlerBean.getAcLocale().getJavaLocale()))
            {
                //message not in context of any other value
                showErrorObject = Utility.createErrorObj( "LBL_FOLDERVIEW_NOT_SUPPORTED",
                	null,	null);
                
                showErrorObject.setMessage( MessageBean.getMessage("com.obvivio.activeportal.resources.ActivePortalResources", showErrorObject ));
                // The error is flagged for display in a popup instead of the full error page.
                request.setAttribute( "showerrorinpopup", "true"); 
    			request.setAttribute( "__ERROR__MESSAGE", showErrorObject); 
            
                return mapping.findForward("error");
            }
        }

        //Check if Document feature is disable in feature manage
        showErrorObject= checkDocumentsFeature(requestHandlerBean);

        // A disabled Documents feature stops the action before any filter or folder work is done.
        if(showErrorObject!=null)
        {
            requestHandlerBean.release();
            return  mapping.findForward(resolveMessageTarget(request,showErrorObject));
        }

        // Filters are populated before loading, because the folder query reads the form's show
        // flags and filter text.
        populateFilterForm(form,requestHandlerBean,response);

        // The form is cast unchecked, so this action's form must also be a FileListActionForm.
        showErrorObject = loadFolderItems(request, requestHandlerBean, (FileListActionForm) form);

        if(showErrorObject != null)
        {
            /* When loading the home folder fails, the current folder is reset
             * to the root; other failures are shown as an error.
             */
            boolean isHomeFolderFailed = true;
            // The home folder is read before the reset below, because the comparison needs the
            // value that failed.
            String homeFolderError = userInfoBean.getHomefolder();
            String sCurrentFolder = userInfoBean.getCurrentfolder();
            
            if(null == sCurrentFolder || sCurrentFolder.length() <= 0)
            {
                // With no current folder yet, only an error whose key is "3033" is let through so
                // the page still renders. Any other key falls through to the error page below.
                if(showErrorObject.getKey().equalsIgnoreCase("3033"))
                {
                    isHomeFolderFailed = false;
                }
            }
            else
            {
                // The current folder is assumed to end in one separator, which is dropped before
                // comparing with the home folder. For example, "/home/user/" becomes "/home/user".
                // If they match, the failure is treated as a home-folder failure and the user is
                // moved to the root instead of being shown an error.
                String tempFolder = sCurrentFolder.substring( 0, sCurrentFolder.length() - 1 );
                if(tempFolder.equalsIgnoreCase(homeFolderError))
                {
                    isHomeFolderFailed = false;
                    userInfoBean.setCurrentfolder("/");
                }
            }
            if(isHomeFolderFailed)
            {
                requestHandlerBean.release();
                return mapping.findForward(resolveMessageTarget(request, showErrorObject));
            }
        }
        
        /*
        * If the parameter "startupmessage" was passed along with the request, it
        * is passed on to the next page.
        */
        String startupmessage = requestHandlerBean.getParameterFromHttpRequest("startupmessage", null);

        if(startupmessage != null)
        {
            // The message is exposed to the next page as a request attribute of the same name.
            request.setAttribute("startupmessage", startupmessage);
        }
        
        
        //Tells whether the request comes right after login.
        String fromLogin = request.getParameter("fromLogin");

        if(fromLogin == null)
        {
            // When the request does not say, the session value set at login is used.
            fromLogin = userInfoBean.getProperty("fromLogin");
        }

        // The login flag is consumed here: it is read once from the request or session, then
        // cleared so later requests are not treated as coming from login.
        userInfoBean.setProperty("fromLogin","false");
 
        //Tells whether the request comes from the dashboard.
        String fromDashboard = requestHandlerBean.getParameter("fromDashboard");
        
       
        
        // The target is always set by one of the two branches below.
        ActionForward target = null;
        String forwardName = "success";
        String suffixToUrl = null;
        
         //setting local variable as true if the request comes from the dashboard.
         if( "true".equalsIgnoreCase(fromDashboard))
        	 isShowDashboard = true;
        	
        // This enters the dashboard branch only in dashboard mode, when the request did not come
        // from the dashboard, the repository is Enterprise and no dashboard profile exists.
        // Because the outer isDashboardMode() call must already be true, the inner
        // "!isDashboardMode()" term never decides the outcome.
        if( Utility.isDashboardMode() &&  (  !Utility.isDashboardMode()    || (!isShowDashboard) && userInfoBean.isEnterpriseRepository() && !userInfoBean.isDashboardProfileExist()) )
        {
        	
        	// This branch forwards to the dashboard with no URL suffix.
        	target = createForwardFromDashboard(requestHandlerBean, mapping, "dashboard", null);
        }
        else
        {
	         String doframe = requestHandlerBean.getParameter("doFrame");
	         // The frame parameter is forwarded, and right after login the treeview skin gets
	         // "doframe=true" when none is given. Its spelling differs from the forwarded
	         // "doFrame".
	         if( "true".equalsIgnoreCase(fromLogin))
	         {
	        	if ( "treeview".equalsIgnoreCase(userInfoBean.getSkinName()) )
	        	{
	        		if(doframe != null)
	        		{
	        			suffixToUrl = "doFrame="+doframe;
	        		}
	        		else
	        		{
	        			suffixToUrl = "doframe=true";
	        		}
	        	}
	         }
	         else
	         {
	 	         // Outside login, the frame parameter is passed on only when it was given.
	 	         if(doframe != null)
	 	         {
	 	        	 suffixToUrl = "doFrame="+doframe;
	 	         }
	         }
	        target = createForwardFromDashboard(requestHandlerBean, mapping, forwardName, suffixToUrl);
         }
        
        // The request handler is released on every exit that goes through the normal flow.
        requestHandlerBean.release();
        return target;
    }

    /**
     * Method Name: checkDocumentsFeature
     * Description: This method checks whether the Documents feature is enabled for the user.
     */
    public MessageItem checkDocumentsFeature(AcRequestHandlerBean requestHandlerBean)
    {
        UserInfoBean userInfoBean = requestHandlerBean.getUserInfoBeanFromSession();
        MessageItem  showErrorObject = null;
        // This returns null when the Documents feature is enabled. Otherwise, it returns a
        // permission-denied message that carries "Documents" as its argument.
        if(! userInfoBean.getFeatureOptionsBean().isDocumentsFeature())
        {
            // The message key is passed to the error page through the forward resolved by the
            // caller.
            showErrorObject = new MessageItem("errors.functionality.permissiondenied");
            showErrorObject.addArgument("Documents");
        }
        return showErrorObject;
    }

    /**
     * Method Name: populateFilterForm
     * Description: This method populates Filter Actionform information by reading
     * request parameters if any filters applied.
     */
    private void populateFilterForm(ActionForm form, AcRequestHandlerBean requestHandlerBean, HttpServletResponse response)
    {
        if (form != null)
        {
            // The form is cast unchecked, so this action must be mapped to a form that extends
            // GeneralFilterActionForm.
            GeneralFilterActionForm filterForm = (GeneralFilterActionForm) form;
            UserInfoBean userInfoBean = requestHandlerBean.getUserInfoBeanFromSession();

            // Apply takes precedence over reset when both flags are sent.
            boolean isApplyFilter = StaticFuncs.getBoolean( requestHandlerBean.getParameterFromHttpRequest("applyfilter", "false"), false);
            boolean isResetFilter = StaticFuncs.getBoolean( requestHandlerBean.getParameterFromHttpRequest("resetFilter", "false"), false);

            if ( isApplyFilter )
            {
                userInfoBean.setFilter(requestHandlerBean.getParameterFromHttpRequest("filter", ""));
                userInfoBean.setShowdocuments(requestHandlerBean.getParameterFromHttpRequest("showdocuments", "false"));
                userInfoBean.setShowexecutables (requestHandlerBean.getParameterFromHttpRequest("showexecutables","false"));
                userInfoBean.setShowfolders(requestHandlerBean.getParameterFromHttpRequest("showfolders", "false"));
                userInfoBean.setOnlylatest(requestHandlerBean.getParameterFromHttpRequest("onlylatest", "false"));
                userInfoBean.setRecursive(requestHandlerBean.getParameterFromHttpRequest("recursive", "false"));

            }
            else if ( isResetFilter )
            {
                userInfoBean.setFilter("");
                userInfoBean.setShowdocuments("true");
                userInfoBean.setShowexecutables("true");
                userInfoBean.setShowfolders("true");
                userInfoBean.setOnlylatest("false");
                userInfoBean.setRecursive("false");
            }

            // The form is always refilled from the session, so filters persist across requests
            // until they are applied again or reset.
            filterForm.setFilter(userInfoBean.getFilter());
            // Recursion and latest-only default to off, while the show flags default to on, when
            // the session value is not a boolean.
            filterForm.setRecursive(StaticFuncs.getBoolean(userInfoBean.isRecursive(), false));
            filterForm.setOnlyLatest(StaticFuncs.getBoolean(userInfoBean.getOnlylatest(), false));
            filterForm.setShowDocuments(StaticFuncs.getBoolean(userInfoBean.getShowdocuments(), true));
            filterForm.setShowExecutables(StaticFuncs.getBoolean(userInfoBean.getShowexecutables(), true));
            filterForm.setShowFolders(StaticFuncs.getBoolean(userInfoBean.getShowfolders(), true));
            filterForm.setApplyFilter( isApplyFilter );
            filterForm.setResetFilter( isResetFilter );
            // Whether the filter panel is shown comes from the user settings.
            filterForm.setFilterEnabled(userInfoBean.isShowFilters());
        }
    }

    /**
     * Method Name: loadFolderItems
     * Description: This method loads the folder items to be displayed considering the parameters and place into actionform
     * and returns the iportal error object if any errors occurs during iportal call.
     */
    public MessageItem loadFolderItems(HttpServletRequest request, AcRequestHandlerBean requestHandlerBean, 
        FileListActionForm fileListActionForm)
    {
        UserInfoBean userInfoBean = requestHandlerBean.getUserInfoBeanFromSession();
        FileTypes fileTypes = (FileTypes) request.getAttribute("fileTypeList");

        // If this a file list page then we need the details.
        if(!(fileListActionForm instanceof SearchFilesActionForm))
       {
            request.setAttribute("displayDetail","true");
        }

        // Generic parameters are used so the id and folder can come from any supported source.
        String fileId = requestHandlerBean.getGenericParameter("id", null);
        String folderName = requestHandlerBean.getGenericParameter("folder", null);

        // Optional number of items to fetch from the server.
        String fetchSize = requestHandlerBean.getParameter("__fetchSize");

        // Without an id, the folder name defaults to the root so the breadcrumbs always have
        // something to show. With an id, the name is optional and may be null.
        if( null == fileId || fileId.trim().length() == 0 )
        {
        	/**
        	* Set the folder name, make sure it is showing in breadcrumbs
        	*/
            if( folderName == null || folderName.trim().length() == 0 )
            {
            	folderName = "/";
            }

            fileListActionForm.setFolderName(folderName);
            fileListActionForm.setFolderId(null);
        }
        else
        {      
        	
            fileListActionForm.setFolderId(fileId);
            // A blank folder name is stored as null.
            if(folderName != null && folderName.trim().length() > 0)
            {
                fileListActionForm.setFolderName(folderName);
                
            }
            else
            {
                fileListActionForm.setFolderName(null);
            }
        }

        // For Enterprise, an id takes precedence and the folder name is replaced by the name the
        // server reports for that id.
        if ( fileId != null  && userInfoBean.getRepositoryType().equalsIgnoreCase("Enterprise"))
        {
            IPortalGetFileDetailsAdapter2 fileDetailsAdapter = new IPortalGetFileDetailsAdapter2();
            fileDetailsAdapter.setFileId(fileId);
            fileDetailsAdapter.setHttpRequest( request);
            fileDetailsAdapter.setParameterHandler(requestHandlerBean);
            // Only the name is requested, since the folder name is all that is used from the
            // details.
            fileDetailsAdapter.setResultDef(new String[]
			{"Name"});
            fileDetailsAdapter.execute();
            folderName = fileDetailsAdapter.getFileName();
        }
        // An empty or missing resolved name, for example from the details call, falls back to the root.
        if(folderName == null || folderName.equalsIgnoreCase(""))
        {
            folderName = "/";
        }
        
        String filter = "*";
        // The type filters default to empty, so without a form only the name pattern is sent.
        Vector fileTypeFilters = new Vector();

        // The latest-only flag comes from the session string, so any value other than "true",
        // ignoring case, counts as false.
        Boolean latestOnly = Boolean.valueOf(userInfoBean.getOnlylatest());

        boolean isFilterApplied = false;

        // Applying a filter is read from the request again here, independently of the form's flag.
        isFilterApplied = StaticFuncs.getBoolean( requestHandlerBean.getParameterFromHttpRequest("applyfilter", "false"), false);

        if(fileListActionForm != null)
        {
            // The filter text is read from the form populated earlier.
            filter = fileListActionForm.getFilter();
            // A typed filter only counts on the request that applies it; otherwise, or when it is
            // blank, everything is matched.
            if( ! isFilterApplied || "".equals(filter.trim()) )
            {
                filter = "*";
            }

            // Name filters are always prefix matches: "sales" becomes "sales*", and "*" stays
            // unchanged.
            if(!filter.endsWith("*"))
            {
                filter=filter+"*";
            }

            fileTypeFilters = buildFileTypeFilters(fileListActionForm,fileTypes);
        }

        String nextFolder = folderName;

        // A null filter list means the user hid every kind of item, so no server call is made and
        // the current folder is still set to the requested name below.
        if(fileTypeFilters != null )
        {
            // The fetch size may be null when the parameter is absent.
            IPortalGetFolderItemsAdapter folderItemsAdapter = new IPortalGetFolderItemsAdapter(fetchSize);
            folderItemsAdapter.setParameterHandler(requestHandlerBean);

            // The listing is requested for the resolved folder name.
            folderItemsAdapter.getRequest().setFolderName(folderName);
            folderItemsAdapter.getRequest().setLatestVersionOnly(latestOnly);

            // The name pattern is added first, then one file-type condition per filter entry.
            folderItemsAdapter.addSearchCondition(FileField.Name,filter);

            Enumeration fileTypeEnum = fileTypeFilters.elements();
            while(fileTypeEnum.hasMoreElements())
            {
                String fileType = (String)fileTypeEnum.nextElement();
                folderItemsAdapter.addSearchCondition(FileField.FileType, fileType);
            }

            // The call goes to the repository service.
            folderItemsAdapter.setIsRepositoryService(true);
            // The stored current folder is passed along so the session can resolve relative
            // navigation.
            folderItemsAdapter.setCurrentFolder(userInfoBean.getCurrentfolder());

            GetFolderItemsResponse folderItemsResponse = null;
            /*
            * Run the request
            */
            folderItemsResponse = (GetFolderItemsResponse) folderItemsAdapter.execute();

            /* Return the error object if response is null */
            if (folderItemsResponse == null)
            {
                // A null response means the call failed, and the adapter's error object is passed
                // back to the caller.
                return folderItemsAdapter.getErrorObj();
            }

            ArrayOfFile arrayOfFiles = folderItemsResponse.getItemList();

            // Enterprise keeps the requested name, while other repositories take the folder the
            // session ended up in as the new current folder.
            if(userInfoBean.isEnterpriseRepository())
            {
            	// Enterprise folders are tracked by the name resolved above.
            	nextFolder = folderName;
            }
            else
            {
            	// For other repositories, the session's resolved folder becomes current.
            	nextFolder = folderItemsAdapter.getiPortalSession().getCurrentFolder();
            }

            // Categorisation errors, such as a missing type list, abort before the current folder
            // is updated.
            MessageItem errorObj = categorizeFiles(fileListActionForm,arrayOfFiles,requestHandlerBean);
            if( errorObj != null)
            {
                return errorObj;
            }

        }
        

        // The current folder is only updated once the listing has succeeded; the early error
        // returns above leave it unchanged.
        userInfoBean.setCurrentfolder(nextFolder);

        // The subfolder list is a second, separate call with no fetch size and no latest-only
        // flag. It is made regardless of whether the main listing ran.
        boolean getFolderList = userInfoBean.isAlwaysGetFolderList();
        /* Also load the list of sub folders when the user requires it. */
        if(getFolderList)
        {
            IPortalGetFolderItemsAdapter folderItemsAdapter = new IPortalGetFolderItemsAdapter();
            folderItemsAdapter.setParameterHandler(requestHandlerBean);

            // Subfolders are listed for the requested folder name.
            folderItemsAdapter.getRequest().setFolderName(folderName);

            folderItemsAdapter.addSearchCondition(FileField.Name, "*");
            // Only directories are fetched in this second call.
            folderItemsAdapter.addSearchCondition(FileField.FileType, "Directory");

            folderItemsAdapter.setIsRepositoryService(true);

            folderItemsAdapter.execute();

            // The subfolder array from the adapter is wrapped as a fixed-size list view.
            fileListActionForm.setFolders(Arrays.asList(folderItemsAdapter.getFiles()));
        }

        // Breadcrumbs are built from the stored current folder, not from the requested name.
        setBreadcrumbs(userInfoBean, request, userInfoBean.getCurrentfolder(),null);
        return null;
    }

    /**
     * Method Name: categorizeFiles
     * Description: This methods categorizes the file items into executables, documents, folders, queries, dataSrc, cubeProfiles
     * and dataCubes based on the repository file types.
     */
    public final MessageItem categorizeFiles(FileListActionForm fileListActionForm, ArrayOfFile fileList, AcRequestHandlerBean requestHandlerBean)
    {
        UserInfoBean userInfoBean = requestHandlerBean.getUserInfoBeanFromSession();
        
        // The type list is fetched for the user's repository, locale, server, volume and
        // credentials.
        FileTypes fileTypes = IPortalFileTypeManager.instance().getRepositoryFileTypes(userInfoBean.getRepositoryType(),
            userInfoBean.getAcLocale(),userInfoBean.getServerurl(),userInfoBean.getVolume(),userInfoBean.getAuthid(),false);
        

        HttpServletRequest request = requestHandlerBean.getRequest();

        // Workgroup detection ignores case, matching the other repository type checks.
        boolean isWorkGroup = userInfoBean.getRepositoryType().equalsIgnoreCase("Workgroup");

        Vector  documents           = new Vector();
        Vector  executables         = new Vector();
        Vector  folders             = new Vector();
        Vector  queries             = new Vector();
        Vector  dataSrc             = new Vector();
        Vector  cubeProfiles        = new Vector();
        Vector  dataCubes           = new Vector();
        // This vector collects items in the order they are visited.
        Vector<File>  allItemsExcludingCubes  = new Vector<File>(10);


        // Without the repository type list, no item can be categorised, so an error key is
        // returned before any category is set.
        if(fileTypes == null)
        {
        	MessageItem errorObj = new MessageItem();
        	
        	errorObj.setKey("ERROR_EMPTY_FILETYPELIST");
        	return errorObj;
        }

        // A null file array leaves every category empty, but the categories are still set.
        if(fileList.getFile() != null)
        {
            // Items are visited in server order, which the latest-version collapsing depends on.
            int arraySize = fileList.getFile().length;

            for(int i = 0 ; i < arraySize ; i++ )
            {
                File item = fileList.getFile(i);
                
                // The file type is compared ignoring case throughout.
                String fileType = item.getFileType();
                // Folders are matched by type name ignoring case.
                if( fileType.equalsIgnoreCase("directory") )
                {
                    folders.addElement(item);
                    // Folders count towards the full item list as well as the folders category.
                    allItemsExcludingCubes.addElement(item);
                }
                else
                {
                    // Types are looked up by name in the repository list.
                    FileType type = fileTypes.getFileType(fileType);
                    if(type == null)
                    {
                        // Unknown file types fall back to the undefined type, so the
                        // isExecutable() checks below always have a type to use.
                        type = IPortalFileTypeManager.getUndefinedFileType();
                    }

                    /* Queries, data sources, cube profiles and data cubes get their
                     * own categories; the remaining executable items come under
                     * executables, everything else under documents. */

                    if( !isWorkGroup && ( fileType.equalsIgnoreCase("dov")) )
                    {
                        // Collapsing applies to queries only when the form asks for latest
                        // versions.
                        if(fileListActionForm.isShowLatestQueries())
                        {
                            addLatestVersion(queries,item);
                            addLatestVersion(allItemsExcludingCubes,item);
                        }
                        else
                        {
                            // Without latest-only, every version is kept.
                            queries.addElement(item);
                            allItemsExcludingCubes.addElement(item);
                        }
                    }
                    else if( !isWorkGroup && (fileType.equalsIgnoreCase("dox") || fileType.equalsIgnoreCase("iob") ||
                        fileType.equalsIgnoreCase("sma") ) )
                    {
                        // Data sources follow the same collapsing rule as queries.
                        if(fileListActionForm.isShowLatestQueries())
                        {
                            addLatestVersion(dataSrc,item);
                            addLatestVersion(allItemsExcludingCubes,item);
                        }
                        else
                        {
                            dataSrc.addElement(item);
                            allItemsExcludingCubes.addElement(item);
                        }
                    }
                    else if( !isWorkGroup && fileType.equalsIgnoreCase("dp4"))
                    {
                        // Cube profiles are never collapsed to the latest version, unlike queries
                        // and data sources.
                        cubeProfiles.addElement(item);
                        allItemsExcludingCubes.addElement(item);
                    }
                    else if( !isWorkGroup && (fileType.equalsIgnoreCase("cb4") || fileType.equalsIgnoreCase("cvw") ||
                        fileType.equalsIgnoreCase("odp")) )
                    {
                        // Data cubes include cube, cube view and "odp" items.
                        dataCubes.addElement(item);
                        allItemsExcludingCubes.addElement(item);
                    }
                    else if( type.isExecutable() && (fileType.equalsIgnoreCase("dashboard") || fileType.equalsIgnoreCase("gadget") ))
                    {
                        // Dashboards and gadgets are shown under Documents.
                        documents.addElement(item);
                        allItemsExcludingCubes.addElement(item);
                    }
                    else if( !type.isExecutable() && (!fileType.equalsIgnoreCase("rov") || isWorkGroup) )
                    {
                        documents.addElement(item);
                        allItemsExcludingCubes.addElement(item);
                    }
                    else
                    {
                        // The remaining executable types end up here.
                        executables.addElement(item);
                        allItemsExcludingCubes.addElement(item);
                    }
                }
            }
        }


        request.setAttribute("listOfExecutables", executables);
        // Each category is exposed both as a request attribute and on the form, so pages can read
        // either.
        fileListActionForm.addCategory ("executables", executables);

        request.setAttribute("listOfDocuments", documents);
        // The documents category key is capitalised, unlike the others.
        fileListActionForm.addCategory ("Documents", documents);

        request.setAttribute("listOfFolders", folders);
        fileListActionForm.addCategory ("folders", folders);

        request.setAttribute("listOfQuery", queries);
        fileListActionForm.addCategory ("queries", queries);

        request.setAttribute("listOfDataSrc", dataSrc);
        // Data sources are stored on the form under the key "informationObjects".
        fileListActionForm.addCategory ("informationObjects", dataSrc);

        request.setAttribute("listOfCubeProfiles", cubeProfiles);
        fileListActionForm.addCategory ("cubeProfiles", cubeProfiles);

        request.setAttribute("listOfDataCubes", dataCubes);
        fileListActionForm.addCategory ("dataCubes", dataCubes);

        // With latest-only queries, the full list is the collapsed one built above. Otherwise, the
        // server's array is used as it is and the collected vector is discarded.
        if(fileListActionForm.isShowLatestQueries())
        {
            // This array only contains the latest versions of queries and data sources.
            fileListActionForm.setAllItems( allItemsExcludingCubes.toArray(new File[allItemsExcludingCubes.size()]));
        }
        else
        {
            // This array  contains all file types queries, folders and documents.
            fileListActionForm.setAllItems( fileList.getFile());
            // The collected vector is cleared in this branch because the raw server array is used
            // instead.
            allItemsExcludingCubes.removeAllElements();
        }

        return null;
    }

    /**
     * Method Name: addLatestVersion
     * Description: This method adds the latest version of same file (Like .rov and .rol file).
     */
    private final void addLatestVersion(Vector<File> items, File item )
    {
        // A null target vector is ignored.
        if(items != null)
        {
            if(items.size() == 0)
            {
                // The first item always starts the list.
                items.addElement(item);
            }
            else if(StaticFuncs.stripVersionNumber(items.lastElement().getName())
                .equals(StaticFuncs.stripVersionNumber(item.getName())) )
            {
                // The last element is replaced in place rather than appended, so the vector size
                // does not grow for another version of the same file.
                items.setElementAt(item,items.size() - 1);
            }
            else
            {
                // A new base name starts a new entry.
                items.addElement(item);
            }
        }
    }


    /**
     * Method Name: buildFileTypeFilters
     * Description: This method builds a Vector of FileTypes using the File Types passed in.
     * If null is returned, nothing is to be shown.
     */
    private Vector<String> buildFileTypeFilters(GeneralFilterActionForm filterForm, FileTypes fileTypes)
    {
        // A new vector is built on each call, so the filters never carry over between requests.
        Vector<String> filters = new Vector<String>();
        
        // The "icd" and "dcd" types are excluded from every listing.
        filters.addElement("!icd");
        filters.addElement("!dcd");

        if(filterForm != null)
        {
            // All three kinds hidden returns null. The caller then skips the folder query entirely
            // and leaves the category lists unset.
            if((!filterForm.isShowDocuments()) && (!filterForm.isShowExecutables()) && (!filterForm.isShowFolders()))
            {
                return null;
            }

            // When all three kinds are shown, no condition beyond the two fixed exclusions is
            // added.
            if((!filterForm.isShowDocuments()) || (!filterForm.isShowExecutables()) || (!filterForm.isShowFolders()))
            {
                if(filterForm.isShowFolders())
                {
                    if(filterForm.isShowDocuments())
                    {
                        // Show all except the executables; which is done by adding an
                        // exclamation operator for each one.
                        Enumeration enumeration = fileTypes.getExecutableTypeNamesList().elements();
                        while ( enumeration.hasMoreElements() )
                        {
                            String name = (String) enumeration.nextElement();
                            // Each executable type is excluded individually.
                            filters.addElement("!"+name);
                        }
                    }
                    else if(filterForm.isShowExecutables())
                    {
                        // Now we know we just want folders, and
                        // executables
                        filters.addElement("Directory, "+ fileTypes.getExecutableTypeNames());
                    }
                    else
                    {
                        // Only folders are listed.
                        filters.addElement("Directory");
                    }
                }
                else if(filterForm.isShowDocuments() && filterForm.isShowExecutables())
                {
                    // Just want documents and executables
                    // .i.e. no folders
                    filters.addElement("!Directory");

                }
                else if(filterForm.isShowDocuments())
                {
                    // also, exclude the executables
                    filters.addElement("!Directory");
                    Enumeration enumeration = fileTypes.getExecutableTypeNamesList().elements();
                    while ( enumeration.hasMoreElements() )
                    {
                        String name = (String) enumeration.nextElement();
                        // Executables are excluded alongside folders.
                        filters.addElement("!"+name);
                    }
                }
                else if(filterForm.isShowExecutables())
                {
                    //only executables.
                    filters.addElement(fileTypes.getExecutableTypeNames());
                }
            }
        }
        
        return filters;
    }

    /**
     * Method Name: setBreadcrumbs
     * Description: This method sets the breadcrumb entries. (Like "Tutorial Files (root folder) > sales > Regional".
     */
    public void setBreadcrumbs(UserInfoBean userInfoBean, HttpServletRequest request, 
        String currentFolder, String breadcrumbLabel)
    {
        Vector breadcrumbsTemp = new Vector();
        String newLoc = "";

        String homefolder = "/";

        /*
         * Break the string up into components and add the other components
         */

        String[] folderlist = StaticFuncs.getArrayFromList(currentFolder, "/");

        /*
        * If this is not an Volume Profile then have a link to
        * it which resets the entire currentfolder setting when clicked on
        * otherwise if this is an Volume Profile then this is the only
        * folder so don't make it a link to itself
        */
        if (folderlist.length == 0 && breadcrumbLabel == null)
        {
            // An empty link makes the root crumb plain text.
            newLoc = "";
        }
        else
        {
            // The root crumb links back to "/" via the page's gotoFolder script.
            newLoc = "javascript:gotoFolder('" + homefolder  + "','')";
        }

        /*
        * Get the volume Profile for the current page
        */
        String volumeName = Utility.getVolumeProfileLabel(userInfoBean);

        // The root crumb is labelled with the volume profile name rather than "/".
        breadcrumbsTemp.add(new LinkBean( newLoc, volumeName));

        /* Loop through each item in the file path
        * constructing the bread crumb list one folder
        * at a time
        */
        for (int i = 0; i < folderlist.length; i++)
        {
            // homefolder accumulates the path with a trailing separator, so each crumb links to
            // its full folder path.
            homefolder += folderlist[i] + "/";

            /*
            * If this is not the current folder node then have a link to
            * it which resets the entire currentfolder setting when clicked on
            */
            if (i == folderlist.length-1 && breadcrumbLabel == null)
            {
                // The current folder's crumb is plain text.
                newLoc = "" ;
            }
            else
            {
                // The folder string is encoded to be usable in javascript.
                newLoc = "javascript:gotoFolder('" + StaticFuncs.jsEncode(homefolder) + "','')";
            }

            // Each crumb is labelled with its folder name.
            breadcrumbsTemp.add(new LinkBean(newLoc, folderlist[i]));
        }


        /*
        * Finally add a last node with the given label, if
        * applicable.
        */
        if(breadcrumbLabel != null)
        {
            // The extra label has no link.
            breadcrumbsTemp.add(new LinkBean("", breadcrumbLabel));
        }

        // The sidebar selection is set here so it marks the folder listing whenever breadcrumbs
        // are built.
        userInfoBean.setSideBarSelected("/getfolderitems.do");
        // The breadcrumbs are exposed to the page as a request attribute.
        request.setAttribute("breadcrumbs", breadcrumbsTemp);
    }

    /**
     * Folder view depends only on the licensed options; the locale argument is not read.
     */
    private boolean isFolderViewSupported(Locale locale){

        ArrayList vetoStatus= LicenseManager.getSupportedOptions();

        // if the vetoStatus has no items then the folderview has to be vetoed.
        if(vetoStatus.size()== 0)
        {
            // With no licensed options, folder view is disabled.
            return false;
        }
        else if(vetoStatus.size()==1)
        {
            // The single-option check passes null and false to the licence manager.
            if(LicenseManager.isSVAllowed(null, false))
            {
                return false;
            }

            return true;
        }

        // Two or more licensed options allow folder view.
        return true;
    }
}
