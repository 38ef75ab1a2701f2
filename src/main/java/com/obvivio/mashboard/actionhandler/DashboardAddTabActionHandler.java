/*
 * Adds one blank tab to the dashboard of the current report design and sends the new tab's JSON
 * back in the response. The constructor reads the request parameters once, including whether the
 * tab should become active, and keeps them in protected fields so that subclasses can reuse them.
 * doExecute calls addNewBlankTabToMainDashboard, which builds the tab with one section per layout
 * column, attaches it, and adds the current-selections gadget. It then serializes the tab, and any
 * SemanticException or JSONException along the way is raised as ADD_TAB_ERROR. A save handler is
 * returned only when the context allows saving; otherwise the result is null.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.ElementFactoryEx;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.ISectionHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.reportcast.utils.logging.JulUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.Locale;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ElementFactory;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Adds a tab to the active dashboard. At the same time, it returns overall tabs information for
 * refreshing client side tab view when modifying tabs is done.
 */
public class DashboardAddTabActionHandler extends AbstractActionHandler {
	
	private static transient Logger logger = Logger.getLogger(
		DashboardAddTabActionHandler.class.getName()
	);
		  
	// Parameter values
	// These members are added for subclass use
	//         
	// Indicates if the tab is initially active and should be set to active
	protected boolean isActiveTab = false;	
	/**
	 * Parameter values of the incoming operation, captured in the constructor and used by
	 * doExecute and by subclasses.
	 */
	protected ParameterValues pvs = null;	
	
	public DashboardAddTabActionHandler( IDashboardContext context, Operation op, 
		GetUpdatedObjectsResponse response )
	{
		super( context, op, response );
		// The operation must carry Data here; if getData() returns null, construction fails with a
		// NullPointerException.
		pvs = operation.getData( ).getParameterValues( );
		String strActiveTab = DashboardUtil.findParameterValue( pvs, "Active" ); //$NON-NLS-1$
		// A missing Active parameter means false, and parseBoolean treats any value other than a
		// case-insensitive "true" as false.
		isActiveTab = strActiveTab == null ? false : Boolean.parseBoolean( strActiveTab );			
	}

	/**
	 * Creates a new tab.
	 * 
	 * @param newReportDesignHandle
	 * @param pvs
	 * @throws SemanticException
	 * @throws DashboardExecutionException 
	 */
	protected ITabHandle addNewBlankTabToMainDashboard( ReportDesignHandle newReportDesignHandle, ParameterValues pvs )
		throws SemanticException, DashboardExecutionException
	{
		// Title and LayoutId come from the passed parameter values; either may be null.
		final ElementFactory elementFactory = newReportDesignHandle.getElementFactory( );
		final IDashboardHandle dashBoard = ReportDesignHandleEx.getDashboard( newReportDesignHandle );
		final String title = DashboardUtil.findParameterValue( pvs, "Title" ); //$NON-NLS-1$
		final String layoutId = DashboardUtil.findParameterValue( pvs, "LayoutId" ); //$NON-NLS-1$

		// A random UUID is the tab's name, so repeated adds with the same title still produce
		// distinct tabs.
		ITabHandle tab = ElementFactoryEx.newTab( elementFactory, UUID.randomUUID( ).toString( ) );

		// Two columns is the default, kept when LayoutId is null or matches none of the names
		// below.
		int layoutType = 2;
		if ( layoutId != null )
		{
			if ( layoutId.equalsIgnoreCase( "1column" ) ) //$NON-NLS-1$
			{
				layoutType = 1;
			}
			else if ( layoutId.equalsIgnoreCase( "2column" ) ) //$NON-NLS-1$
			{
				layoutType = 2;
			}
			else if ( layoutId.equalsIgnoreCase( "3column" ) ) //$NON-NLS-1$
			{
				layoutType = 3;
			}
			else if ( layoutId.equalsIgnoreCase( "freeform" ) ) //$NON-NLS-1$
			{
				// Freeform yields zero sections, so the loop below never runs and 1.0 / layoutType
				// is never evaluated with zero.
				layoutType = 0;
			}
		}

		// Each section gets an equal share of the width, formatted with the context locale; for
		// example, "3column" gives three sections, each with 1.0 / 3, about 0.333.
		for ( int j = 0; j < layoutType; j++ )
		{
			ISectionHandle section = ElementFactoryEx.newSection( elementFactory );
			section.setWidth( DashboardUtil.toPercentStr(context.getLocale( ), 1.0 / layoutType ) );
			tab.addSection( section );
		}
		tab.setTitle( title );
		// The title is set before the tab is added, and it can be null when no Title parameter was
		// sent.
		dashBoard.addTab( tab );

		// The dashboard's active tab changes only when the Active parameter was true.
		if ( isActiveTab )
		{
			dashBoard.setActiveTab( tab );
		}

		// Add current selection to each newly added tab
		DashboardUtil.addCurrentSelectionsGadget( context, tab );
		return tab;
	}	
		
	@Override
	protected IActionHandler doExecute() throws DashboardExecutionException
	{
		ReportDesignHandle reportDesignHandle = context.getReportDesignHandle( );		
		JSONObject targetJsonObject = new JSONObject();
		
		try
		{		
			// Passed as false, so the tab JSON is built without skipping its 3D properties.
			final boolean skip3DProperties = false;
			final Locale locale = context.getLocale( );
			
			// The tab is created and serialized in one step, so a failure in either leaves no
			// "newTab" entry and surfaces as ADD_TAB_ERROR.
			targetJsonObject.put("newTab", DashboardUtil.getTabJSON(	
				addNewBlankTabToMainDashboard( reportDesignHandle, pvs ), 
				context, null, locale, skip3DProperties ) );
				
			targetJsonObject.put("Message", "New tab added"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		catch(JSONException e)
		{
			JulUtil.logMsg( logger, e, Level.WARNING, "JSONException when constructing Add tab json object response");
			throw new DashboardExecutionException( 
				DashboardExecutionException.ADD_TAB_ERROR, 
				context.getLocale( ), 
				new Object[] { e.getLocalizedMessage( ) } );
		}
		catch ( SemanticException e )
		{
			logger.warning( "Semantic exception when adding tab: " + e.getMessage( ) ); //$NON-NLS-1$
			throw new DashboardExecutionException( 
				DashboardExecutionException.ADD_TAB_ERROR, 
				context.getLocale( ), 
				new Object[] { e.getLocalizedMessage( ) } );					
		}		
		
		// The JSON is appended to the response only after the tab was added without error.
		Data responseData = new Data( );
		responseData.setJson(targetJsonObject.toString());
		appendUpdate(response, createUpdateData(null, null, responseData));
		
		DashboardSaveActionHandler saveHandler = null;
		// When isOKToSave is false, no save handler is created and null is returned.
		if ( context.isOKToSave( ) ) // save only when permitted
		{
			saveHandler = new DashboardSaveActionHandler( context, operation, response );
		}	
			
		return saveHandler;	
	}
}
