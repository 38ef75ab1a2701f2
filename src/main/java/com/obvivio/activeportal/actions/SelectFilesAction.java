/*
 * Handles a file search request as a Struts action: after the inherited commonActionOperations
 * checks, it syncs the listing filter between request parameters, the session's UserInfoBean and
 * the form, then builds a name pattern plus file-type conditions and runs them through
 * SelectFilesAdapter. The session bean is the shared state: populateFilterForm writes the filter
 * there first, and searchFiles then reads the current folder, latest-version and recursion
 * settings from it, while the type conditions come from the form's show flags. Results go to the
 * inherited categorizeFiles, and any MessageItem returned picks the forward.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.forms.GeneralFilterActionForm;
import com.obvivio.activeportal.forms.SearchFilesActionForm;
import com.obvivio.activeportal.idapiadapter.SelectFilesAdapter;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.FileTypes;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.ArrayOfFileCondition;
import com.obvivio.schemas.FileCondition;
import com.obvivio.schemas.FileField;
import com.obvivio.schemas.FileSearch;
import com.obvivio.schemas.SelectFilesResponse;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class SelectFilesAction extends AcGetFolderItemsAction
{
	@Override
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response  )throws IOException, ServletException
	{
        // The bean wraps this request for the parameter, session and adapter calls below, and is
        // released on each exit path.
        AcRequestHandlerBean requestBean = new AcRequestHandlerBean();

        requestBean.setRequest(request);

        ActionForward forward = null;

        // A non-null value is the name of a forward to take instead of searching.
        String acRedirect = commonActionOperations(requestBean,response);

        if(acRedirect!=null)
        {
        	requestBean.release();
            return mapping.findForward(acRedirect);
        }

        // Preset so that a search returning null, or a message with key "3033", ends on the
        // success forward.
        forward = mapping.findForward("success");

        SearchFilesActionForm searchForm = (SearchFilesActionForm) form;

        searchForm.fixUTF8();

        // Must run before searchFiles, which reads the session values and form flags this call may
        // change.
        populateFilterForm(form,requestBean,response);

        MessageItem errorObj = searchFiles(request,requestBean,searchForm);

        // A message keyed "3033" keeps the success forward; any other message is routed through
        // resolveMessageTarget.
        if (errorObj != null && !errorObj.getKey().equalsIgnoreCase("3033"))
        {
            forward = mapping.findForward(this.resolveMessageTarget(request, errorObj));
        }

        requestBean.release();

        return forward;
	}


    /**
     * The filter persists in the session: applyfilter copies the request's filter fields into the
     * UserInfoBean, resetFilter restores defaults, and otherwise the stored values stay. Either
     * way the form is then filled from the session. When both flags are set, apply wins because it
     * is tested first.
     */
    private void populateFilterForm(ActionForm form, AcRequestHandlerBean requestBean,HttpServletResponse response)
    {

        if (form != null)
        {
            GeneralFilterActionForm filter = (GeneralFilterActionForm) form;

            UserInfoBean userInfoBean = requestBean.getUserInfoBeanFromSession();

            boolean isApplyFilter = StaticFuncs.getBoolean(requestBean.getParameterFromHttpRequest("applyfilter", "false"),false);

            boolean isResetFilter = StaticFuncs.getBoolean(requestBean.getParameterFromHttpRequest("resetFilter", "false"),false);

            if (isApplyFilter)
            {
                userInfoBean.setFilter(requestBean.getParameterFromHttpRequest("filter", ""));
                userInfoBean.setShowdocuments(requestBean.getParameterFromHttpRequest("showdocuments", "false"));
                userInfoBean.setShowexecutables(requestBean.getParameterFromHttpRequest("showexecutables", "false"));
                userInfoBean.setShowfolders(requestBean.getParameterFromHttpRequest("showfolders", "false"));
                userInfoBean.setOnlylatest(requestBean.getParameterFromHttpRequest("onlylatest", "false"));
                userInfoBean.setRecursive(requestBean.getParameterFromHttpRequest("recursive", "false"));
            }
            else if (isResetFilter)
            {
                // Reset defaults show every type, with an empty name filter, no latest-only and no
                // recursion.
                userInfoBean.setFilter("");
                userInfoBean.setShowdocuments("true");
                userInfoBean.setShowexecutables("true");
                userInfoBean.setShowfolders("true");
                userInfoBean.setOnlylatest("false");
                userInfoBean.setRecursive("false");
            }

            // The second getBoolean argument repeats each flag's reset default.
            filter.setFilter(userInfoBean.getFilter());
            filter.setRecursive(StaticFuncs.getBoolean(userInfoBean.isRecursive(), false));
            filter.setOnlyLatest(StaticFuncs.getBoolean(userInfoBean.getOnlylatest(), false));
            filter.setShowDocuments(StaticFuncs.getBoolean(userInfoBean.getShowdocuments(), true));
            filter.setShowExecutables(StaticFuncs.getBoolean(userInfoBean.getShowexecutables(), true));
            filter.setShowFolders(StaticFuncs.getBoolean(userInfoBean.getShowfolders(), true));

            // These two reflect only this request's parameters, not the session.
            filter.setApplyFilter(isApplyFilter);
            filter.setResetFilter(isResetFilter);

            filter.setFilterEnabled(userInfoBean.isShowFilters());

        }

    }

    /**
     * Returns null when the search is skipped, a permission error when the search feature is off,
     * the adapter's error when the call gives no response, or else whatever categorizeFiles
     * returns.
     */
    private MessageItem searchFiles(HttpServletRequest request, AcRequestHandlerBean requestBean, SearchFilesActionForm searchForm)
    {
        UserInfoBean userInfoBean = requestBean.getUserInfoBeanFromSession();

        String filename = "*";

        FileTypes fileTypes  = (FileTypes) request.getAttribute("fileTypeList");

        // Checked before breadcrumbs or any search work, so a denied user gets only the error.
        if (!userInfoBean.getFeatureOptionsBean().isSearchFeature())
        {
            MessageItem errorItem = new MessageItem("errors.functionality.permissiondenied");
            errorItem.addArgument("Search");
            return errorItem;
        }

        String breadcrumbLabel = this.getResources(requestBean.getRequest()).getMessage(userInfoBean.getLocale(),"search.breadcrumb.label");

        setBreadcrumbs(userInfoBean, requestBean.getRequest(), userInfoBean.getCurrentfolder(),breadcrumbLabel);

        Vector fileTypeSearchNames = new Vector();

        boolean isApplyFilter = StaticFuncs.getBoolean(requestBean.getParameterFromHttpRequest("applyfilter", "false"),false);

        if (searchForm != null)
        {
            // The typed text counts only on a request that applies the filter; otherwise, or when
            // it is blank, every name matches.
            filename = searchForm.getFilter();

            if (!isApplyFilter || "".equals(filename.trim()))
            {
                filename = "*";
            }

            // Names are matched by prefix: "sales" becomes "sales*", while "rep*" is left as is.
            if (!filename.endsWith("*"))
                filename = filename + "*";

            fileTypeSearchNames = buildFileTypeFilters(searchForm, fileTypes);

            // With every type hidden nothing can match, so no search is made.
            if (fileTypeSearchNames == null)
                return null;
        }

        if (filename != null && filename.trim().length() > 0)
        {
            SelectFilesAdapter adapter = new SelectFilesAdapter();

            adapter.setParameterHandler(requestBean);

            adapter.setWorkingFolderName(userInfoBean.getCurrentfolder());

            // Boolean.valueOf on the session strings yields true only for "true" in any letter
            // case; null or any other text yields false.
            adapter.setLatestVersionOnly(Boolean.valueOf(userInfoBean.getOnlylatest()));

            adapter.setRecursive(Boolean.valueOf(userInfoBean.isRecursive()));

            FileSearch fileSearch = adapter.getSearch();

            fileTypeSearchNames.addElement("!icd");
            fileTypeSearchNames.addElement("!dcd");

            // Slot 0 holds the name pattern and each type entry takes the next slot, so n entries
            // give an array of n+1; entries "!icd" and "Directory" give Name=pattern,
            // FileType=!icd, FileType=Directory.
            FileCondition[] conditionList = new FileCondition[fileTypeSearchNames.size()+1];

            conditionList[0]= new FileCondition();
            conditionList[0].setField(FileField.Name);
            conditionList[0].setMatch(filename);

            Enumeration fileTypeSearchNamesEnum = fileTypeSearchNames.elements();

            int i = 1;

            // i runs from 1 up to the Vector's size, so the loop fills exactly the slots after the
            // name condition.
            while(fileTypeSearchNamesEnum.hasMoreElements())
            {
            	conditionList[ i ]=new FileCondition();
                conditionList[ i ].setField(FileField.FileType);
            	conditionList[ i ].setMatch((String)fileTypeSearchNamesEnum.nextElement());

            	i++;
            }

            ArrayOfFileCondition conditionArray = new ArrayOfFileCondition();;
            conditionArray.setFileCondition(conditionList);

            fileSearch.setConditionArray(conditionArray);

            SelectFilesResponse selectFilesResponse = (SelectFilesResponse)adapter.execute();

            // A null response means the adapter call failed, and its error object is returned in
            // place of results.
            if (selectFilesResponse == null)
            {
                return adapter.getErrorObj();
            }

            MessageItem messageItem = categorizeFiles(searchForm, selectFilesResponse.getItemList(), requestBean);

            requestBean.release();

            adapter = null;

            return messageItem;

        }

        return null;
    }

    /**
     * Turns the three show flags into FileType match strings: a leading "!" excludes a type, and
     * an entry without it names the types to keep. Documents have no type list of their own; they
     * are whatever is neither Directory nor an executable type, so hiding them is done by keeping
     * only the other groups. Returns null when all three flags are off.
     */
    private Vector<String> buildFileTypeFilters(GeneralFilterActionForm filter, FileTypes fileTypes)
    {
        Vector fileTypeSearchNames = new Vector();
        // file types that are always excluded
        fileTypeSearchNames.addElement("!icd");
        fileTypeSearchNames.addElement("!dcd");

        if (filter != null)
        {
            if (!filter.isShowDocuments() && !filter.isShowExecutables() && !filter.isShowFolders())
            {
                return null;
            }
            else if (filter.isShowDocuments() && filter.isShowExecutables() && filter.isShowFolders())
            {
                // all types shown: no further conditions
            }
            else
            {
                // not all files should be shown
                if (filter.isShowFolders())
                {
                	// folders shown
                    if (filter.isShowDocuments())
                    {
                    	// Folders and documents shown, executables hidden: each executable type
                    	// gets its own exclusion entry.
                    	Vector vector = fileTypes.getExecutableTypeNamesList();

                        Enumeration executableEnum=vector.elements();

                        while(executableEnum.hasMoreElements())
                    		fileTypeSearchNames.addElement("!" + (String) executableEnum.nextElement());
                    }
                    else
                    {
                        // don't show documents
                        if (filter.isShowExecutables())
                        {
                            // Only folders and executables shown: one entry naming Directory
                            // followed by the executable type names.
                            fileTypeSearchNames.addElement(
                                "Directory"
                                    + ", "
                                    + fileTypes.getExecutableTypeNames());
                        }
                        else
                        {
                            fileTypeSearchNames.addElement("Directory");
                        }
                    }
                }
                else
                {
                    // don't show folders
                    if (filter.isShowDocuments() && filter.isShowExecutables())
                    {
                        // Documents and executables shown: a single exclusion of Directory
                        // suffices.
                        fileTypeSearchNames.addElement("!Directory");
                    }
                    else if (filter.isShowDocuments())
                    {
                        fileTypeSearchNames.addElement("!Directory");

                        Vector vector = fileTypes.getExecutableTypeNamesList();

                        Enumeration executableEnum=vector.elements();
                        while(executableEnum.hasMoreElements())
                            fileTypeSearchNames.addElement("!" + (String) executableEnum.nextElement());
                    }
                    else if (filter.isShowExecutables())
                    {
                        // Only executables shown: one entry with the executable type names.
                        // Documents and executables both off cannot reach here, since the all-off
                        // case returned null above.
                        fileTypeSearchNames.addElement(fileTypes.getExecutableTypeNames());
                    }
                }
            }
        }

        // Always starts with the two fixed exclusions, followed by whatever the show flags added.
        return fileTypeSearchNames;
    }

}
