/*
 * Runs a multi-tab query builder in a Struts web portal. Each request to execute either cancels,
 * moves between tabs, or loads a query definition into a CreateQueryBean kept in the session. It
 * then copies the posted tab's form fields into that bean and copies the bean's values for the
 * next tab back into the form. Save, run and submit paths call server adapters that read file
 * details, create the query file, execute the query or submit a job, and they report back through
 * popup or redirect scripts placed in request attributes. A thread-local request lets the label
 * and error helpers reach message resources without being passed the request.
 */
package com.obvivio.activeportal.actions;

import com.obvivio.activeportal.beans.CreateQueryBean;
import com.obvivio.activeportal.beans.TableParameterListBean;
import com.obvivio.activeportal.beans.UserInfoBean;
import com.obvivio.activeportal.control.HtmlTree;
import com.obvivio.activeportal.control.HtmlTreeNode;
import com.obvivio.activeportal.control.ILabelProvider;
import com.obvivio.activeportal.forms.QueryActionForm;
import com.obvivio.activeportal.idapiadapter.AcCreateQueryAdapter;
import com.obvivio.activeportal.idapiadapter.AcExecuteQueryAdapter;
import com.obvivio.activeportal.idapiadapter.AcGetQueryAdapter;
import com.obvivio.activeportal.idapiadapter.AcSubmitQueryAdapter;
import com.obvivio.activeportal.idapiadapter.AcUpdateJobSchedulesAdapter;
import com.obvivio.activeportal.idapiadapter.AcUpdateScheduledQueryAdapter;
import com.obvivio.activeportal.idapiadapter.IPortalGetFileDetailsAdapter2;
import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.schemas.ArrayOfFilterCriteria;
import com.obvivio.schemas.ColumnDefinition;
import com.obvivio.schemas.DataType;
import com.obvivio.schemas.File;
import com.obvivio.schemas.FilterCriteria;
import com.obvivio.schemas.JobProperties;
import com.obvivio.schemas.JobScheduleCondition;
import com.obvivio.schemas.JobScheduleField;
import com.obvivio.schemas.JobScheduleSearch;
import com.obvivio.schemas.NewFile;
import com.obvivio.schemas.Query;
import com.obvivio.schemas.SupportedQueryFeatures;

import java.io.IOException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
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
 * Struts action that handles the create, edit, run and submit query pages. It also acts as the
 * label provider for the groups tree, so the tree calls back into getLabel while it renders.
 */
public class AcCreateQueryAction extends AcJobAction implements ILabelProvider
{
	/**
	 * Tab identifiers exchanged with the form through loadTab and saveTab. saveFormToBean and
	 * loadBeanIntoForm also recognise "schedule", "groups", "summary" and "run.finish", which are
	 * not in this list.
	 */
	public static final String TABNAME_CONTENT = "content";
	public static final String TABNAME_SORTING = "sorting";
	public static final String TABNAME_FILTERS = "filters";
	public static final String TABNAME_FINISH = "finish";
	
	/**
	 * Fixed tab order used by indexOfTab and goToFinishTab. Back and next navigation uses the
	 * bean's displayed tabs instead, so it can skip tabs that this list contains.
	 */
	private static final String[] tabNames = {TABNAME_CONTENT, TABNAME_SORTING, TABNAME_FILTERS, TABNAME_FINISH };
	
	/**
	 * Session attribute that holds the CreateQueryBean between requests. Cancel removes it, and
	 * loadQueryIntoSession replaces it whenever a different source is requested.
	 */
	public static final String CREATEQUERYBEAN_KEY = "createQueryBean";
	
	/**
	 * Set at the start of execute so that checkMissingSource and getLabel, which take no request
	 * argument, can call getResources. Those two methods therefore only work on a thread where
	 * execute has already stored a request.
	 */
	protected static final ThreadLocal<HttpServletRequest> currentRequest = new ThreadLocal<HttpServletRequest>();
	
	  /**
	   * In MessageFormat a doubled single quote produces one literal quote, so {0}, {1} and {4}
	   * come out as quoted JavaScript strings while width and height stay bare numbers. For
	   * example, the arguments ("/a", "w", "280", "111", "resizable=yes") produce
	   * openPopupWindow('/a','w',280,111,'resizable=yes').
	   */
	  private static final MessageFormat popupFormat = new MessageFormat(
	  "\n<SCRIPT>\n\topenPopupWindow(''{0}'',''{1}'',{2},{3},''{4}'')</SCRIPT>\n"
	  );
	
