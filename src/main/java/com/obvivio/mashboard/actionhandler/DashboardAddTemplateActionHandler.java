/*
 * Extends the add-tab handler into a general tab-event processor for a dashboard that may first be
 * filled from a template file. For a DashboardContext, the constructor supplies a Template
 * parameter, and possibly MyDocument, from the user's info when the request has none. doExecute
 * stores the trimmed Template into dashboardTemplatePath and, when it is non-empty, loads that
 * file's tabs into the design. A specific fault on the My Documents template falls back to a My
 * Documents tab. processEventAction then applies the Event parameter to the tab picked by Index,
 * optionally activates a tab, and writes the dashboard's tab list to the response JSON. Tabs
 * reported separately are removed from that list first. A save handler is always returned.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.DashboardContext;
import com.obvivio.mashboard.context.DashboardServerContext;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.mashboard.service.InputOptionsHelper;
import com.obvivio.mashboard.service.tab.DashboardTab;
import com.obvivio.mashboard.utility.DashboardParameterAccessor;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.ParameterValues;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.service.api.InputOptions;

public class DashboardAddTemplateActionHandler extends DashboardAddTabActionHandler
{
	private static transient Logger logger = Logger.getLogger(
			DashboardAddTemplateActionHandler.class.getName());

	/**
	 * Set by doExecute before either helper runs; it is empty, never null, when no Template
	 * parameter is present. It is read by template loading, COPY_TAB and log messages.
	 */
	private String dashboardTemplatePath = null; // template fileName path

	public DashboardAddTemplateActionHandler( IDashboardContext context, Operation op, GetUpdatedObjectsResponse response )
	{
		super( context, op, response );
		
		// Other context types get no defaults, so the template comes only from the request.
		if( context instanceof DashboardContext )
		{
			// fill in the template from the user info when none is given
			addParameters(context, op);
		}
	}

	/**
	 * Acts only when Data exists and has no Template parameter. It builds a list with
	 * MyDocument=True first, added only when the user's template path equals the My Documents path
	 * ignoring case, followed by Template set to that path. The list is merged into the existing
	 * values and stored back on the Data.
	 */
	private void addParameters(IDashboardContext context, Operation op)
	{
		Data d = op.getData( );
		if( d != null )
		{
			ParameterValues pvs = d.getParameterValues( );
			String strTemplate = DashboardUtil.findParameterValue( pvs, "Template" ); //$NON-NLS-1$
			if( strTemplate == null )
			{
				String dashboardTemplatePath =
					DashboardParameterAccessor.getUserInfoBean( context.getRequest( ) ).getDashboardTemplatePath( );
																												
				if( dashboardTemplatePath != null )
				{
					Vector<ParameterValue> parames = new Vector<ParameterValue>( );
					// Comparison ignores case, so paths differing only in letter case still set
					// MyDocument.
					if( DashboardUtil.getMyDocumentDashboardPath( )
							.equalsIgnoreCase( dashboardTemplatePath ) )
					{
						ParameterValue pv = new ParameterValue( );
						pv.setName( "MyDocument" ); //$NON-NLS-1$
						pv.setValue( "True" ); //$NON-NLS-1$

						parames.add( pv );
					}

					ParameterValue pv = new ParameterValue( );
					pv.setName( "Template" ); //$NON-NLS-1$
					pv.setValue( dashboardTemplatePath );
					parames.add( pv );
					d.setParameterValues( addParameter( pvs, parames ) );
				}
			}
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List<IAbstractTabHandle> addSharedTabsToMainDashboard( ReportDesignHandle newReportDesignHandle, ParameterValues pvs,
			JSONObject targetJsonObject )
					throws DashboardExecutionException
	{
		// Raw list, because it holds either the handles returned by addTabsToDashboard or the
		// single fallback tab.
		List tabHandles = null;

		// When we fail to open the template, we need go MYDOCS.
		boolean bFileNameError = false;

		IAbstractTabHandle tabHandle = null;

		try
		{			
			// A null position is passed, and the first returned handle is the one renamed below.
			// An empty result makes get(0) throw, which the catch turns into ADD_TEMPLATE_ERROR.
			tabHandles = DashboardUtil.addTabsToDashboard(context, newReportDesignHandle, dashboardTemplatePath, null);
			tabHandle = (IAbstractTabHandle) tabHandles.get(0);
		}
		catch ( Exception e )
		{
			// Add tab fails. Maybe the file does not exist or the default
			// page is removed

			if ( e instanceof DashboardExecutionException )  	
			{
				int faultCode = ( (DashboardExecutionException) e ).getFaultCode( );

				// Only fault code 24048 is treated as recoverable, and only when the template name
				// is Documents.dashboard ignoring case, after stripping the version and folders up
				// to the last "/". Every other exception is rethrown as ADD_TEMPLATE_ERROR.
				if ( faultCode == 24048 )
				{
					// check if template is in equals to "My Document"								
					String templatePath = StaticFuncs.stripFolderName( StaticFuncs.stripVersionNumber( dashboardTemplatePath ), "/" ); //$NON-NLS-1$
					if ( templatePath.equalsIgnoreCase( "Documents.dashboard" ) ) //$NON-NLS-1$
					{
						bFileNameError = true;			
					}
				}
			}

			if ( !bFileNameError )
			{
				throw new DashboardExecutionException(
						DashboardExecutionException.ADD_TEMPLATE_ERROR, 
						context.getLocale( ),
						new Object[] { e.getLocalizedMessage( ) } );		
			}			
		}

		// On fallback, the result becomes a one-element list holding the My Documents tab, so the
		// renaming below still has a tab.
		if ( bFileNameError )
		{
			// path to "My Documents"
			tabHandle = DashboardUtil.addMyDocumentTabToDashboard(context, newReportDesignHandle, null);
			tabHandles = new ArrayList<IAbstractTabHandle>();			
			tabHandles.add(tabHandle);
		}

		// If this is supposed to be the home page for the user ,the
		// default home page, set the name accordingly
		String bMyDoc = DashboardUtil.findParameterValue( pvs, "MyDocument" ); //$NON-NLS-1$

		// When MyDocument is "true" ignoring case, the first loaded tab is titled with the
		// localized LBL_HOME label. A SemanticException leaves the old title in place.
		if ( "true".equalsIgnoreCase( bMyDoc ) ) //$NON-NLS-1$
		{
			// set the tab name to home
			ResourceBundle resource = ResourceBundle.getBundle(
					"com.obvivio.activeportal.resources.ActivePortalResources", context.getLocale( ) ); //$NON-NLS-1$
			String strHomeLabel = resource.getString( "LBL_HOME" ); //$NON-NLS-1$

			try
			{
				tabHandle.setTitle( strHomeLabel );
			}
			catch ( SemanticException ee )
			{
				//do nothing
			}
		}
		
		return tabHandles;
	}
	
	@SuppressWarnings("rawtypes")
	private void processEventAction( ReportDesignHandle newReportDesignHandle, ParameterValues pvs,
			JSONObject targetJsonObject ) throws DashboardExecutionException
	{
		// Helper bound to the locale, report service and design; COPY_TAB and ADD_SHARED_FILE use
		// it.
		final DashboardTab dashboardTabHandle = new DashboardTab(
				   context.getLocale( ), context.getReportService(), newReportDesignHandle );
		
		String event = DashboardUtil.findParameterValue( pvs, "Event" ); //$NON-NLS-1$
		String indexStr = DashboardUtil.findParameterValue( pvs, "Index" ); //$NON-NLS-1$
		// A missing or blank Index gives -1. A non-numeric value makes parseInt throw
		// NumberFormatException here, before the try below, so it is not wrapped.
		int index = indexStr != null && indexStr.trim().length( ) > 0 ? Integer.parseInt( indexStr ) : -1;

		IDashboardHandle dashboard = ReportDesignHandleEx.getDashboard( newReportDesignHandle );
		List tabHandles = dashboard.getTabs( );					
		// The target tab is null when Index is -1 or the dashboard has no tabs. An Index at or
		// past the tab count throws here, also outside the try.
		IAbstractTabHandle tabHandle = index > -1 && tabHandles.size() > 0 ? (IAbstractTabHandle) dashboard.getTabs( ).get( index ) : null;
		
		// Marks ADD_TAB, so that the last entry of the final tab list is split out as "newTab".
		boolean addThisTab = false;
		JSONArray modifiedTabList = null;		
		List<IAbstractTabHandle> tabJsonList = null;		
		
		// Process event action			
        try
        {
			if ( "ADD_TAB".equalsIgnoreCase( event ) ) //$NON-NLS-1$
			{
				addThisTab = true;				
				// The new tab replaces the target, so it is the tab that may be activated below.
				tabHandle = addNewBlankTabToMainDashboard( newReportDesignHandle, pvs );							
			}
			else if ( "DELETE_TAB".equalsIgnoreCase( event ) ) //$NON-NLS-1$
			{
				if ( tabHandle != null )
				{
					IAbstractTabHandle pTab = tabHandle;
					// After a delete, the tab that follows is selected to become active, or the
					// tab before it when the last tab of several is deleted.
					tabHandle = tabHandles.size( ) > 1 ? (IAbstractTabHandle) tabHandles.get( index + 1 < tabHandles.size( ) ? index + 1 : index - 1 ) : null;
					
					// The successor is chosen before the drop, while indices still match the old
					// list. With tabs [A, B, C], Index 2 gives index + 1 = 3, which is not below
					// 3, so B at 1 is chosen. Index 0 selects B at 1, and a single tab gives null.
					pTab.drop( );				
				}				
			}
			else if ( "SET_TAB_TITLE".equalsIgnoreCase( event ) ) //$NON-NLS-1$
	        {
	        	if ( tabHandle != null )
	        	{
	        		// The title comes from the Title parameter, which may be null; nothing changes
	        		// when no tab was targeted.
	        		tabHandle.setTitle( DashboardUtil.findParameterValue( pvs, "Title" ) ); //$NON-NLS-1$	        				        		
	        	}
	        }
			else if ( "SET_ACTIVE_TAB".equalsIgnoreCase( event ) ) //$NON-NLS-1$
			{
				//Nothing to do. Active tab setting done below
			}
	        else if ( "REORDER_TAB".equalsIgnoreCase( event ) ) //$NON-NLS-1$
			{
	        	int newPos = 0;
	        	// A missing or non-numeric NewPos makes parseInt throw, and the catch below
	        	// reports it as ADD_TEMPLATE_ERROR.
	        	dashboard.moveTabByIndex( index, Integer.parseInt( DashboardUtil.findParameterValue( pvs, "NewPos") ) ); //$NON-NLS-1$
			}
	        else if ( "COPY_TAB".equalsIgnoreCase( event ) ) //$NON-NLS-1$
			{
	        	boolean replaceLocalTab = true;
				// The target is cast to ITabHandle, so COPY_TAB needs a valid Index pointing at
				// that kind of tab.
				String tabName = dashboardTabHandle.getTabExternalName( (ITabHandle)tabHandle );
				
				// The options handed to getEnterpriseSharedTab have their connectionHandle option
				// set to null.
				InputOptions options = InputOptionsHelper.cloneInputOptions( context.getReportServiceInputOptions( ) );
				options.setOption( "connectionHandle", null ); //$NON-NLS-1$
				
				// if its not a server context throw exception
				if ( !( context instanceof DashboardServerContext ) )
				{
					// Thrown inside the try, so the generic catch below re-raises it as
					// ADD_TEMPLATE_ERROR.
					throw new DashboardExecutionException( DashboardExecutionException.COPY_TAB_ERROR,
					context.getLocale( ), new Object[]{  "do not support workgroup mode copy tab after upload profile." }  ); //$NON-NLS-1$ 
				}
	        	
				// copy tab handle to local dashboard file
				IAbstractTabHandle sharedTabHandle = dashboardTabHandle.getEnterpriseSharedTab( dashboardTemplatePath, tabName, options );	        	
				// The shared tab is fetched from dashboardTemplatePath by the target's external
				// name, replaces the local one, and takes its general attributes from the request.
				// The tab returned by addTabToDashboard becomes the activation target.
				dashboardTabHandle.setTabHandle( sharedTabHandle, replaceLocalTab );
				dashboardTabHandle.setGeneralAttributes( pvs );
				tabHandle = dashboardTabHandle.addTabToDashboard( newReportDesignHandle );
			}
			else if ( "ADD_SHARED_FILE".equalsIgnoreCase( event ) ) //$NON-NLS-1$
	        {
				String fileName = DashboardUtil.findParameterValue( pvs, "FilePath" ); //$NON-NLS-1$
				
				String newPosStr = DashboardUtil.findParameterValue(pvs, "NewPos"); //$NON-NLS-1$		
				
				// The file's tabs are inserted at NewPos, with null passed when that parameter is
				// absent. Their JSON is built into modifiedTabList, which getBaseTabListInfo
				// receives together with the inserted handles.
				List tabHandles1 = DashboardUtil.addTabsToDashboard(context, newReportDesignHandle, fileName, newPosStr);
				
				tabJsonList = DashboardUtil.getSharedTabJson(context, fileName, dashboardTabHandle );
				modifiedTabList = DashboardUtil.getTabListJSON(tabJsonList, context, fileName);
				dashboardTabHandle.getBaseTabListInfo(tabHandles1, modifiedTabList);
   			            	
		    	// now get reference to the first tab
		    	int startIndex = (index == -1) ? 0 : index + 1;
		    	
		    	// The first inserted tab is taken at index + 1, or at 0 when Index is -1; for
		    	// example, Index 2 selects the tab at 3.
		    	tabHandle = (IAbstractTabHandle) dashboard.getTabs( ).get( startIndex );
			}
        }
        catch(Exception e)
        {
        	// Records the template, event and index so that the failing request can be identified
        	// in the log.
        	String message = "template path=" + dashboardTemplatePath + " event" + event + " tab index" + index; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        	logger.warning("DashboardAddTemplateAction exception: " + message + "\n"	+ e.getMessage() );         		   
        	
        	throw new DashboardExecutionException( 
        			DashboardExecutionException.ADD_TEMPLATE_ERROR, 
					context.getLocale( ), 
					new Object[] { e.getLocalizedMessage( ) } );        		              	
        }

		// Applies to every event, so a tab chosen after a delete, copy or shared-file add becomes
		// active too. Its name is returned as "activeTabName".
		if ( isActiveTab && tabHandle != null )
		{
			try
			{
				dashboard.setActiveTab( tabHandle );
			}
			catch ( SemanticException ex )
			{
				String message = "Cannot set active tab when adding template " + dashboardTemplatePath; //$NON-NLS-1$
				logger.warning( "Semantic exception: " + message + "\n" + ex.getMessage( ) );   //$NON-NLS-1$ //$NON-NLS-2$
				
				throw new DashboardExecutionException( DashboardExecutionException.SET_ACTIVE_TAB_ERROR, 
						context.getLocale( ), new Object[] { ex.getLocalizedMessage( ) } );               
			}

			targetJsonObject.put( "activeTabName", tabHandle.getName() ); //$NON-NLS-1$			
		}

		final boolean skip3DProperties = false;
		final DashboardUtil.BooleanValue dashboardALTextRequired = new DashboardUtil.BooleanValue(false);
        final Map referencedTabReportDesigns = context.getReferencedTabDesignHandles();
		// The whole dashboard is serialized after the event is applied, and its "tabs" array is
		// the starting point for "TabList".
		JSONObject dashboardJSON = DashboardUtil.getDashboard(dashboard, context, referencedTabReportDesigns, dashboardALTextRequired, skip3DProperties);
		JSONArray finalTabList = (JSONArray) dashboardJSON.get("tabs"); //$NON-NLS-1$
			
		if ( addThisTab )
		{		
			// The last entry is reported under "newTab" and removed from the list, so the client
			// does not receive it twice.
			targetJsonObject.put("newTab", (JSONObject) finalTabList.get(finalTabList.size() - 1 ) ); //$NON-NLS-1$
			finalTabList.discard(finalTabList.size() - 1);		
		}
		else if ("ADD_SHARED_FILE".equalsIgnoreCase(event)) //$NON-NLS-1$
		{
			targetJsonObject.put("NewSharedTabList", modifiedTabList); //$NON-NLS-1$
			int len = modifiedTabList.size();
			
			String newPosStr = DashboardUtil.findParameterValue( pvs, "NewPos" ); //$NON-NLS-1$
			// Without NewPos, the inserted tabs are assumed to be the last len entries; for
			// example, 7 tabs with 2 inserted gives a start of 5. Each discard at the same index
			// shifts the next inserted entry into place, so len calls remove them all.
			int newPos = newPosStr == null ? finalTabList.size() - len : Integer.valueOf(newPosStr).intValue( );
			
			//need to remove inserted tabs
			for(int i = 0; i < len; i++)
			{
				finalTabList.discard(newPos);
			}	
		}

		// For ADD_TAB and ADD_SHARED_FILE, this list no longer holds the tabs reported under their
		// own keys.
		targetJsonObject.put( "TabList", finalTabList ); //$NON-NLS-1$
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected IActionHandler doExecute() throws DashboardExecutionException
	{
		ReportDesignHandle reportDesignHandle = context.getReportDesignHandle( );
		// Must be set here, since both helper methods and the COPY_TAB branch read the field.
		dashboardTemplatePath = DashboardUtil.findParameterValue( pvs, "Template" ); //$NON-NLS-1$
		dashboardTemplatePath = dashboardTemplatePath == null ? "" : dashboardTemplatePath.trim(); //$NON-NLS-1$
		
		// A blank or missing Template skips template loading, and only the event is processed.
		boolean addSharedTabsFile = dashboardTemplatePath.length( ) > 0;
		
		JSONObject targetJsonObject = new JSONObject();		

		try
		{
		    if ( addSharedTabsFile )
		    {
			    // The template's tabs are in the design before the event runs, so Index and the
			    // final tab list include them.
			    addSharedTabsToMainDashboard(reportDesignHandle, pvs, targetJsonObject); 
			}
		
			processEventAction(reportDesignHandle, pvs, targetJsonObject);
        }
		catch(JSONException e)
		{
			JulUtil.logMsg( logger, e, Level.WARNING, "JSONException when processing add template action");
			
			throw new DashboardExecutionException( 
					DashboardExecutionException.ADD_TEMPLATE_ERROR, 
					context.getLocale( ), 
					new Object[] { e.getLocalizedMessage( ) } );
		}		
		
		Data responseData = new Data( );
		responseData.setJson(targetJsonObject.toString());
		appendUpdate(response, createUpdateData(null, null, responseData));
		
		// Unlike the parent handler, this one returns a save handler without checking isOKToSave.
		return new DashboardSaveActionHandler(context, operation, response );
	}

}
