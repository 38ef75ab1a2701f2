/*
 * Handles a column resize in a dashboard tab. It reads the tab id, the left column's id and both
 * new widths from the operation's parameters, then stores the widths on the matching section and
 * on the section right after it. It then resizes every gadget in those two sections to pixel
 * widths that are also sent in the request. doExecute stores the two sections in fields that
 * resizeAllContent reads, so resizeAllContent must only run after both are set.
 */
package com.obvivio.iv.dashboard.actionhandler;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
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

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class IVResizeColumnActionHandler extends AbstractResizeActionHandler
{

	/**
	 * Set in doExecute once the left column is found; they stay null when no section matches.
	 */
	private ISectionHandle leftSectionHandle = null;
	private ISectionHandle rightSectionHandle = null;

	public IVResizeColumnActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects updatedObjects,
			GetUpdatedObjectsResponse getUpdatedObjectsResponse )
			throws IVExecutionException
	{
		super( context, operation, updatedObjects, getUpdatedObjectsResponse );
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		IDashboardHandle dashboard = null;
		ParameterValues parameterValues = null;
		String tabId = null;
		String leftColumnId = null;
		String leftColumnWidth = null;
		String rightColumnWidth = null;
		try
		{
			dashboard = ReportDesignHandleEx.getDashboard( context.getReportDesignHandle( ) );
			List tabs = dashboard.getTabs( );

			parameterValues = operation.getData( ).getParameterValues( );
			tabId = DashboardUtil.findParameterValue( parameterValues,
					"TabId" );
			leftColumnId = DashboardUtil.findParameterValue( parameterValues,
					"LeftColumnId" );
			leftColumnWidth = DashboardUtil.findParameterValue( parameterValues,
					"LeftColumnWidth" );
			rightColumnWidth = DashboardUtil.findParameterValue( parameterValues,
					"RightColumnWidth" );

			// All four values must be present and non-blank after trimming; otherwise nothing is
			// changed and null is returned.
			if ( tabId == null
					|| tabId.trim( ).length( ) <= 0
					|| leftColumnId == null
					|| leftColumnId.trim( ).length( ) <= 0
					|| leftColumnWidth == null
					|| leftColumnWidth.trim( ).length( ) <= 0
					|| rightColumnWidth == null
					|| rightColumnWidth.trim( ).length( ) <= 0 )
			{
				return null;
			}

			// The incoming widths are rewritten for the context's locale before they are stored on
			// the sections.
			leftColumnWidth = DashboardUtil.toLocalePercentStr( context.getLocale( ), leftColumnWidth );
			rightColumnWidth = DashboardUtil.toLocalePercentStr( context.getLocale( ), rightColumnWidth );
			
			ITabHandle tab = DashboardUtil.findITabHandleTab( tabs, tabId );
			List<ISectionHandle> sections = tab.getSections( );
			if ( sections == null )
			{
				return null;
			}
			for ( int i = 0; i < sections.size( ); i++ )
			{
				ISectionHandle section = sections.get( i );
				// The id is parsed as a long on each pass and compared to each section's numeric
				// id. The right column is always the next section in the tab's list, so the left
				// one must come first and have a section after it.
				if ( Long.parseLong( leftColumnId ) == section.getID( ) )
				{
					leftSectionHandle = section;
					leftSectionHandle.setWidth( leftColumnWidth );
					rightSectionHandle = sections.get( i + 1 );
					rightSectionHandle.setWidth( rightColumnWidth );
					// Gadget resizing happens only for the matched pair; if no section matches, no
					// widths or gadgets change.
					resizeAllContent();
					break;
				}
			}
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}
		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "ResizeColumn";
	}

	@Override
	protected void resizeAllContent( ) throws IVExecutionException
	{
		Operation operation = this.operation;
		ParameterValues parameterValues = operation.getData( )
				.getParameterValues( );
		// Gadgets get the pixel widths from the request rather than the percentage strings stored
		// on the sections, and null is passed as the height.
		String leftWidth = DashboardUtil.findParameterValue( parameterValues, "LeftColumnWidthInPixel" );
		for ( IIVGadget gadget : ivDashboard.getGadgets( leftSectionHandle ) )
		{
			resizeGadgetContent( gadget, leftWidth, null );
		}
		String rightWidth = DashboardUtil.findParameterValue( operation.getData( )
				.getParameterValues( ), "RightColumnWidthInPixel" );
		for ( IIVGadget gadget : ivDashboard.getGadgets( rightSectionHandle ) )
		{
			resizeGadgetContent( gadget, rightWidth, null );
		}
	}

}