	  /**
	   * This method is called by the Struts framework to process a
	   * request for the create, edit, run or submit query pages.
	   * @param mapping
	   * @param form
	   * @param request
	   * @param response
	   * @return Forward
	   * @throws IOException
	   * @throws ServletException
	   */
	  public ActionForward execute(ActionMapping mapping,
	  ActionForm form,
	  HttpServletRequest request,
	  HttpServletResponse response)
	  throws IOException, ServletException
	  {
	    // Stored first so that every later helper in this request, including the tree label
	    // callbacks during rendering, sees the current request.
	    currentRequest.set(request);
	    AcRequestHandlerBean rbean = new AcRequestHandlerBean();
	    rbean.setRequest(request);
	    String ds = null;
	    MessageItem msgItm = null;
	    // A non-null code means the shared pre-processing has already chosen a forward, for
	    // example because the user is not logged in, so the page logic is skipped. The request
	    // bean is released on this path and on every other return path.
	    String returnCode = commonActionOperations(rbean,response);
	    if(returnCode != null){
	    	rbean.release();
	        return (mapping.findForward(returnCode));
	    }
	    HttpSession session = request.getSession();
	    UserInfoBean userInfoBeanFromSession = rbean.getUserInfoBeanFromSession();
	    QueryActionForm queryForm = (QueryActionForm)form;
	    CreateQueryBean createQueryBean
	    = (CreateQueryBean)session.getAttribute(AcCreateQueryAction.CREATEQUERYBEAN_KEY);
	    // The notification option follows the user's feature options unless the application-type
	    // check below overrides it.
	    queryForm.setNotificationSupported(
	    userInfoBeanFromSession.getFeatureOptionsBean().isSelfNotificationWithAttachmentSubfeature());
	    
	        // notification is always supported for this application type
	        if(com.obvivio.reportcast.utils.StaticFuncs.getApplicationType() == 1)
	           queryForm.setNotificationSupported(true);
	    	    
	    
	    // Either the run button or the preview button means execute. The confirmation logic
	    // further down can still hold the run back, and a continueExecute flag can force it on.
	    boolean isGoingToExecuteQuery =
	         (  (null != rbean.getParameterFromHttpRequest("run", null)) 
	             || (null !=  rbean.getParameterFromHttpRequest("preview", null))
	         ) 
	      ?  true : false;
	    
	    
	   //Handle "Cancel" operation. If canceling the page then send 'cancel' message back
	   if(null != rbean.getParameterFromHttpRequest("cancel",null) ){
	      // Dropping the bean makes the next visit reload the query from its source instead of
	      // resuming the edits left behind.
	      session.removeAttribute(CREATEQUERYBEAN_KEY);
	      rbean.release();
	      return (mapping.findForward("cancel"));	
	   }
	   
	   // Tab navigation is only possible once a bean exists, because the list of displayed tabs
	   // comes from the bean. On a first visit no bean is present, so loadTab stays as the form
	   // posted it.
	   if (null != createQueryBean)
	   {
		   if(null != rbean.getParameterFromHttpRequest("back", null))
	      {
	      	moveToPreviousTab( queryForm, createQueryBean.getDisplayedTabs() );
	      }
	      else if( null != rbean.getParameterFromHttpRequest("next", null) )
	      {
		    	moveToNextTab(queryForm,createQueryBean.getDisplayedTabs());
	      }
	      else if( null != rbean.getParameterFromHttpRequest("finish", null) )
	      {
	      	goToFinishTab(queryForm);
	      }
	    }
	    
	    queryForm.fixUTF8();
	    // Request parameters override the data source name and id on the form. The fallback below
	    // covers the case where both are still blank after that.
	    loadExecutableParameters(queryForm,rbean,createQueryBean);
	    String ds_name = queryForm.getDataSourceName();
	    String ds_id   = queryForm.getDataSourceId();
	    
	    
	    // Both the name and the id are blank, so the raw __executableName parameter is used as the
	    // name. It can still be null, which checkMissingSource then reports.
	    if( ((null == ds_name) || (ds_name.trim().length() == 0)) && ((null == ds_id) || (ds_id.trim().length() == 0)))
	    {
	        ds_name = rbean.getParameterFromHttpRequest("__executableName", null);
        }
	    // A source that the session bean does not hold drops the bean, so the query is loaded
	    // again from that source below.
	    boolean isNoNeedToUpdateCreateQueryBean = AcCreateQueryAction.isSourceMissing(ds_name,ds_id,createQueryBean,false);
	    if (isNoNeedToUpdateCreateQueryBean)
	    {
	    	createQueryBean = null;
		    }
	    // Reports an error only when there is no bean and no name or id at all. A blank but
	    // non-null name still goes on to loadQueryIntoSession.
	    msgItm = checkMissingSource(createQueryBean, ds_name, ds_id);
	    if( msgItm != null){
	    	request.setAttribute("__ERROR__MESSAGE", msgItm);
	    	rbean.release();
	        return (mapping.findForward("error"));	
	    }
	    
	    if(null == createQueryBean)
	    {
	        // Load a query as a bean into the session		
	    	msgItm = loadQueryIntoSession(session,rbean,ds_name,ds_id,ds,false,false);
	    	if(null != msgItm){
	    		request.setAttribute("__ERROR__MESSAGE", msgItm);
	    		// On a load failure the error page is pointed at close.jsp, so dismissing the
	    		// error closes the query window.
	    		msgItm.setRedirectURL(request.getContextPath() +
	    				"/iportal/activePortal/private/query/close.jsp");
	    		rbean.release();
	    		return mapping.findForward("error");
	        }
	    	
	        createQueryBean
	        = (CreateQueryBean)session.getAttribute(AcCreateQueryAction.CREATEQUERYBEAN_KEY);
	        queryForm.setOtherFolder(createQueryBean.getOtherFolder());
	        queryForm.setLocationButton(createQueryBean.getLocationButton());
	        if(null == createQueryBean)
	        {
	            rbean.release();
	            throw new ServletException("GetQuery failed "+ds_name);
	        }
	        // The new-window choice is taken from the form only when a bean is freshly loaded.
	        // Later posts keep the value already stored in the bean.
	        createQueryBean.setViewInNewWindow(queryForm.getViewInNewWindow());
	    }
	    
	    request.setAttribute("columnFilters", createQueryBean.getColumnFilters());
	    request.setAttribute("queryForm",form);
	    // The title key depends on the bean's mode and file type. The locale comes from the
	    // session user, not from the request headers.
	    setPageTitle(request,createQueryBean,userInfoBeanFromSession.getLocale());
	    //prevent saving multiple records
	    if(  isTokenValid(request) ){
	    	//update the createQueryBean using form values
	        msgItm = saveFormToBean(queryForm,createQueryBean,rbean);
	        if(msgItm == null)
	        {
	        	saveToken(request);	
	        }
	    }else{
	    	saveToken(request);	
	    }
	    
	    // Either the save button or a form flag of "true" in queryOverwrite triggers a save.
	    // loadBeanIntoForm clears that flag each time the finish tab is shown, so a forced save
	    // only applies to the post that sets it.
	    boolean isSaving = (null != rbean.getParameterFromHttpRequest("save", null)) ? true : false;
	    boolean isForcedSave 
	    = ("true".equalsIgnoreCase(queryForm.getQueryOverwrite()))
	    ? true : false;
	    if( isForcedSave)
	    	isSaving = true;
	    
	    if( isSaving || isForcedSave )
	    {
	    	// a query with no detail columns can't be saved
	    	msgItm = noDetailError(createQueryBean);
	    	if( msgItm == null )
	    	{
		       String name = createQueryBean.getSaveName();
		       // Sizes the popup from the save name. For a 10-character name the width is
		       // 200+80=280 and the height is 90+0.866*sqrt(10)*8, about 111.9, truncated to 111.
		       // For a 60-character name the width of 680 is capped at 640.
		       double nameLen = Math.sqrt((double)name.length());
		       int width = 200 + (name.length() * 8);
		       if (width > 640) width = 640;
		       int height = (int)(90.0 + 0.866 * nameLen * 8);
		       // Math.abs(Integer.MIN_VALUE) stays negative, so that hash is mapped to MAX_VALUE
		       // first. The window name then never contains a minus sign, and the same session
		       // always reuses the same popup window.
		       int hash = request.getSession().getId().hashCode();
		       if(hash == Integer.MIN_VALUE) 
		       {
		            hash = Integer.MAX_VALUE;
		       }
		       ds = "AcConfirmationForJSP" + String.valueOf(java.lang.Math.abs(hash));
		       if (!isForcedSave)
		       {
			       // Only a non-forced save checks whether a file with this name already exists. A
			       // file that exists diverts the request to the overwrite prompt instead of
			       // writing.
			       File fd = getFileDetails(name,rbean);
			       if(fd != null)
			       {
			            // Show the prompt page
			            String permission = fd.getUserPermissions().toLowerCase();
			            // A permission string with no "w" after lowercasing means the user cannot
			            // overwrite, and the prompt page reads this flag from the bean.
			            if (permission.indexOf("w") == -1) 
			            {
			            	createQueryBean.setWritable(false);
			            } 
			            else 
			            {
			            	createQueryBean.setWritable(true);
			            }
			            String url 
			            = buildForwardUrl(mapping, request, response, "overwritePrompt",
			                               userInfoBeanFromSession.getMultivolumeParameter());
			            openPopupWindow(request, url, ds,
			                             String.valueOf(width),
			                             String.valueOf(height),
			                             "resizable=yes,scrollbars=yes,menubar=no"
			            );
			            // The actual write is left to a later post in which queryOverwrite is
			            // true.
			            isSaving = false;
			       }
		       }
		       
		       if( isSaving )
		       {
			       // On failure the user stays on the input page with the error shown. On success
			       // the confirmation page opens in the same popup window name that the overwrite
			       // prompt uses.
			       msgItm = saveQueryFile(createQueryBean,rbean);
			       if( null != msgItm )
			       {
			           request.setAttribute("__ERROR__MESSAGE", msgItm);
			           msgItm.setStayInThisPage(true);
			           rbean.release();
			           return new ActionForward(mapping.getInput());
			       }
			       String confirmPage = buildForwardUrl(mapping, 
			             request, 
			             response, 
			             "confirmation", 
			             userInfoBeanFromSession.getMultivolumeParameter());
			       
			       
			       openPopupWindow(request, confirmPage, ds,
			                        String.valueOf(width),
			                        String.valueOf(height),
			                        "resizable=yes,scrollbars=yes,menubar=no");
		       }
	    	}
	    }
	    
	    boolean askConfirmation = true;
	    String continueExecute = rbean.getParameterFromHttpRequest("continueExecute",null);
	    // Only "true" in any letter case counts. It marks a post where the user has already
	    // confirmed, so execution is both forced and allowed without a further prompt.
	    if( continueExecute != null && (continueExecute.equalsIgnoreCase("true")))
	    {
	    	askConfirmation = false;
	    	isGoingToExecuteQuery = true;
	    }
	    // askConfirmation stays true only for XLS or EANALYSIS output with suppressed detail rows.
	    // Only that case asks the user for confirmation before running.
	    if(askConfirmation )
	    {
	    	// confirmation is only needed for suppressed detail rows in XLS or EANALYSIS output
	    	if( !createQueryBean.getQuery().getSuppressDetailRows()
	            ||
	            (!createQueryBean.getQuery().getOutputFormat().equalsIgnoreCase("XLS") &&
	            !createQueryBean.getQuery().getOutputFormat().equalsIgnoreCase("EANALYSIS"))
	    	  ) 
	    	{
	    		askConfirmation = false;
	    	}
	    }
	    if( isGoingToExecuteQuery && askConfirmation )
	    {
	    	// The run is cancelled for this request and the page shows a client-side confirmation
	    	// instead. It proceeds only on a later post that carries continueExecute=true.
	    	request.setAttribute("javaScriptCommands", "<SCRIPT>confirmContinue();</SCRIPT>");
	    	isGoingToExecuteQuery = false;
	    	
	    }
	    if (!askConfirmation && isGoingToExecuteQuery)
	    {
	    	// Resets the hidden field so that the following post asks again unless the user
	    	// confirms once more.
	    	request.setAttribute("javaScriptCommands","<SCRIPT> theForm.continueExecute.value=\"false\";</SCRIPT>");
	    }
	    // Date filters are checked only when the finish tab is about to load and no earlier error
	    // exists. An invalid date sends the user back to the filters tab to correct it.
	    if("finish".equalsIgnoreCase(queryForm.getLoadTab()) && msgItm == null){
	    	msgItm = validateDateFilters(createQueryBean,userInfoBeanFromSession);
	    	if(msgItm != null){
	    		queryForm.setLoadTab(TABNAME_FILTERS);		
	    	}	
	    }
	    if( isGoingToExecuteQuery && (null == msgItm) )	
	    {
	        // Run the report.
	    	validateParameters(rbean,createQueryBean.getParameterDefinitions(),createQueryBean.getParameters());
	    	msgItm = noDetailError(createQueryBean);
	    	if( null == msgItm)
	    	{
	    		boolean isSelectedPresent = (createQueryBean.getSelectedColumns().size() > 0);
	    		if( isSelectedPresent )
	    		{	
	    			// runToTemp is true here, so the preview output is never saved as a document,
	    			// whatever the bean's document-save setting.
	    			msgItm = runQueryAndShow(request,response,createQueryBean,rbean, true);
	    		}
	    	}
	    }
	    
	    // Clears the add-new sort and filter fields. Otherwise the next post would add the same
	    // column again, because saveFormToBean adds one whenever these fields are non-blank.
	    queryForm.setSortNewColumn("");
	    queryForm.setFilterNewColumn("");
	    
	    loadBeanIntoForm(queryForm,createQueryBean,request,userInfoBeanFromSession);
	    // The tab being rendered becomes the tab that the next post saves, which is how
	    // saveFormToBean knows which fields the form carries.
	    queryForm.setSaveTab(queryForm.getLoadTab());
	    
	    if(null != msgItm){
	    	request.setAttribute("__ERROR__MESSAGE", msgItm);
	    	msgItm.setStayInThisPage(true);
	    	rbean.release();
		    return new ActionForward(mapping.getInput());
	    }
	    rbean.release();
	    return (mapping.findForward("success"));
	  }
	  
	  /**
	   * Returns the "query.create.noDetail" message when the bean offers no columns to group,
	   * including when that list is null. Otherwise it returns null. Both saving and running are
	   * blocked when this returns a message.
	   */
	  public MessageItem noDetailError(CreateQueryBean queryBean)
	  {
		  MessageItem msgItem = null;
		  Vector list = queryBean.getColumnsAvailableToGroup();
		 
		  if( (list == null) || (list.size() == 0) )
		  {
			  msgItem = new MessageItem();
			  msgItem.setKey("query.create.noDetail");
			  return msgItem;
		  }
		  return msgItem;
	  }
	  
	  
	  /**
	   * Builds an absolute URL from a named forward. The multivolume parameter is added only when
	   * it is non-empty, and encodeURL may add the session id when cookies are not in use.
	   */
	  public static String buildForwardUrl(ActionMapping mapping,
	  HttpServletRequest request,
	  HttpServletResponse response,
	  String forwardName,
	  String multiVolumeParameter)
	  {
	    ActionForward forward = mapping.findForward(forwardName);
	    String forwardUrl = request.getContextPath() + forward.getPath();
	    if(null != multiVolumeParameter && 0 < multiVolumeParameter.length() )
	    {
	        forwardUrl = StaticFuncs.appendRequiredDataToBasePath(forwardUrl) 
	                    + multiVolumeParameter;
	    }
	    forwardUrl = response.encodeURL(forwardUrl);
	    return forwardUrl;
	  }
	  
