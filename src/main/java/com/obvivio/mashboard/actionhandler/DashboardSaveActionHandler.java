/*
 * Saves the current dashboard design through the report service, optionally to a path taken from a
 * file-browsing request. For a "SaveFile" operation with a path, the constructor records the
 * operator and sets the save target. If that path is a draft path and the request asks for a draft
 * check, it first creates the personal file once per session, remembering created paths in a
 * session list. doExecute runs doExecution, which checks the operator, reads the replace flag, may
 * ask the client to confirm an overwrite instead of saving, and appends a JSON message to the
 * response.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.DashboardContext;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.context.session.DashboardUserSession;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.FileBrowsing;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * Action handler to handle saving dashboard requests
 *
 */
public class DashboardSaveActionHandler extends AbstractSaveActionHandler
{
	private static Logger logger = Logger.getLogger (DashboardSaveActionHandler.class.getName());
			
	/**
	 * Constructor for the dashboard save action handler
	 * 
	 * @param context
	 * @param operation
	 * @param response
	 */
	public DashboardSaveActionHandler (IDashboardContext context, Operation operation, GetUpdatedObjectsResponse response)
	{
		super (context, operation, response);
		
		Data d = operation.getData();
		operator = operation.getOperator();
		
		if (d != null && "SaveFile".equalsIgnoreCase(operator))
		{
			FileBrowsing fb = d.getFileBrowsing();
			
			if (fb != null)
			{
				String path = fb.getPath();
				HttpServletRequest request = context.getRequest();
				// The attribute is read as a String and parsed with Boolean.valueOf, so only a
				// value equal to "true" (ignoring case) turns on the draft handling.
				String checkForDraft = (String) request.getAttribute("checkForDraft");
				
				if (path.startsWith("/draft") && checkForDraft != null && Boolean.valueOf(checkForDraft)) {
					// The session list acts as a per-session record so each draft path is created
					// at most once. It is created lazily and stored in the session before use.
					List tmp = (List) request.getSession().getAttribute("draftFilesList");
					
					if (tmp == null) {
						tmp = new ArrayList();
						request.getSession().setAttribute("draftFilesList", tmp);
					}
					
					if (!tmp.contains(path)) {
						AcRequestHandlerBean dashboardHandlerBean = new AcRequestHandlerBean();
						dashboardHandlerBean.setRequest (context.getRequest());
						
						Object ret = DashboardUtil.createDashboardPersonalFile(request, path, dashboardHandlerBean, 
								dashboardHandlerBean.getUserInfoBeanFromSession(), false, null);
						
						// Only a null result is treated as success and cached. On a non-null
						// result the path stays uncached, so creation is tried again on the next
						// save of the same path.
						if (ret == null) 
							tmp.add(path);
					}
				}
				
				// The save target is set whenever a file-browsing block is present, whether or not
				// the draft step ran or succeeded.
				setSaveToPath (path);
			}
		}
	}
	
	@Override
	public boolean allowRemoteExecution() {
		return true;
	}
	
	/**
	 * Determines if a save file operation is requested
	 * 
	 * @return true if a save is requested
	 */
	protected boolean saveFileRequest(){
		
		// Both "SaveFile" and "AddTemplate" count as save requests, compared ignoring case. With
		// any other operator, doExecution skips the save and still appends an empty JSON object.
		return ("SaveFile".equalsIgnoreCase(operator) || 
				"AddTemplate".equalsIgnoreCase(operator))?true:false;
	}
	
	/**
	 * Do the main chunk of the execution
	 * 
	 * @throws DashboardExecutionException
	 */
	protected void doExecution() throws DashboardExecutionException 
	{
		if (context.getReportDesignHandle() == null) {
			throw new DashboardExecutionException (DashboardExecutionException.NO_DASHBOARD_HANDLE_ERROR, context.getLocale(), null);
		}
	
		DashboardUserSession userSession = context.getUserSession();
		context.isOKToSave();
		
		boolean okToSave = true;
		// replaceFile stays true unless the request carries "ReplaceExisting" equal to "false"
		// ignoring case. For example, "False" turns replacing off, while a missing or "no" value
		// keeps it on.
		boolean replaceFile  = true;
		if (!saveFileRequest()){
			
			logger.warning("A dashboard save operation is called.  Ignoring save request since this type of save request is invalid.  Dashboard operation: " + operator);
			okToSave = false;
		}
		else
		{
			Data d = operation.getData();
			if (d != null)
			{
				ParameterValues pv = d.getParameterValues();
				if (pv != null)
				{
					String replaceExisting = DashboardUtil.findParameterValue(pv, "ReplaceExisting");
					if (replaceExisting != null && "false".equalsIgnoreCase(replaceExisting))
						replaceFile = false;
				}
			}
		}
		
		IViewerReportDesignHandle reportViewerDesignHandle = context.getReportViewerDesignHandle();
		String saveAsFilePath = null;
		JSONObject object = new JSONObject();
		
		try 
		{
			if (okToSave)
			{
				// Save the design
				saveAsFilePath = getSaveToPath();
				
				boolean returnResponse = false;
				
				// The overwrite check runs only when checkFile() is true, the context is a
				// DashboardContext, and the context is not in enterprise mode. In that case an
				// existing replaceable file makes the handler answer with
				// needOverwriteConfirmation instead of saving.
				if(checkFile() && context instanceof DashboardContext)
				{
					if(!context.isEnterpriseMode())
					{
						FileState status = this.getFileDetailState(saveAsFilePath);
						
						if(FileState.EXISTS_AND_REPLACEABLE == status)
						{
							returnResponse = true;
							object.put ("needOverwriteConfirmation", true);
						}
					}
				}
				
				if(!returnResponse)
				{
					InputOptions options = context.getReportServiceInputOptions();
					// The context maps the requested path to the actual save location. The design
					// is then saved with the replace flag and the context's input options.
					String savePath = context.getSaveToFilePath(saveAsFilePath);
						
					context.getReportService().saveDesign(reportViewerDesignHandle, savePath, replaceFile, options);
					
					// The edit count is reset only when no explicit save path was set, that is,
					// when the dashboard is saved in place.
					if (getSaveToPath() == null && userSession != null) {
						userSession.setMashBoardEditCount(0);
					}
					
					object.put ("Message", "Dashboard saving is successful for " + saveAsFilePath);
				}
			}
		} catch (ReportServiceException rse) {
			
			JulUtil.logMsg (logger, rse, Level.SEVERE, "Dashboard save exception.");
			// The path is HTML-encoded before it becomes an argument of the localized error
			// message.
			throw new DashboardExecutionException (DashboardExecutionException.SAVE_DASHBOARD_ERROR, context.getLocale(), new Object[] {StaticFuncs.htmlEncodeBreakOnSpace(saveAsFilePath), rse.getLocalizedMessage()});
		}
		
		Data data = new Data();
		data.setJson( object.toString() );
		
		// This is reached for every outcome that does not throw: the success message, the
		// overwrite prompt, or an empty object when the save was skipped.
		appendUpdate (response, createUpdateData (null, null, data));				
	}

	/**
	 * Prepare the response for view state, updated parameters        
	 * @throws DashboardExecutionException
	 */
	protected void prepareResponse() throws DashboardExecutionException 
	{
		// do nothing
	}
	
	@Override
	protected IActionHandler doExecute() throws DashboardExecutionException 
	{
		doExecution();
		
		if ("SaveFile".equalsIgnoreCase (operator))
			prepareResponse();
		
		return null;
	}
}
