/*
 * Handles a request to add the tabs of a shared dashboard file, named by the FilePath parameter,
 * to the dashboard in the context. Unless AllowDuplicate is "true", findTab first looks for a tab
 * whose external reference matches that path; if one exists, nothing is added and its index is
 * returned as the UI config. Otherwise the tabs are inserted at NewPos, and their JSON goes back
 * under NewSharedTabList. Either way, one update is appended to the response, and doExecute hands
 * back a DashboardSaveActionHandler for the same context, operation and response.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.mashboard.service.tab.DashboardTab;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

/**
 * Adds shared tabs to the active dashboard. At the same time, it returns overall tabs information
 * for refreshing client side tab view when modifying tabs is done.
 */
@SuppressWarnings("unchecked")
public class DashboardAddSharedTabActionHandler extends AbstractActionHandler
{
	public DashboardAddSharedTabActionHandler(IDashboardContext context, Operation op, GetUpdatedObjectsResponse response )
	{
		super(context, op, response);
	}
	
	/**
	 * Returns the position, as a string, of the first tab whose external reference equals the
	 * given one, ignoring case; null when the reference is null, blank or unmatched. Tabs that are
	 * not ITabHandle are skipped but still counted, so with tabs [A, shared B] and B matching, the
	 * result is "1".
	 */
	String findTab( ReportDesignHandle newReportDesignHandle, String strTabExternalReference )
	{
		String strResult = null;
		if( strTabExternalReference != null && strTabExternalReference.trim().length( ) > 0 )
		{
			final List<IAbstractTabHandle> tabs = ReportDesignHandleEx.getDashboard( newReportDesignHandle ).getTabs( );
			for ( int tabIndex = 0; tabIndex < tabs.size(); tabIndex++ )
			{
				final IAbstractTabHandle tabHandle = tabs.get( tabIndex );
				if(tabHandle instanceof ITabHandle && strTabExternalReference.equalsIgnoreCase( ((ITabHandle)tabHandle ).getExternalTabReference( )))
				{
					strResult = String.valueOf( tabIndex );
					break;
				}
			}
		}
		return strResult;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	protected IActionHandler doExecute() throws DashboardExecutionException
	{
		ReportDesignHandle reportDesignHandle = context.getReportDesignHandle();
		final ParameterValues pvs = operation.getData().getParameterValues();
		final String sharedTabName = DashboardUtil.findParameterValue(pvs, "FilePath"); //$NON-NLS-1$
		
		final String newPosStr = DashboardUtil.findParameterValue(pvs, "NewPos"); //$NON-NLS-1$
		
		// Boolean.valueOf gives true only for "true" in any case, so a missing value (null) or any
		// other text leads to the search for an existing tab.
		final String strDisallowDuplicate = DashboardUtil.findParameterValue( pvs, "AllowDuplicate" ); //$NON-NLS-1$
		boolean bShouldAddTab = true;
		String strTabIndexToRedraw = null;
		// Just return old tab index to redraw.
		if( !Boolean.TRUE.equals( Boolean.valueOf( strDisallowDuplicate ) ) )
		{
			strTabIndexToRedraw = findTab( reportDesignHandle, sharedTabName );
			if( strTabIndexToRedraw != null )
			{
				bShouldAddTab = false;
			}
		}
		
		JSONObject targetJsonObject = new JSONObject();
		Data responseData = new Data( );
		if( bShouldAddTab )
		{
			// Inserts the file's tabs at NewPos; the returned handles are then used with the JSON
			// list to fill in base tab information.
			final List tabHandles = DashboardUtil.addTabsToDashboard(context, reportDesignHandle, sharedTabName, newPosStr);
			
			final DashboardTab dashboardTabHandle = new DashboardTab(
					   context.getLocale(), context.getReportService(), reportDesignHandle);
			
			List<IAbstractTabHandle> tabJsonList = DashboardUtil.getSharedTabJson(context, sharedTabName, dashboardTabHandle );
			final JSONArray modifiedTabList = DashboardUtil.getTabListJSON(tabJsonList, context, sharedTabName);
			dashboardTabHandle.getBaseTabListInfo(tabHandles, modifiedTabList);
			
			targetJsonObject.put("Message", "Shared tabs added"); //$NON-NLS-1$ //$NON-NLS-2$
			targetJsonObject.put("NewSharedTabList", modifiedTabList); //$NON-NLS-1$
		}
		else // Tab already present: return its index
		{
			// Only the index is sent here, so the JSON written below is an empty object.
			responseData.setUIConfig( strTabIndexToRedraw );
		}
		
		if(targetJsonObject != null)
		{
			String valueJson = targetJsonObject.toString();
			responseData.setJson(valueJson);
		}
		appendUpdate(response, createUpdateData(null, null, responseData));
		// A save handler is returned on both paths, even when no tab was added.
		return new DashboardSaveActionHandler(context, operation, response );			
	}
}