	  /**
	   * Checks whether a data source name or id was supplied that the bean does not hold (any, with forceReset).
	   * @param dataSourceName
	   * @param dataSourceId
	   * @param bean
	   * @param forceReset
	   * @return true if a name (else an id) is present and the bean is missing, is to be reset or holds another source.
	   */
	  public static boolean isSourceMissing(String dataSourceName,String dataSourceId,CreateQueryBean bean, boolean forceReset)
	  {
		  if ((null == dataSourceName) && (null == dataSourceId))
			  return false;
		  // The name takes precedence over the id. For example, name "a.dov" against a bean
		  // holding "b.dov" gives true, a null name with id "42" compares only the id, and any
		  // supplied source with a null bean gives true.
		  return (null == bean) || forceReset || ((null != dataSourceName) ? !dataSourceName.equals(bean.getDataSourceName())
				  : !dataSourceId.equals(bean.getDataSourceID()));
	  }
	  
	  /**
	   * Build the correct query adapter and run a query, directly to the viewer page.
	   * @param request
	   * @param response
	   * @param bean
	   * @param rBean
	   * @param runToTemp
	   * @return null if success, error message if not
	   */
	  public MessageItem runQueryAndShow(HttpServletRequest request,
	  HttpServletResponse response,
	  CreateQueryBean bean,
	  AcRequestHandlerBean rBean,
	  boolean runToTemp)
	  {
	    // The adapter has already executed by the time it is returned. An error object means the
	    // call failed before a status existed, while a "failed" status carries a server error
	    // description.
	    AcExecuteQueryAdapter executeQueryAdapter = createExecuteQueryAdapter(bean,rBean,runToTemp);
	    MessageItem msgItm = executeQueryAdapter.getErrorObj();
	    if(null == msgItm)
	    {
			String status = executeQueryAdapter.getStatus();
			if ("failed".equalsIgnoreCase(status)){
				msgItm = new MessageItem();
				msgItm.setKey("EXECUTE_REPORT_FAILED");
				msgItm.setMessage(executeQueryAdapter.getErrorDescription());
			} 
			else 
			{
		        // XLS is renamed before the location is chosen. As a result, XLS and PDF both go
		        // to GetReportData with a menubar, EANALYSIS goes to DownloadSearchResult with
		        // format "analysis", DHTML goes to the viewer frameset, and any other format goes
		        // to ViewPage.
		        String format = bean.getOutputFormat();
		        if( "XLS".equalsIgnoreCase(format) )
		        {
		        	format = "ExcelDataDump";
		        }
		        StringBuffer sbuf = new StringBuffer();
		        String openViewer = "true";
		        StringBuffer openFeatures = new StringBuffer();
		        openFeatures.append("resizable=yes,scrollbars=yes");
		    
		        String location;
		        if ("EANALYSIS".equalsIgnoreCase(format))
		        {
		        	location = "/servlet/DownloadSearchResult";
		        	format="analysis";
		        }
		        else if ("ExcelDataDump".equalsIgnoreCase(format)
		        		|| "PDF".equalsIgnoreCase(format))
		        {
		        	location = "/servlet/GetReportData";
		        	openFeatures.append(",menubar=yes");
		        }
		        else if( "DHTML".equalsIgnoreCase(format) )
		        {
		        	location = "/iportal/activePortal/viewer/viewframeset.jsp";
		        	openViewer = "true";
		        }
		        else
		        {
		        	location = "/servlet/ViewPage";
		        }
		        // A pending job first opens the wait page. The real target is still passed in the
		        // location parameter, so the wait page can move on to it.
		        if("pending".equalsIgnoreCase(status))
		        {
		           sbuf.append("/iportal/activePortal/private/newrequest/waitforexecution.jsp");
		        }
		        else
		        {
		           sbuf.append(location);
		        }
		            
		        UserInfoBean uibn = rBean.getUserInfoBeanFromSession();
		        String name = bean.getQueryName();
		        // For example, "Sales" becomes "Sales.dov". When the adapter saves an output file,
		        // the document name replaces this value.
		        if( ! name.endsWith(".dov"))
		        	name += ".dov";
		        
		        
		        if(executeQueryAdapter.isSaveOutputFile())
		        {
		            name = bean.getDocumentName();
		        }                
		        // Each free-text value is URL-encoded. The object id and the boolean are appended
		        // raw.
		        sbuf.append("?id=").append(executeQueryAdapter.getObjectId())
		            .append("&connectionHandle=")
		            .append(StaticFuncs.encode(executeQueryAdapter.getConnectionHandle()))
		            .append("&format=").append(StaticFuncs.encode(format))
		            .append("&outputname=")
		            .append(StaticFuncs.encode(name))
	                .append("&saveOutput=")
	                .append(executeQueryAdapter.isSaveOutputFile())
		            .append("&iportalID=" + StaticFuncs.encode(uibn.getIportalid()))
		            .append("&location=").append(StaticFuncs.encode(location))
		            .append("&openViewer=").append(openViewer);
		        
		        //Pass the output file type on to the viewer
		        String fileType = executeQueryAdapter.getOutputFileType();
		        if(fileType != null){
		        	sbuf.append("&fileType=").append(fileType);
		        }
		        
		        if("true".equalsIgnoreCase(openViewer))
		        {
		        	// set output file id if present;
		        	if( (null != executeQueryAdapter.getExecutableFileId()) 
		        		  &&
		        		   (0 < executeQueryAdapter.getExecutableFileId().trim().length())
		                )
		        	{
		        	  sbuf.append("&__executableid=" +
		        			  // encode value for URL insertion
		                      StaticFuncs.encode(executeQueryAdapter.getExecutableFileId().trim())
		                      );
		        	}
		        	// set output file name
		            sbuf.append("&__executablename=" +
		            			// encode value for URL insertion
		                        StaticFuncs.encode(bean.getDataSourceName())
		                        );
		        }
		        
	            // add param to allow viewer to know that it is displayed in a popup window.
    	        sbuf.append("&closeX=true");
	        
    	        String multiVolumeParameter 
    	        	=  rBean.getUserInfoBeanFromSession().getMultivolumeParameter();
		        
			    if(null != multiVolumeParameter && 0 < multiVolumeParameter.trim().length() )
			    {
			        sbuf.append("&").append(multiVolumeParameter);
			    }
		        
		        String path = request.getContextPath() + sbuf.toString();
		        // A new window opens an 800x600 popup under a name derived from the session.
		        // Otherwise the page redirects itself with location.replace, and the path without
		        // the context is also exposed as forwardLocation.
		        if(bean.getViewInNewWindow())
		        {
		        	int hash = request.getSession().getId().hashCode();
		        	if(hash == Integer.MIN_VALUE) 
		        	{
		        		hash = Integer.MAX_VALUE;
		        	}
		        	// Uses a different prefix from the save popup, so a preview and a save
		        	// confirmation from the same session open in separate windows.
		        	String ds = "AcQueryPreview" + String.valueOf(java.lang.Math.abs(hash));
		        	openPopupWindow(request, path, ds,
		                             "800",
		                             "600",
		                             openFeatures.toString());
		        }
		        else
		        {
		        	request.setAttribute("javaScriptCommands",
	        		   "<Script>window.location.replace(\"" + path + "\");</Script>");
		        	request.setAttribute("forwardLocation", sbuf.toString());
		        }
			} // END OF else --- Status not failed.
	    }
	    return msgItm;
	  }
	  
	  /**
	   * The URL and window name are JavaScript-encoded, while width, height and features are
	   * inserted as given. The result is stored as the single javaScriptCommands attribute, so any
	   * later write to that attribute in the same request replaces it.
	   */
	  public static void openPopupWindow(HttpServletRequest request,
	  String url,
	  String windowName,
	  String width,
	  String height,
	  String features)
	  {
	    request.setAttribute("javaScriptCommands",
	                popupFormat.format(new Object[]
	         		   			{ StaticFuncs.jsEncode(url),
	                                StaticFuncs.jsEncode(windowName),
	                                width,
	                                height,
	                                features
	         		   			 }
	      					  )
	      );
	  }
	  
