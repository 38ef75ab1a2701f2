/*
 * Exports selected gadgets or tabs of the current dashboard into a new, empty design and saves
 * that design at the requested "Path". Remote execution then shares the saved file and grants read
 * permissions on it. doExecution picks the mode from the parameters. An "ArrayOfGadgetId" JSON
 * array means gadgets. Otherwise tabs are chosen by "arrayOfTabRealName" when "isShared" is true,
 * or by "ArrayOfTabId" when it is not, and shared tabs may first get options from "TabOptions".
 * The export goes through ShareDashboardElementUtil, the target is wrapped as a viewer design
 * handle, and it is saved with replace enabled.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.activeportal.idapiadapter.AcUpdateFileAdapter;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.birt.report.model.api.util.ShareDashboardElementUtil;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportcast.utils.AcRequestHandlerBean;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.beans.message.MessageItem;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.FileAccess;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterDefinition;
import com.obvivio.schemas.ParameterDefinitions;
import com.obvivio.schemas.ParameterValues;
import com.obvivio.schemas.Permission;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ModuleOption;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportDesignHandle;
import org.eclipse.birt.report.service.api.IViewerReportService;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class DashboardSaveElementActionHandler extends AbstractSaveActionHandler {
	private static Logger logger = Logger.getLogger( DashboardSaveElementActionHandler.class.getName() );
	
	private String gadgetId = null;
	
	public DashboardSaveElementActionHandler (IDashboardContext context, Operation operation, GetUpdatedObjectsResponse response){
		super(context, operation, response);

		operator = operation.getOperator();
		// The save target is fixed at construction from "Path". doExecution reads "Path" again
		// from the same parameters for the actual save.
		String path = DashboardUtil.findParameterValue( operation.getData().getParameterValues(), "Path" );
		setSaveToPath( path );

	}
	
	public void setGadgetId(String gadgetId){
		this.gadgetId = gadgetId;
	}
	
	public String getGadgetId(){
		return gadgetId;
	}
	
	protected void doExecution() throws DashboardExecutionException {
		
		boolean saveMultipleGadgets = false;
		ParameterValues pv = operation.getData().getParameterValues();
		String gadgetIds = DashboardUtil.findParameterValue( pv, "ArrayOfGadgetId" );
		// Boolean.parseBoolean returns false for a missing value, so an absent "isShared" selects
		// tabs by id.
		boolean isShared = Boolean.parseBoolean( DashboardUtil.findParameterValue( pv, "isShared" ) );
		String tabIds = null;
		String tabRealNames = null;
		// The gadget id array takes priority over both tab parameters. For example, a request
		// carrying both ArrayOfGadgetId and ArrayOfTabId exports gadgets only.
		if(gadgetIds != null){
			saveMultipleGadgets = true;
		}
		else{
			if(isShared){
				tabRealNames = DashboardUtil.findParameterValue( pv, "arrayOfTabRealName" );
			}
			else{
				tabIds = DashboardUtil.findParameterValue( pv, "ArrayOfTabId" );
			}
		}
		
		String path = DashboardUtil.findParameterValue( pv, "Path" );
		
		ReportDesignHandle sourceDesign = context.getReportDesignHandle();
		List tabs = ReportDesignHandleEx.getDashboard(sourceDesign).getTabs();
		
		ModuleOption moduleOpt = new ModuleOption();
		moduleOpt.setToLatestVersion(true);
		// The target is a fresh design created in the source module's own session at the latest
		// model version. Exported elements therefore land in an empty design rather than in the
		// open dashboard.
		ReportDesignHandle targetDesign = sourceDesign.getModule().getSession().createDesign(null, moduleOpt).handle();
		
		try
		{
			if(saveMultipleGadgets){
				// json-lib parses the parameter into an array, and the iterator casts each element
				// to Integer. Each id is matched by its string form, so [3, 7] looks up gadgets
				// "3" and "7".
				JSONArray array = JSONArray.fromObject( gadgetIds );
				List<IGadgetItemHandle> list = new ArrayList<IGadgetItemHandle>();
				for (Iterator<Integer> iter = array.iterator(); iter.hasNext(); ) {
					Integer id = iter.next();
					IGadgetItemHandle gadget = DashboardUtil.findGadget( tabs, id.toString() );
					list.add( gadget );
				}
				
				ShareDashboardElementUtil.exportMultipleGadgets( targetDesign, list );
			}
			else{
				List<ITabHandle> tabList = new ArrayList<ITabHandle>();
				if(!isShared){
					JSONArray array = JSONArray.fromObject( tabIds );
					for (Iterator<Integer> iter = array.iterator(); iter.hasNext(); ) {
						Integer id = iter.next();
						ITabHandle tab = DashboardUtil.findITabHandleTab( tabs, id.toString() );
						tabList.add( tab );
					}
				}
				else{
					JSONArray array = JSONArray.fromObject( tabRealNames );
					// When present, TabOptions is parsed once and the same object is applied to
					// every shared tab in the loop below.
					String tabOptions = DashboardUtil.findParameterValue( pv, "TabOptions" );
					JSONObject tabOptionsJSONObject = null;
					if(tabOptions != null){
						tabOptionsJSONObject = JSONObject.fromObject(tabOptions);
						if (tabOptionsJSONObject == null)
						{
							throw new DashboardExecutionException (DashboardExecutionException.SET_TAB_OPTIONS_ERROR, "Parsing tab options failed.");
						}
					}
					for (Iterator<String> iter = array.iterator(); iter.hasNext(); ) {
						String realName = iter.next();
						// Shared tabs are matched by real name, and an unknown name stops the
						// whole export with an error that names it.
						ITabHandle tab = (ITabHandle) DashboardUtil.findTabByRealName( tabs, realName );
						
						if(tab == null)
						{
							String message = "Cannot retrieve tab handle with tab real name '" + realName + "'.";
							throw new DashboardExecutionException (DashboardExecutionException.SET_TAB_OPTIONS_ERROR, message);
						}

						if(tabOptionsJSONObject != null)
						{
							// The options are applied to the tab handle taken from the source
							// dashboard's tab list, before that tab is added for export.
							DashboardSetTabOptionsActionHandler.doUpdateTabOptions(tab, tabOptionsJSONObject, tabs, context.getLocale());
						}
						tabList.add( tab );
					}
				}
				
				ShareDashboardElementUtil.exportDashboardElement( targetDesign, tabList );
			}
			
			IViewerReportService reportService = context.getReportService();
			InputOptions options = new InputOptions();
			// These options give the report service the target volume, authentication id and
			// connection when it wraps the plain design as a viewer handle.
			options.setOption( "_volume", context.getTargetVolume() );
			options.setOption( "_authID", context.getAuthId() );
			options.setOption( "connectionHandle", context.getConnectionHandle() );
			IViewerReportDesignHandle viewerTargetDesign = reportService.getReportDesignHandle( targetDesign, options );
			InputOptions newOptions = context.getReportServiceInputOptions();
			// The save always replaces an existing file at the path. It uses the context's input
			// options rather than the options built above.
			reportService.saveDesign( viewerTargetDesign, path, true, newOptions );
		}catch (ReportServiceException rse)
		{
			JulUtil.logMsg (logger, rse, Level.WARNING, "Dashboard SaveElement ReportServiceException.");
			throw new DashboardExecutionException( rse );
		}
		catch (Exception e) 
		{
			// Any other failure maps to a save-tab error, or to a save-gadget error when gadget
			// ids were given, with the exception's localized message as the argument.
			String exception_message = "Dashboard SaveElement Exception.";
			int EXCEPTIONCODE = DashboardExecutionException.SAVE_TAB_ERROR;
			if(saveMultipleGadgets){
				EXCEPTIONCODE = DashboardExecutionException.SAVE_GADGET_ERROR;
				exception_message += " saveGadget error.";
			}
			JulUtil.logMsg ( logger, e, Level.WARNING, exception_message);
			throw new DashboardExecutionException (EXCEPTIONCODE, context.getLocale(), new Object[] {e.getLocalizedMessage() } );
		}
	}
	
	/**
	 * Prepare the response for view state, updated parameters
	 * @throws DashboardExecutionException 
	 */
	protected void prepareResponse() throws DashboardExecutionException {	
		// do nothing
	}
	
	@Override
	protected IActionHandler doExecute() throws DashboardExecutionException {
		doExecution();
		
		if ("SaveFile".equalsIgnoreCase (operator))
			prepareResponse();
		
		return null;
	}
	
	/**
	 * Remote execution of this handler: sets the permissions of the saved file
	 *
	 * @param response
	 * @throws DashboardExecutionException 
	 */
	@Override
	public void processActionDoRemoteExecute( GetUpdatedObjectsResponse response ) throws DashboardExecutionException
	{
		AcRequestHandlerBean bean = new AcRequestHandlerBean();
		// The bean wraps the current request so the file-update adapter can read its request
		// parameters.
		bean.setRequest( context.getRequest() );

		// for setting permission
		MessageItem error = setPermission( bean, operation.getData() );
		
		// The bean is released as soon as setPermission returns, before its error result is
		// examined.
		bean.release();

		if ( error != null )
		{
			throw new DashboardExecutionException( DashboardExecutionException.SAVE_TAB_ERROR, "Setting permissions on the saved element failed." );
		}
	}
	
	/**
	 * call the idAPI to set permission
	 * 
	 * @param axb
	 * @param d
	 * 
	 * @return
	 */
	private MessageItem setPermission(AcRequestHandlerBean axb, Data d)
	{
		// Without data, no permission change is made and no error is reported.
		if( d == null )
		return null;

		boolean inherit = false;
		boolean isNameBased = false;
		AcUpdateFileAdapter setPermissionDelegate = null;

		// Because isNameBased is false, the permissions below go through setGrantPermission, and
		// inherit is never passed on.
		setPermissionDelegate = new AcUpdateFileAdapter(isNameBased);
		setPermissionDelegate.setParameterHandler(axb);

		ParameterValues pv = d.getParameterValues();
		String filename = DashboardUtil.findParameterValue(pv, "Path");

		setPermissionDelegate.setWorkingFolderName( StaticFuncs.getFolderFromFilename( filename ), filename );
		// The saved file is marked as shared even when no permission entries follow.
		setPermissionDelegate.setFileAccess( FileAccess.Shared );

		// add description
		String desc = DashboardUtil.findParameterValue( pv, "Description" );
		if( desc != null )
		setPermissionDelegate.setDescription( desc );

		ParameterDefinitions pd = d.getParameterDefinitions();
		ParameterDefinition[] pdef = (pd == null) ? null : pd.getParameterDefinition();
		int defLength = (pdef == null) ? 0 : pdef.length;
		// One permission is built per parameter definition. For example, definitions ("UserName",
		// display "u1") and ("RoleName", display "r1") give two entries: user u1 and group r1,
		// each with access right "VR". A definition with any other name still yields an entry
		// carrying only the access right.
		Permission[] permissionList = new Permission[defLength];

		// convert from parameter definitions to permission list
		int index = 0;
		while( index < defLength )
		{
			permissionList[index] = new Permission();

				String name = pdef[index].getName();
				if( "UserName".equalsIgnoreCase( name ))
				{
					permissionList[index].setUserName( pdef[index].getDisplayName() );
				}
				else if( "RoleName".equalsIgnoreCase( name ))
				{
					permissionList[index].setUserGroupName( pdef[index].getDisplayName() );
				}
				permissionList[index].setAccessRight( "VR" );

			index++;
		}

		// Grants are sent only when at least one definition exists. Otherwise only the sharing,
		// description and target file are set.
		if( defLength > 0 )
		{
			if( isNameBased )
			setPermissionDelegate.setPermission( permissionList, inherit );
			else
			setPermissionDelegate.setGrantPermission( permissionList );
		}

		// set path
		setPermissionDelegate.setContentRecursive( false );
		// The update targets just the saved file and does not recurse into folder content.
		setPermissionDelegate.setNameList( new String[] { filename } );

		// execute
		setPermissionDelegate.execute();

		// send back the result
		return setPermissionDelegate.getErrorObj();
	}
}
