/*
 * Handles a tab resize. It finds the tab named by the TabId parameter and parses the new TabWidth
 * in pixels. When that width is given, it spreads it across the tab's sections by their stored
 * percentages and resizes each gadget to its section's pixel width. doExecute fills the tab and
 * tabWidth fields that resizeAllContent reads.
 */
package com.obvivio.iv.dashboard.actionhandler;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.ISectionHandle;
import com.obvivio.birt.report.model.api.dashboard.ITabHandle;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValues;

import java.util.List;

public class IVResizeTabActionHandler extends AbstractResizeActionHandler
{

	protected int tabWidth = 0;
	protected IAbstractTabHandle tab = null;

	public IVResizeTabActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects updatedObjects,
			GetUpdatedObjectsResponse getUpdatedObjectsResponse )
			throws IVExecutionException
	{
		super( context, operation, updatedObjects, getUpdatedObjectsResponse );
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		IDashboardHandle dashboard = ReportDesignHandleEx
				.getDashboard( context.getReportDesignHandle( ) );
		ParameterValues parameterValues = operation.getData( )
				.getParameterValues( );
		// The id is looked up by name; an unknown id leaves tab null, and then resizeAllContent
		// does nothing.
		tab = dashboard.getTabByName( DashboardUtil.findParameterValue(
				parameterValues, "TabId" ) );

		String tabWidthStr = DashboardUtil.findParameterValue( parameterValues,
				"TabWidth" );
		// A blank or missing width skips resizing; a non-numeric one makes Integer.parseInt throw
		// NumberFormatException.
		if ( tabWidthStr != null && tabWidthStr.trim( ).length( ) > 0 )
		{
			tabWidth = Integer.parseInt( tabWidthStr );
			resizeAllContent( );
		}
		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "ResizeTab";
	}

	@Override
	protected void resizeAllContent( ) throws IVExecutionException
	{
		if ( tab != null )
		{
			List<ISectionHandle> sections = ( (ITabHandle) tab ).getSections( );
			if ( sections == null || sections.size( ) == 0 )
			{
				return;
			}
			// usable width: tab width minus a 12px gap around each section
			int sectionWidth = tabWidth - 12 * ( sections.size( ) + 1 );
			for ( int i = 0; i < sections.size( ); i++ )
			{
				ISectionHandle section = sections.get( i );
				// Section widths are read as percentages. With tabWidth 1000 and three sections
				// the usable width is 952, so a section at 25 gets 0.25 times 952, truncated to
				// 238px.
				double widthPercent = section.getWidth( ).getMeasure( ) / 100.0;
				int newWidth = (int) ( widthPercent * sectionWidth );
				String width = newWidth + "px";
				for ( IIVGadget gadget : ivDashboard.getGadgets( section ) )
				{
					// Only the width is passed; null is given as the height.
					resizeGadgetContent( gadget, width, null );
				}
			}
		}
	}
}