	  /**
	   * Asks the server only for UserPermissions. The returned File is null when no file with that
	   * name exists, and the save path relies on this to decide whether to prompt.
	   */
	  public File getFileDetails(String fileName, AcRequestHandlerBean rbean)
	  {
	    IPortalGetFileDetailsAdapter2 getFileDetailsAdapter = new IPortalGetFileDetailsAdapter2();
	    getFileDetailsAdapter.setParameterHandler(rbean);
	    getFileDetailsAdapter.setFileName(fileName);
	    getFileDetailsAdapter.setResultDef(new String[]{"UserPermissions"});
	    getFileDetailsAdapter.execute();
	    return getFileDetailsAdapter.getFile();
	  }
	  /**
	   * Pick the dataSource name & id from the executable request parameters.
	   * @param queryForm
	   * @param rbean
	   * @param queryBean
	   */
	  public void loadExecutableParameters(QueryActionForm queryForm, AcRequestHandlerBean rbean,CreateQueryBean queryBean)
	  {
	  	// Each setter keeps the current form value as its default. __executableFileName therefore
	  	// wins over __executableName when both are present, and a missing parameter leaves the
	  	// earlier value in place.
	  	queryForm.setDataSourceName(rbean.getParameterFromHttpRequest("__executableName", queryForm.getDataSourceName()));
	    queryForm.setDataSourceName(rbean.getParameterFromHttpRequest("__executableFileName", queryForm.getDataSourceName()));
	    queryForm.setDataSourceId(rbean.getParameterFromHttpRequest("__executableId", queryForm.getDataSourceId()));
		// only fall back to the executable name when no query bean exists yet
		if( null == queryBean)
		{
			// A plain executableName parameter is only consulted before a bean exists, so a later
			// post carrying it does not switch the source of an open query.
			queryForm.setDataSourceName(rbean.getParameterFromHttpRequest("executableName", queryForm.getDataSourceName()));
		}
	  }
	 /**
	  * Create & load the query into session . 
	  * This method assumes that either DataSourceName or DataSourceId
	  * is supplied. (OK if one is null)
	  * @param sess
	  * @param rbean
	  * @param ds
	  * @param fileId
	  * @param unused
	  * @param submitQuery
	  * @param forRunning
	  * @return null if success, error msg object if not
	  */
	  public MessageItem loadQueryIntoSession(HttpSession sess , 
							AcRequestHandlerBean rbean,
							String ds,
							String fileId,
							String unused,
							boolean submitQuery,
							boolean forRunning)
	  {
	  	MessageItem msgItm = null;
	  	String docName = ds;
	  	AcGetQueryAdapter acGetQueryAdaptor = new AcGetQueryAdapter();
	  	IPortalGetFileDetailsAdapter2 acGetFileDetailsAdaptor = new IPortalGetFileDetailsAdapter2();
	  	// The id takes priority when both are given. The same key drives both the file-details
	  	// lookup and the query lookup, so they describe the same file.
	  	if( null == fileId)
	  	{
	  		acGetQueryAdaptor.setQueryFileName(ds);
	  		acGetFileDetailsAdaptor.setFileName(ds);
	  	}
	  	else
	  	{
	  	   acGetQueryAdaptor.setQueryFileId(fileId);	
	       acGetFileDetailsAdaptor.setFileId(fileId);
	  	}
	  	
	  	acGetFileDetailsAdaptor.setParameterHandler(rbean);
	  	acGetFileDetailsAdaptor.setResultDef( new String[]{"Name","FileType","Description"} );
	  	acGetFileDetailsAdaptor.execute();
	  	// From here on the server-reported file name replaces the caller's ds. A lookup by id
	  	// therefore still produces a proper name for the bean, the title and the error message.
	  	docName = acGetFileDetailsAdaptor.getFileName();
	  	
	  	boolean isDov = isDovFile(docName);
	  	
	  	acGetQueryAdaptor.setFileType( acGetFileDetailsAdaptor.getFileType());
	  	acGetQueryAdaptor.setParameterHandler(rbean);
	  	acGetQueryAdaptor.getRequest().setGroupingEnabled(Boolean.TRUE);
	  	acGetQueryAdaptor.getRequest().setSupportedQueryFeatures(SupportedQueryFeatures.UI_Version_2);
	  	// Saved .dov queries are read from their latest version. Other source types use the
	  	// adapter's default.
	  	acGetQueryAdaptor.getRequest().setUseLatestInfoObject( isDov );
	  	acGetQueryAdaptor.execute();
	  	msgItm = acGetQueryAdaptor.getErrorObj();
	  	Query query = acGetQueryAdaptor.getQuery();
	  	// An adapter error takes precedence. A successful call that returns no query, or a query
	  	// without an available column list, is reported as "error.query.empty" with the file name.
	  	if( (null == msgItm) && ((null == query) || (null == query.getAvailableColumnList()) ) )
	  	{
	  		msgItm = new MessageItem();
	  		msgItm.setKey("error.query.empty");
	  		msgItm.addArgument(docName);
	        return msgItm;
	  	}
	  	
	  	if(null == msgItm)
	    {
	  		
	  		CreateQueryBean queryBean = new CreateQueryBean();
	  		queryBean.setForRunning(forRunning);
	        queryBean.setDataSourceName(docName);
	        queryBean.setDataSourceID(fileId);
	        queryBean.setSubmitQuery(submitQuery);
	        queryBean.setTimeZoneName(rbean.getUserInfoBeanFromSession().getTimezone().getID());
	        
	        // One table-parameter list is shared per session. It is created on first use and then
	        // reused by every query loaded afterwards.
	        TableParameterListBean tableParams = (TableParameterListBean)rbean.getRequest().getSession().getAttribute("com.obvivio.beans.parameters.table.list");
	        if(tableParams == null) {
		        tableParams = new TableParameterListBean();
		        rbean.getRequest().getSession().setAttribute("com.obvivio.beans.parameters.table.list",tableParams);
	        }
	        
	        queryBean.setQueryDefinition(query, tableParams);
	        
	        // The query, document and job names all start as the file name with its folder and
	        // extension stripped, and both locations start as the source's folder.
	        String queryName = com.obvivio.reportcast.utils.StaticFuncs.stripFolderName(
	        		com.obvivio.reportcast.utils.StaticFuncs.stripFileExtension(docName), "/");
	        queryName = queryName.trim();
	        
	     	String docLocation = com.obvivio.reportcast.utils.StaticFuncs.getFolderFromFilename(docName);
	         
	        queryBean.setQueryName(queryName);
	        queryBean.setQueryLocation(docLocation);
	        queryBean.setDocumentName(queryName);
	        queryBean.setDocumentLocation(docLocation);
	        queryBean.setJobName(queryName);
	        queryBean.setOtherFolder(docLocation);
			queryBean.setLocationButton("personalFolder");
	        // A description is copied only for .dov sources whose details were found. Other
	        // sources start with the bean's default description.
	        if ( isDov && acGetFileDetailsAdaptor.getFile() != null)
	        { 	        	  
	        	// Set Description from File Object
	        	queryBean.setQueryDescription(acGetFileDetailsAdaptor.getFile().getDescription());
	        }
	        // Replacing the session attribute discards any bean from an earlier source. execute
	        // reads the new bean back from this key.
	        sess.setAttribute(CREATEQUERYBEAN_KEY, queryBean);
	    }
	    return msgItm;
	  }
	  public boolean isDoxFile(String ds)
	  {
	    return ( (null != ds) &&  (ds.toLowerCase().endsWith(".dox")) );
	  }
	  
	  public boolean isDovFile(String ds)
	  {
	    return ((null != ds) && (ds.toLowerCase().endsWith(".dov")));
	  }
	  
	  public MessageItem saveQueryFile(CreateQueryBean bean,
										AcRequestHandlerBean rbean)
	  {
	  	// The id of any existing file with the save name is looked up before the create call.
	  	// After the save, schedules that point at that old file can be moved to the new one.
	  	String fileName = bean.getSaveName();
	  	String fileId = getFileId(fileName,rbean);
	  	
	  	AcCreateQueryAdapter acCreateQueryAdaptor = new AcCreateQueryAdapter();
	  	acCreateQueryAdaptor.setParameterHandler(rbean);
	  	String dataSource = bean.getDataSourceName();
	  	// The new query is based on the data source and takes its file type from the source's
	  	// extension, for example a ".dov" source.
	  	String fileType = com.obvivio.reportcast.utils.StaticFuncs.getFileExtension(dataSource);
	  	acCreateQueryAdaptor.setBasedOnFileName(dataSource);
	  	acCreateQueryAdaptor.setFileType(fileType);
	  	
	  	Query query = bean.getUpdatedQuery(rbean);
	  	acCreateQueryAdaptor.setQuery(query);
	  	acCreateQueryAdaptor.setCopyFromLatestVersion(Boolean.TRUE);
	  	NewFile queryFile = bean.getQueryFile();
	  	queryFile.setName(fileName);
	  	acCreateQueryAdaptor.setQueryFile(queryFile);
	  	acCreateQueryAdaptor.execute();
	  	MessageItem msgItm = acCreateQueryAdaptor.getErrorObj();
	  	
	  	// Schedules are re-pointed only after a successful create that returned a file.
	  	// updateScheduleParameterFile does nothing when there was no earlier file.
	  	if ((msgItm == null) && (acCreateQueryAdaptor.getQueryFile() != null) )
	  	{
		  	String newFileId = acCreateQueryAdaptor.getQueryFile().getId();
		  	updateScheduleParameterFile(fileId,newFileId,rbean);
	  	}
	  	return msgItm;
	  }
/**
 * Updates the all parameter references for existing DOV files to the new DOV file 
 * on saveAs operation
 * @param oldQueryFileId
 * @param newQueryFileId
 * @param rbean 
 */
	 public void updateScheduleParameterFile(String oldQueryFileId, String newQueryFileId, AcRequestHandlerBean rbean)
	 {
		 // A blank or missing id on either side skips the update, so saving under a brand-new name
		 // leaves all job schedules untouched.
		 if (oldQueryFileId == null || oldQueryFileId.trim().length() <= 0)
		 {
			 return;
		 }
		 if (newQueryFileId == null || newQueryFileId.trim().length() <= 0)
		 {
			 return;
		 }
		 AcUpdateJobSchedulesAdapter execUpdateJobSchedulesAdaptor = new AcUpdateJobSchedulesAdapter();
		 execUpdateJobSchedulesAdaptor.setParameterHandler(rbean);
		 // Every job schedule whose parameter file id equals the old id gets the new id. The
		 // single condition is the only filter on which jobs are changed.
		 JobProperties job = new JobProperties();
		 job.setParameterFileId(newQueryFileId);
		 execUpdateJobSchedulesAdaptor.setAttributes(job);
		 JobScheduleCondition jsc = new JobScheduleCondition();
		 jsc.setField(JobScheduleField.ParameterFileId);
		 jsc.setMatch(oldQueryFileId);
		 JobScheduleSearch jobs = new JobScheduleSearch();
		 jobs.setCondition(jsc);
		 execUpdateJobSchedulesAdaptor.setJobSearch(jobs);
		 execUpdateJobSchedulesAdaptor.execute();
	 }
	  public String getFileId(String fileName,AcRequestHandlerBean rbean)
	  {
	  	IPortalGetFileDetailsAdapter2 iportalGetFileDetailsAdaptor = new IPortalGetFileDetailsAdapter2();
	  	iportalGetFileDetailsAdaptor.setParameterHandler(rbean);
	  	iportalGetFileDetailsAdaptor.setFileName(fileName);
	  	iportalGetFileDetailsAdaptor.setResultDef(new String[]{"Id"});
	  	iportalGetFileDetailsAdaptor.execute();
	  	// Returns null when the file is not found.
	  	return (iportalGetFileDetailsAdaptor.getFile() == null )? null 
	  														: iportalGetFileDetailsAdaptor.getFile().getId();
	  }
	  
