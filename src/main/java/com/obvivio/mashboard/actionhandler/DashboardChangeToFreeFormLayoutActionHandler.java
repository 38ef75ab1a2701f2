/*
 * Switches one tab from column sections to a free-form layout. The tab is found by the Id
 * parameter, and GadgetsAttr is parsed as a JSON array of objects with id, x, y, width and height.
 * Each listed gadget is moved into the tab's "freeFormGadgets" slot with that geometry. Afterwards
 * the tab's sections are removed, a confirmation message and the context locale go into the
 * response, and a save handler is returned.
 */
package com.obvivio.mashboard.actionhandler;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.birt.report.model.api.dashboard.ISectionHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.mashboard.context.IDashboardContext;
import com.obvivio.mashboard.exception.DashboardExecutionException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * This adapter changes the sections from the layout to the free form layout.
 */
@SuppressWarnings("unchecked")
public class DashboardChangeToFreeFormLayoutActionHandler extends AbstractActionHandler
{
	public DashboardChangeToFreeFormLayoutActionHandler(IDashboardContext context, Operation operation, GetUpdatedObjectsResponse response)
	{
		super(context, operation, response);		
	}
	
	@Override
	protected IActionHandler doExecute() throws DashboardExecutionException
	{
		final IDashboardHandle dashboard = ReportDesignHandleEx.getDashboard(context.getReportDesignHandle());
		ParameterValues pvs = operation.getData().getParameterValues();
		String tabId = DashboardUtil.findParameterValue(pvs, "Id"); //$NON-NLS-1$
		// Every gadget below is looked up inside this tab, so the Id must name an existing tab.
		ITabHandle tabHandle = DashboardUtil.findITabHandleTab(dashboard.getTabs(), tabId);
		
		//for each gadget get its current location
		final JSONArray gadgetsAttr = JSONArray.fromObject(DashboardUtil.findParameterValue(pvs, "GadgetsAttr")); //$NON-NLS-1$

		try
		{
			// Each entry's values are read as strings and passed unchanged to the gadget's
			// setters, so their units are whatever the client sent.
			for (int i = 0; i < gadgetsAttr.size(); i++)
			{
				final JSONObject jsonObject = gadgetsAttr.getJSONObject(i);
				final String gadgetId = jsonObject.getString("id"); //$NON-NLS-1$				
				final String x = jsonObject.getString("x"); //$NON-NLS-1$				
				final String y = jsonObject.getString("y"); //$NON-NLS-1$				
				final String width = jsonObject.getString("width"); //$NON-NLS-1$				
				final String height = jsonObject.getString("height"); //$NON-NLS-1$
		
				// The gadget is moved out of its section before its geometry is set, so the new
				// position applies in the free-form slot.
				final IGadgetItemHandle gadgetHandle = DashboardUtil.findGadget(tabHandle, gadgetId);
			
				//remove gadget from its section
				gadgetHandle.moveTo((DesignElementHandle) tabHandle, "freeFormGadgets" ); //$NON-NLS-1$
				
				//set its position
				gadgetHandle.setWidth( width );
				gadgetHandle.setHeight( height );
				gadgetHandle.setX( x );
				gadgetHandle.setY( y );		
			}
			
			//remove the sections
			List<ISectionHandle> sections = tabHandle.getSections();			
			// Sections are removed only after every listed gadget has been moved to the free-form
			// slot.
			if (sections.size() > 0)
			{
				for (ISectionHandle section : sections)
				{
					tabHandle.removeSection(section);
				}
			}
		}		
		catch(SemanticException e)
		{
			// The error carries no arguments, so the SemanticException's message is not passed on.
			throw new DashboardExecutionException( 
				DashboardExecutionException.CHANGE_TO_FREE_FORM_LAYOUT_ERROR, context.getLocale(), new Object[0]);
		}	
		
		JSONObject targetJsonObject = new JSONObject();
		targetJsonObject.put("Message", "Changed layout to Free Form."); //$NON-NLS-1$ //$NON-NLS-2$
		
		Data data = new Data();		
		data.setJson(targetJsonObject.toString());
		appendUpdate(response, createUpdateData(null, null, data));
		// The response locale is taken from the context, as the locale string.
		response.setLocale( context.getLocale().toString() );	 
		
		// The layout change is followed by a save, with no permission check in this handler.
		return new DashboardSaveActionHandler(context, operation, response);	
	}
}