	  /**
	   * Adds a separator only when one is missing. For example, ("reports","a.dov") gives
	   * "reports/a.dov", ("reports/","a.dov") also gives "reports/a.dov", and an empty or null
	   * folder gives "a.dov".
	   */
	  public static String createFileName(String folderName, String fileName)
	  {
	    if( (null != folderName) && (0 < folderName.length()) && (!folderName.endsWith("/")) )
	    {
	        folderName += "/";
	    }
	    return (null == folderName) ? fileName : folderName + fileName;
	  }
	  
	  public AcExecuteQueryAdapter createExecuteQueryAdapter(CreateQueryBean bean,
	  AcRequestHandlerBean rBean,
	  boolean runToTemp)
	  {
	    AcExecuteQueryAdapter executeQueryAdapter = new AcExecuteQueryAdapter();
	    String dataSource = bean.getDataSourceName();
	    String dataSourceID = bean.getDataSourceID();
	    
	    // A .dox source is executed by id when a non-blank id is known. Every other source, and a
	    // .dox with no id, is executed by name.
	    if( isDoxFile(dataSource)
	        &&
	        ( (dataSourceID != null) && (dataSourceID.trim().length() > 0) )
	    )
	    {
	        executeQueryAdapter.setInputFileId(dataSourceID);
	    }
	    else
	    {
	        executeQueryAdapter.setInputFileName(dataSource);
	    }
	    
	    if(runToTemp)
	    {
	    	// A preview run never writes an output document. Other runs follow the bean's
	    	// document-save flag, and only a saving run gets a requested output file.
	    	executeQueryAdapter.setSaveOutputFile(false);
	    }
	    else
	    {
	    	executeQueryAdapter.setSaveOutputFile(bean.isDocumentSave());
	    }
	    
	    if(executeQueryAdapter.isSaveOutputFile())
	    {
	    	NewFile newFile = copyNewFile(bean);
	        executeQueryAdapter.setRequestedOutputFile(newFile);
	    }
	    
	    Query query = bean.getUpdatedQuery(rBean);
	    executeQueryAdapter.setQuery(query);
	    
	    boolean isExcel = false;
	    // For XLS or EANALYSIS output the adapter's query runs with detail rows shown. The bean's
	    // own flag is set back to TRUE afterwards when it was set before, so the bean keeps the
	    // user's choice whether or not the two query objects are the same.
	    if( (bean.getQuery().getOutputFormat().equalsIgnoreCase("XLS") )
	    	|| (bean.getQuery().getOutputFormat().equalsIgnoreCase("EANALYSIS")))
	    {
	    	isExcel = bean.getQuery().getSuppressDetailRows(); 
	    	executeQueryAdapter.getQuery().setSuppressDetailRows(Boolean.FALSE);
	    }	   
	    // Set the progressive viewing option on the Query
	    executeQueryAdapter.setProgressiveViewing(bean.isProgressiveViewingLogic());
	   
	    executeQueryAdapter.setParameterHandler(rBean);
	    executeQueryAdapter.setRunLatestVersion(isDovFile(dataSource));
	    executeQueryAdapter.execute();
	    if(isExcel)
	    {
	    	bean.getQuery().setSuppressDetailRows(Boolean.TRUE);
	    }
	    return executeQueryAdapter;
	    	    
	}
	  
	  /**
	   * Builds a fresh NewFile from the bean's template settings, but takes its name from
	   * getNewFileName rather than from the template.
	   */
	  private NewFile copyNewFile(CreateQueryBean bean)
	  {
	    NewFile oldNewFile = bean.getNewFile();
	    NewFile newFile = new NewFile();
	    
	    newFile.setAccessType(oldNewFile.getAccessType());
	    newFile.setACL(oldNewFile.getACL());
	    newFile.setArchiveRule(oldNewFile.getArchiveRule());
	    newFile.setDescription(oldNewFile.getDescription());
	    newFile.setMaxVersions(oldNewFile.getMaxVersions());
	    newFile.setName(bean.getNewFileName());
	    newFile.setReplaceExisting(oldNewFile.getReplaceExisting());
	    newFile.setVersioning(oldNewFile.getVersioning());
	    newFile.setVersionName(oldNewFile.getVersionName());
	    
	    return newFile;
	  }
	  
	  public AcSubmitQueryAdapter createSubmitQueryAdapter(CreateQueryBean bean,AcRequestHandlerBean rBean)
	  {
	    String jobId = bean.getJobId();
	    
	    // With no job id a new submission is made and .dov sources run their latest version. With
	    // a job id the update adapter changes that existing scheduled job instead.
	    AcSubmitQueryAdapter submitQueryAdapter 
	    
	    = (null == jobId) ? new AcSubmitQueryAdapter()// if JobId == null then we are creating a new query
	                                     : new AcUpdateScheduledQueryAdapter();// else we are modifying the query
	  	                                   
	  	if( null == jobId )
	    {
	        submitQueryAdapter.setRunLatestVersion(isDovFile(bean.getDataSourceName()));
	    }
	    else // Use Job Id if User is modifying the scheduled job
	    {
	        AcUpdateScheduledQueryAdapter adapter = (AcUpdateScheduledQueryAdapter)submitQueryAdapter;
	        adapter.setJobId(jobId);
	    }
	  	
	  	
	  	submitQueryAdapter.setPriority(bean.getPriority());
	  	submitQueryAdapter.setJobName(bean.getJobName());
	  	submitQueryAdapter.setInputFileName(bean.getDataSourceName());
	  	submitQueryAdapter.setRequestedOutputFile(copyNewFile(bean));
	  	ArrayOfFilterCriteria filters = null;
	  	Query query = bean.getQuery();
	  	if(query != null){
	  	  filters = query.getFilterList();
	  	}
	  	// The bean's current filters are written into the query's filter list before the updated
	  	// query is built, so the submitted job carries the filters as last edited.
	  	if(filters != null){
	  		filters.setFilterCriteria(bean.getFilters());
	  	}
	  	submitQueryAdapter.setQuery(bean.getUpdatedQuery(rBean));
	  	submitQueryAdapter.setNotifyChannelsByName(bean.getNotifyChannelsByName());
	  	submitQueryAdapter.setNotifyGroupsByName(bean.getNotifyGroupsByName());
	  	submitQueryAdapter.setNotifyUsersByName(bean.getNotifyUsersByName());
	  	UserInfoBean uibn = rBean.getUserInfoBeanFromSession();
	  	submitQueryAdapter.setLocale(uibn.getAcLocale());
	  	AcLocale aLocale = uibn.getAcLocale();
	  	// Date and time patterns use style 3, the same style that validateDateFilters uses to
	  	// check typed dates.
	  	submitQueryAdapter.setDatePattern(aLocale.getDatePattern(3));
	  	submitQueryAdapter.setTimePattern(aLocale.getTimePattern(3));
	  	submitQueryAdapter.setTimeZoneName(bean.getTimeZoneName());
	    
	  	submitQueryAdapter.setScheduleType(bean.getScheduleType());
	  	submitQueryAdapter.setOnceDate(bean.getOnceDate());
	  	submitQueryAdapter.setOnceTime(bean.getOnceTime());
	  	submitQueryAdapter.setRecurringDay(bean.getRecurringDay());
	  	submitQueryAdapter.setRecurringTime(bean.getRecurringTime());
	  	// Start and end dates are sent only when their checkboxes are set. Otherwise null tells
	  	// the adapter that the schedule has no bound.
	  	submitQueryAdapter.setStartDate((bean.isUseStartDateTime()) ? bean.getStartDate() : null);
	  	submitQueryAdapter.setEndDate((bean.isUseEndDateTime()) ? bean.getEndDate() : null);
	    
	  	submitQueryAdapter.setParameterHandler(rBean);
	  	
		    submitQueryAdapter.setNotify(bean.isNotify());
		    String notifyOption = bean.getNotificationAttachment();
		    // "excel" in any letter case or with surrounding spaces is sent as "ExcelData". Any
		    // other attachment option is passed through unchanged.
		    if ("excel".equals(notifyOption.trim().toLowerCase()))
		    {
			    notifyOption = "ExcelData";
		    }
		    submitQueryAdapter.setNotificationAttachment(notifyOption);
	    
	    submitQueryAdapter.execute();
	    return submitQueryAdapter;
	  }
	  
	  /**
	   * Returns 0, the content tab, for an unknown or null name, so callers cannot tell "content"
	   * apart from "not found".
	   */
	  public int indexOfTab(String tabName)
	  {
	      for(int x=0;x<tabNames.length;x++)
	      {
	          if(tabNames[x].equals(tabName))
	          {
	              return x;
	          }
	      }
	      return 0;
	  }
	  
	  public static void moveToPreviousTab(QueryActionForm aForm,String[] displayedTabs)
	  {
		  int iterator = 0;
		  String lTabName = aForm.getLoadTab();
		  // Starts at the second tab, so the first tab has no previous one and stays put. A
		  // current tab that is not in the list also leaves loadTab unchanged. For example, with
		  // [content, filters, finish] on finish, loadTab becomes filters.
		  for( int x = iterator + 1 ; x < displayedTabs.length ; x++ )
		  {
			  if( displayedTabs[x].equals(lTabName) )
			  {
				  aForm.setLoadTab( displayedTabs[x-1] );
			  }
		  }
	  }
	  
	  public boolean isValidDateFormat(AcLocale userAcLocale, int formatStyle, String theValue)
	  {
	  	// The locale's date instance is cast to SimpleDateFormat so the user's symbols and the
	  	// pattern for the given style can be applied.
	  	SimpleDateFormat dateFormat = 
	  		(SimpleDateFormat)userAcLocale.getDateInstance(formatStyle);
	  		
	  	dateFormat.setDateFormatSymbols(userAcLocale.getDateFormatSymbols());
	  	dateFormat.applyPattern(userAcLocale.getDatePattern(formatStyle));
	  	boolean isParseSucceeded = true;
	  	try
	  	{
	  		// Non-lenient parsing rejects values such as month 13 instead of rolling them into the
	  		// next year. Any exception, including one caused by a null value, counts as invalid.
	  		dateFormat.setLenient(false);
	  		dateFormat.parse(theValue);
	  		
	  	}
	  	catch( Exception exp )
	  	{
	  			isParseSucceeded = false; 		
	  	}
	  	return isParseSucceeded;
	  }
	  
	 /** 
	  * Check if the date filters are correctly entered. 
	  * @param bean
	  * @param uibn
	  * @return null if success, error message if not
	  */
	  public MessageItem validateDateFilters( CreateQueryBean bean,
	  UserInfoBean uibn )
	  {
	  	MessageItem msgItm = null;
	  	if( bean == null )	
	  	{
	  		return msgItm;
	  	}
	  	FilterCriteria[] filterCriteria = bean.getFilters();
	  	if( filterCriteria == null )
	  	{
	  		return msgItm;
	  	}
	  	
	  	ColumnDefinition[] columns = bean.getColumnFilters();
	  	// Each filter is compared with the column filters by name, ignoring case. Only the first
	  	// matching Date column is examined, because both branches break out after it. Filters on
	  	// other column types are never checked.
	  	for( int row = 0 ; row < filterCriteria.length ; row++ )
	  	{
	  		String filterName = filterCriteria[ row ].getName();
	  		for( int col = 0 ; col < columns.length ;col++)
	  		{
	  			String columnName = columns[ col ].getName();
	  			if( 	( filterName.equalsIgnoreCase(columnName) ) 
	  					&&  
	  					( columns[ col ].getDataType().equals(DataType.Date)  )
	  			)
	  			{
	  				AcLocale userAcLocale = uibn.getAcLocale();
	  				String operator = filterCriteria[ row ].getOperation();
	  				// This flag is true for comparison operators. For LIKE, NOT LIKE, IS NULL, IS
	  				// NOT NULL and IN it is false, and those filters skip the date parse because
	  				// their values are patterns, lists or empty.
	  				boolean isAValidDataFilter = (  "LIKE".equalsIgnoreCase(operator) ||
	  											    "NOT LIKE".equalsIgnoreCase(operator) ||
	  											    "IS NULL".equalsIgnoreCase(operator) ||
	  											    "IS NOT NULL".equalsIgnoreCase(operator) ||
	  											    "IN".equalsIgnoreCase(operator) 
	  											)
	  									? false : true;
	  						if(  !isAValidDataFilter )
	  						{
	  							break;
	  						}
	  						isAValidDataFilter 
	  						= isValidDateFormat( 	userAcLocale, 
	  												3, 
	  												filterCriteria[ row ].getValue()
	                                              );
	  						if(!isAValidDataFilter)
	  						{
	  							// The message arguments are the filter name, the rejected value
	  							// and the expected date pattern, in that order. The first invalid
	  							// filter ends the check.
	  							msgItm = new MessageItem();
					    	 		msgItm.setKey("ERRMSG_INVALID_DATE_FILTER");
					    	 		msgItm.addArgument(filterName);
					    	 		msgItm.addArgument(filterCriteria[ row ].getValue());
					    	 		msgItm.addArgument(
					    	 		userAcLocale.getDatePattern(
					    	 		3
					    	 		)
					         	);
					         	return msgItm;
	  						
	  							}
	  						break;
	  						}
	  					}
	  				}
	  	
	  		return msgItm;
	  }
	  
	  
	  public static void moveToNextTab(QueryActionForm aForm, String[] displayedTabs)
	  {
		  String lTabName = aForm.getLoadTab();
		  // Stops one short of the end, so the last tab has no next one. loadTab is compared
		  // against the value saved before the loop, so one request advances by exactly one tab.
		  // For example, content becomes sorting.
		  for( int x = 0 ; x+1 < displayedTabs.length ; x++ )
		  {
			  if( displayedTabs[x].equals(lTabName) )
			  {
				  aForm.setLoadTab( displayedTabs[x+1] );
			  }
		  }
	  }
	  
	  public void goToFinishTab(QueryActionForm aForm)
	  {
	  	// Always the finish tab, whether or not it appears in the bean's displayed tabs.
	  	aForm.setLoadTab(tabNames[tabNames.length - 1]);
	  }
	  
	  /**
	   * Transfer values from JSP page into CreateQueryBean
	   */
	  public MessageItem saveFormToBean(QueryActionForm queryForm,CreateQueryBean bean, AcRequestHandlerBean rbean)
	  {
	    MessageItem msgItm = null;
	    String saveTab = queryForm.getSaveTab();
	    // When prompts are hidden, the prompt checkboxes are absent from the page. Their bean
	    // values are therefore left unchanged rather than being reset from empty form fields.
	    boolean hidePrompt = Boolean.TRUE.equals( queryForm.getHidePrompt());
	    
	    if("schedule".equals(saveTab))
	    {
	        bean.setJobName(queryForm.getJobName());
	        bean.setScheduleType(queryForm.getScheduleType());
	        bean.setOnceDate(queryForm.getOnceDate());
	        bean.setOnceTime(queryForm.getOnceTime());
	        bean.setRecurringDay(queryForm.getRecurringDay());
	        bean.setRecurringTime(queryForm.getRecurringTime());
	        bean.setUseStartDateTime(queryForm.isUseStartDateTime());
	        bean.setUseEndDateTime(queryForm.isUseEndDateTime());
	        bean.setStartDate(queryForm.getStartDate());
	        bean.setEndDate(queryForm.getEndDate());
	    }
	    else if("content".equals(saveTab))
	    {
	    	
	        // A new column selection can invalidate groups, summaries and sorts, so all three are
	        // refreshed after the selection is stored.
	        bean.setSelectedColumnAsString(queryForm.getSelectedColumns());
	        
	        bean.setOutputDistinctRowsOnly(queryForm.isOutputDistinctRowsOnly());
	        bean.refreshGroups();
	        bean.refreshSummaryColumns();
	        bean.refreshSortColumns();
	        if (!hidePrompt) 
	        {
	        	bean.setPromptSelectColumnList(queryForm.isContentPrompt());
	        }
	    }
	    else if("groups".equals(saveTab))
	    {
	        HtmlTree tree = bean.getGroups();
	        
	        if( queryForm.getSelectedNode() != null && queryForm.getSelectedNode().trim().length() > 0)
	        {
	        	// A selection change moves the selection to the new node and clears the flag on
	        	// the previous one, so at most one node shows as selected. If the paths are equal,
	        	// nothing changes.
	        	if( !queryForm.getSelectedNode().equals(queryForm.getLastSelectedNode()) )
	        	{
	        		HtmlTreeNode selectedNode = tree.find(queryForm.getSelectedNode());
	        		if( selectedNode != null )
	        		{
	        			bean.setSelectedNode(selectedNode);
	        		}
	        		selectedNode = tree.find(queryForm.getLastSelectedNode());
	        		if( selectedNode != null )
	        		{
	        			selectedNode.setSelected(false);
	        		}
	        	}
	        }
	        
	        if( !hidePrompt ) 
	        {
	        	bean.setAllowGroupingChangeAtRuntime(queryForm.isAllowGroupingChangeAtRuntime());
	        }
	        bean.setSuppressDetailRows(queryForm.isSuppressDetailRows());
	        if("toggle".equals(queryForm.getTreeCommand()))
	        {
	            HtmlTreeNode node = tree.find(queryForm.getTreePath());
	            node.setOpened(! node.isOpened());
	        }
	        else if("removeSelected".equals(queryForm.getTreeCommand()))
	        {
	            HtmlTreeNode node = bean.getSelectedNode();
	          
	            if(node != null)
	            {
	                HtmlTreeNode parentNode = node.getParentNode();
	                if(parentNode != null)
	                {
	                    node.setSelected(false);
	                    // The index is taken before removal so the node that moves into the same
	                    // slot becomes selected. For example, with children [A,B,C], removing B
	                    // selects C and removing C selects B. Removing an only child selects the
	                    // parent and makes it non-expandable.
	                    int index = parentNode.getIndex(node);
	                    parentNode.removeChild(node);
	                    bean.setSelectedNode(null);
	                    if( parentNode.getChildCount() == 0)
	                    {
	                        parentNode.setExpandable(false);
	                        // set the selected node as parent
	                        bean.setSelectedNode(parentNode);
	                    }
	                    else
	                    {
	                        if(index >= parentNode.getChildCount())
	                        {
	                            index = parentNode.getChildCount() - 1;
	                        }
	                        // set selected node
	                        HtmlTreeNode selectedNode = parentNode.getChildList().get(index);
	                        bean.setSelectedNode(selectedNode);
	                    }
	                }
	                
	                // Removing a group can drop columns that summaries and sorts depend on, so
	                // both are rebuilt.
	                bean.refreshSummaryColumns();
	                bean.refreshSortColumns();
	            }
	        }
	        else if("moveSelectedUp".equals(queryForm.getTreeCommand()))
	        {
	            HtmlTreeNode node = bean.getSelectedNode();
	            if(node != null)
	            {
	                HtmlTreeNode parentNode = node.getParentNode();
	                if(parentNode != null)
	                {
	                    // When the node cannot move within its parent, it moves into the parent's
	                    // previous sibling instead. An emptied parent becomes non-expandable, and
	                    // a receiving node with no children becomes expandable and opened so the
	                    // moved node stays visible.
	                    if(!parentNode.moveUp(node))
	                    {
	                        HtmlTreeNode prevNode = parentNode.getPreviousSibling();
	                        if(prevNode != null)
	                        {
	                            parentNode.removeChild(node);
	                            if( parentNode.getChildCount() == 0 )
	                            {
	                                parentNode.setExpandable( false );
	                            }
	                            if( prevNode.getChildCount() == 0 )
	                            {
	                                prevNode.setExpandable( true );
	                                prevNode.setOpened( true );
	                            }
	                            prevNode.addChild(node);
	                        }
	                    }
	                }
	            }
	        }
	        else if("moveSelectedDown".equals(queryForm.getTreeCommand()))
	        {
	            HtmlTreeNode node = bean.getSelectedNode();
	            if(node != null)
	            {
	                HtmlTreeNode parentNode = node.getParentNode();
	                if(parentNode != null)
	                {
	                    // This mirrors the move-up case but crosses into the parent's next
	                    // sibling, inserting the node there through insertChildAfter with -1.
	                    if(!parentNode.moveDown(node))
	                    {
	                        HtmlTreeNode nextNode = parentNode.getNextSibling();
	                        if(nextNode != null)
	                        {
	                            parentNode.removeChild(node);
	                            if( parentNode.getChildCount() == 0 )
	                            {
	                                parentNode.setExpandable( false );
	                            }
	                            if( nextNode.getChildCount() == 0 )
	                            {
	                                nextNode.setExpandable( true );
	                                nextNode.setOpened( true );
	                            }
	                            nextNode.insertChildAfter(-1,node);
	                        }
	                    }
	                }
	            }
	        }
	        else if("addToSelectedNode".equals(queryForm.getTreeCommand()))
	        {
		    	    if( ( queryForm.getAddToGroups() != null ) 
		    	    	  && 
		    	    	  ( queryForm.getAddToGroups().length > 0 )
		    	    ) 
		    	    {
			            bean.addGroup(queryForm.getAddToGroups());
			            queryForm.setAddToGroups(null); // so we don't duplicate
		            
			            bean.refreshSummaryColumns();
			            bean.refreshSortColumns();
		            }
	        }
	        // The command and path are cleared so the same tree operation is not replayed when the
	        // next post saves this tab again.
	        queryForm.setTreeCommand(null);
	        queryForm.setTreePath(null);
	    }
	    else if("summary".equals(saveTab))
	    {
	        bean.updateSummaryColumns(queryForm.getSummaryColumns());
	        if( ! hidePrompt )
	        {
	        	bean.setAllowSummaryChangeAtRuntime(queryForm.isAllowSummaryChangeAtRuntime());
	        }
	        bean.setShowRowCountsInTotal(queryForm.isShowRowCountsInTotal());
	    }
	    else if("sorting".equals(saveTab))
	    {
	        if( ! hidePrompt ) 
	        {
	        	bean.setPromptSortColumnList(queryForm.isSortPrompt());
	        }
	        bean.setSortNameOrder(queryForm.getName(),queryForm.getSortOrder());
	        bean.updateGroupSortOrder(queryForm.getGroupNodes());
	        String newName = queryForm.getSortNewColumn();
	        
	        if(null != newName  && 0 < newName.trim().length())
	        {
	            bean.newSortColumn(newName,queryForm.getSortNewSortOrder());
	        }
	        
	    }
	    else if("filters".equals(saveTab))
	    {
	        // Parameters and filters receive the hide-prompt flag as a Boolean, so the bean can
	        // leave prompt settings unchanged in the same way as the tabs above.
	        bean.setParameters(queryForm.getParameters(),queryForm.getHidePrompt());
	        bean.setFilters(queryForm.getFilters(),queryForm.getHidePrompt());
	        String newName = queryForm.getFilterNewColumn();
	        
	        if( null != newName  && 0 < newName.trim().length())
	        {
	            bean.newFilterColumn(newName,
	            queryForm.getFilterNewOperator(),
	            queryForm.getFilterNewValue(),
	            queryForm.isFilterNewPrompt());
	            // After a new filter is added, the operator resets to "=" and the value to empty,
	            // ready for the next entry.
	            queryForm.setFilterNewOperator("=");
	            queryForm.setFilterNewValue("");
	        }
	    }
	    else if("finish".equals(saveTab))
	    {    
	        bean.setOutputFormat(queryForm.getFormat());
	        if( ! hidePrompt ) 
	        {
	        	bean.setPromptOutputFormat(queryForm.isFormatPrompt());
	        }
	        
	        bean.setQueryName(queryForm.getQueryName());
	        // The folder is read straight from the request, and only a present parameter overrides
	        // the bean. A post without it keeps the folder chosen earlier.
	        String otherFolder 
	        = rbean.getParameter("otherFolder") ;
	        if( otherFolder != null ) 
	        {
	        	bean.setOtherFolder(otherFolder);
	        }
	        bean.setLocationButton(queryForm.getLocationButton());
	        bean.setQueryLocation(queryForm.getQueryLocation());
	        bean.setQueryDescription(queryForm.getDescription());
	        bean.setPageHeader(queryForm.getPageHeader());
	    }
	    else if("run.finish".equals(saveTab))
	    {
	    	// This is the final save before we run the query.
	    	// The output format is only taken from the form
	    	// when the user is prompted for it.
	    	if( Boolean.TRUE.equals(bean.getQuery().getPromptOutputFormat()) )
	    	{
		        bean.setOutputFormat(queryForm.getFormat());
	    	}
	        
	        bean.setDocumentSave(queryForm.isDocumentSave());
	        bean.setDocumentName(queryForm.getDocumentName());
	        bean.setDocumentVersionName(queryForm.getDocumentVersionName());
	        bean.setDocumentOutputLocation(queryForm.getDocumentOutputLocation());
	        bean.setDocumentLocation(queryForm.getDocumentLocation());
	        bean.setNotify(queryForm.isNotify());
	        bean.setNotificationAttachment(queryForm.getNotificationAttachment());
	        // Only "replace", in any letter case, replaces an existing document. Any other value,
	        // including null, creates a new version. loadBeanIntoForm maps the flag back to
	        // "replace" or "create".
	        if("replace".equalsIgnoreCase(queryForm.getDocumentVersioning()))
	        {
	            bean.setDocumentReplaceExisting(true);
	        }
	        else
	        {
	            bean.setDocumentReplaceExisting(false);
	        }
	    }
	    return msgItm;
	  }
	  
	  /**
	   * Read values from the createQueryBean and load them into the JSP page
	   * @param queryForm
	   * @param bean
	   * @param request
	   * @param uibn
	   */
	  public void loadBeanIntoForm(QueryActionForm queryForm,CreateQueryBean bean,HttpServletRequest request,UserInfoBean uibn)
	  {
	    String loadTab = queryForm.getLoadTab();
	    if("schedule".equals(loadTab))
	    {
	        queryForm.setJobName(bean.getJobName());
	        queryForm.setScheduleType(bean.getScheduleType());
	        queryForm.setOnceDate(bean.getOnceDate());
	        queryForm.setOnceTime(bean.getOnceTime());
	        queryForm.setRecurringDay(bean.getRecurringDay());
	        queryForm.setRecurringTime(bean.getRecurringTime());
	        queryForm.setUseStartDateTime(bean.isUseStartDateTime());
	        queryForm.setUseEndDateTime(bean.isUseEndDateTime());
	        queryForm.setStartDate(bean.getStartDate());
	        queryForm.setEndDate(bean.getEndDate());
	    }
	    else if("content".equals(loadTab))
	    {
	        queryForm.setContentPrompt(bean.isPromptSelectColumnList());
	        queryForm.setSelectedColumns(bean.getSelectedColumnsAsString());
	        queryForm.setOutputDistinctRowsOnly(bean.isOutputDistinctRowsOnly());
	    }
	    else if("groups".equals(loadTab))
	    {
	        HtmlTree tree = bean.getGroups();
	        HtmlTreeNode root = tree.getRoot();
	        // The root name acts as a marker that the tree has been set up. Labelling the root and
	        // prefixing image paths with the context path therefore happen only once, and a second
	        // call to prependImages does not add the prefix again.
	        if(root.getName() == null 
	          ||
	          !(root.getName().equals("Groups--Root--Node"))
	        )
	        {
	            root.setName("Groups--Root--Node");
	            root.setOpened(true);
	            root.setLabel(getResources(request).getMessage(uibn.getAcLocale().getJavaLocale(),"query.create.groups.label.tree.group"));
	            tree.prependImages(request.getContextPath() + "/");
	            tree.setSentinelRoot(false);
	        }
	        // Each render routes node labels through getLabel, so the labels follow the current
	        // request's locale and the tree's current state.
	        tree.setLabelProvider(this);
	        
	        // When nothing is selected the root is selected, so the form always posts a valid node
	        // path.
	        if( bean.getSelectedNode() == null )
	        {
	        	root.setSelected(true);
	        	bean.setSelectedNode(root);
	        }
	        queryForm.setSelectedNode( bean.getSelectedNode().getPath() );
	        queryForm.setLastSelectedNode( queryForm.getSelectedNode() );
	        queryForm.setAllowGroupingChangeAtRuntime(bean.isAllowGroupingChangeAtRuntime());
	        queryForm.setSuppressDetailRows(bean.isSuppressDetailRows());
	    }
	    
	    else if("summary".equals(loadTab))
	    {
	        queryForm.setSummaryColumns(bean.getSummaryColumns());
	        queryForm.setAllowSummaryChangeAtRuntime(bean.isAllowSummaryChangeAtRuntime());
	        queryForm.setShowRowCountsInTotal(bean.isShowRowCountsInTotal());
	    }
	    else if("sorting".equals(loadTab))
	    {
	        queryForm.setSortPrompt(bean.isPromptSortColumnList());
	        request.setAttribute("sortColumns",bean.getSortColumns());
	        queryForm.setGroupNodes(bean.getGroups().getRoot().getChildList());
	    }
	    else if("filters".equals(loadTab))
	    {
	        queryForm.setParameters(bean.getParameters());
	        queryForm.setFilters(bean.getFilters());
	        queryForm.setFilterNewPrompt(true);
	        request.setAttribute("com.obvivio.query.filterOperators",bean.getFilterOperators());
	        request.setAttribute("parameterDefinitions",bean.getParameterDefinitions());
	        // The custom filter section is offered when column filters exist and either the query
	        // is being edited, or it is being run with at least one prompted filter.
	        if(bean.getColumnFilters().length > 0
	            &&
	            (!bean.isForRunning() || 0 < queryForm.getPromptedFilterCount().intValue())
	        )
	        {
	            request.setAttribute("customFiltersAvailable","true");
	        }
	    }
	    else if("finish".equals(loadTab))
	    {
	        queryForm.setFormat(bean.getOutputFormat());
	        queryForm.setFormatPrompt(bean.isPromptOutputFormat());
	        queryForm.setQueryName(bean.getQueryName());
	        queryForm.setQueryLocation(bean.getQueryLocation());
	        queryForm.setDescription(bean.getQueryDescription());
	        queryForm.setPageHeader(bean.getPageHeader());
	        // Clearing the overwrite flag means that showing the finish tab never carries a forced
	        // save into the next post.
	        queryForm.setQueryOverwrite("");
	        queryForm.setOtherFolder(bean.getOtherFolder());
	    }
	    else if("run.finish".equals(loadTab))
	    {
	        queryForm.setFormat(bean.getOutputFormat());
	        queryForm.setDocumentSave(bean.isDocumentSave());
	        queryForm.setDocumentName(bean.getDocumentName());
	        queryForm.setDocumentVersionName(bean.getDocumentVersionName());
	        queryForm.setDocumentOutputLocation(bean.getDocumentOutputLocation());
	        queryForm.setDocumentLocation(bean.getDocumentLocation());
	        queryForm.setDocumentVersioning(bean.isDocumentReplaceExisting() ? "replace" : "create");
	        queryForm.setNotify(bean.isNotify());
	        queryForm.setNotificationAttachment(bean.getNotificationAttachment());
	        // Exposes the message key for the format label, not the label text. The page resolves
	        // the key itself.
	        request.setAttribute("queryOutputFormat", getOutputFormatLabelKey(bean.getOutputFormat()));
	    }
	    // The selected column list is refreshed for every tab, including tabs not handled above.
	    queryForm.setSelectedColumnList(bean.getSelectedColumns());
	  }
	  
	  /**
	   * Maps each output format to its label key. getOutputFormatLabelKey matches the format
	   * ignoring case.
	   */
	  private static final String[][] outputFormatLabels = new String[][]
	  {
	      {"DHTML","query.create.finish.label.format.DHTML"},
	      {"XLS","query.create.finish.label.format.XLS"},
	      {"PDF","query.create.finish.label.format.PDF"},
	      {"EANALYSIS","query.create.finish.label.format.e.Analysis"}
	  };
	  public static String getOutputFormatLabelKey(String format)
	  {
	    for(int x=0;x<outputFormatLabels.length;x++)
	    {
	        if(outputFormatLabels[x][0].equalsIgnoreCase(format))
	        {
	            return outputFormatLabels[x][1];
	        }
	    }
	    // An unknown or null format falls back to the DHTML label key.
	    return "query.create.finish.label.format.DHTML";
	  }
	  
	  /**
	   * These hold the same attribute names that the methods above write as string literals, so
	   * pages can refer to them by constant.
	   */
	  public static final String COLUMNFILTERS_KEY = "columnFilters";
	  public static final String SORTCOLUMNS_KEY = "sortColumns";
	  public static final String PARAMETERDEFINITIONS_KEY = "parameterDefinitions";
	  public static final String[] stringArray = new String[0];
	  public static final String QUERYFORM_KEY  = "queryForm";
	  public static final String JAVASCRIPT_KEY = "javaScriptCommands";
	  public static final String FORWARDLOCATION_KEY = "forwardLocation";
	  public static final String OUTPUTFORMATLABEL_KEY = "queryOutputFormat";
	  
	  /**
	   * Set the page title to be either "create a query",
	   * "edit a saved query", "run a query" or "submit a query" depending
	   * on what the user was doing when he opened the page.
	   * @param request
	   * @param bean
	   * @param userLocale
	   */
	  public void setPageTitle(HttpServletRequest request,
	  				CreateQueryBean bean,
					Locale userLocale)
	  {
	    String dataSource = bean.getDataSourceName();
	    
	    // A blank data source sets no TITLE attribute at all.
	    if( (dataSource != null) && (!dataSource.trim().equals("")) )
	    {
	        String fileType = com.obvivio.reportcast.utils.StaticFuncs.getFileExtension(dataSource);
	        // The title argument is the source name with its version number, folder and extension
	        // stripped, and it fills the message's first placeholder.
	        String queryName = com.obvivio.reportcast.utils.StaticFuncs.stripFileExtension(
	              com.obvivio.reportcast.utils.StaticFuncs.stripFolderName(
	              com.obvivio.reportcast.utils.StaticFuncs.stripVersionNumber(dataSource),"/"));
	        MessageResources resources = getResources(request);
	        
	        // A run takes priority: a submit uses the submit title and any other run uses the run
	        // title. Otherwise a .dov source, in any letter case, is being edited, and every other
	        // source is being created.
	        String format = "query.create.title";
	        if (bean.isForRunning())
	        {
	        	if (bean.isSubmitQuery())
	        	{
	        		format = "query.submit.title"; 
	        	} 
	        	else
	        	{
		            format = "query.run.title";
	        	}
	        }
	        else if( (fileType != null) && (fileType.equalsIgnoreCase("dov")) )
	        {
	            format = "query.edit.title";
	        }
	        
	        request.setAttribute("TITLE", MessageFormat.format(
	                    resources.getMessage(userLocale, format ),
	                    queryName
	                    )
	                           );
	    }
	  }
	  
	  /**
	   * Return error message indicating that there is NO report source.
	   * @param bean
	   * @param ds_name
	   * @param ds_id
	   * @return msg object
	   */
	  public MessageItem checkMissingSource(CreateQueryBean bean,String ds_name,String ds_id)
	  {
	  	MessageItem msgItm = null;
	  	// Only the combination of no bean, no name and no id is an error. A blank but non-null
	  	// name or id passes here.
	  	if( (null == bean)
	        &&
	        (null == ds_name) && (null == ds_id)
	      )
	    {
	      msgItm = new MessageItem();
	      // Uses the thread-local request because this method is not given one.
	      msgItm.setMessage(getResources(currentRequest.get()).getMessage("query.error.missing"));
	    }
	    return msgItm;
	  }
	  
	  /**
	   * @see com.obvivio.activeportal.control.ILabelProvider#getLabel(Object, String)
	   */
	  @Override
	  public String getLabel(Object object, String id)
	  {
	      HtmlTreeNode node = (HtmlTreeNode)object;
	      // Placeholders: {0} is the label HTML, {1} the JavaScript-encoded id, {2} the class
	      // attribute, {3} the JavaScript-encoded node name and {4} the form-encoded id used in
	      // the cell's element id. Doubled quotes produce literal single quotes around the script
	      // arguments.
	      java.text.MessageFormat msgFormat = new MessageFormat(
	            "\t<TD id=\"cellLabel.{4}\" nowrap=nowrap {2}\n"
	            +
	            "\t\tonClick=\"treeOnClick(''{1}'',this,''{3}'',event);\"\n"
	            +
	            "\t\tondblClick=\"treeOnDoubleClick(''{1}'',this,''{3}'',event);\">{0}</TD>"
	        );
	      StringBuffer sbuf = new StringBuffer();
	      
	      // Only top-level groups get a level prefix, numbered from 1 by their position under the
	      // root. For example, the third child gets "3".
	      if( node.getDepth() == 1 )
	      {
	      	sbuf.append(getResources(currentRequest.get()).getMessage("query.create.groups.label.level",String.valueOf(node.getParent().getIndex(node)+1)));
	       }
	       // The label text is HTML-encoded before being placed inside the cell.
	       sbuf.append(com.obvivio.reportcast.utils.StaticFuncs.htmlEncode(node.getLabel()));
	 
	      return msgFormat.format(new Object[]
	          {
	              sbuf.toString()
	              ,
	              com.obvivio.reportcast.utils.StaticFuncs.jsEncode(id)
	              ,
	              ( node.isSelected() ? "class='treeControlSelectedItem'"
	                                  : "class='treeControlItem'"
	              )
	              ,
	              com.obvivio.reportcast.utils.StaticFuncs.jsEncode(node.getName())
	              ,
	              com.obvivio.reportcast.utils.StaticFuncs.formValueEncode(id)
	          }
	      );
	  }
	  	   
}
