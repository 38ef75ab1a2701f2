/*
 * Handles a move-gadget operation. It locates the gadget named by GadgetId in the dashboard's
 * tabs. When Index and Column are given, the gadget moves into that section of the tab named by
 * TabId; otherwise, when both coordinates are given, its X and Y are set in free form. Unless the
 * free-form branch ran, the moved gadget's content is then resized to ColumnWidthInPixel, and
 * doExecute returns null so no follow-up handler runs.
 */
package com.obvivio.iv.dashboard.actionhandler;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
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

import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

public class IVMoveGadgetActionHandler extends AbstractResizeActionHandler
{

	//remember the gadgetId for resize the inner content of gadget.
	private String gadgetId = null;
	
	public IVMoveGadgetActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );
		needRerun = false;
		needRender = false;
	}
	
	/**
	 * Lets this move be executed on a remote request.
	 */
	public boolean allowRemoteExecution()
	{
		return true;
	}
	
	@Override
	protected IActionHandler doExecute() throws IVExecutionException
	{
		if(moveGadget())
		{
			// The resize runs whenever moveGadget returns true, including when no gadget was found
			// or no move parameters were given.
			this.resizeAllContent( );
		}
		//The caller does not need to rerun dashboard. So just return null.
		return null;
	}
	
	protected String getActionName()
	{
		return "MoveGadget";
	}
	
	private boolean moveGadget() throws IVExecutionException
	{
		// Stays true unless the free-form branch is taken, so only a coordinate drop skips the
		// resize.
		boolean hasChangeColumn = true;
		List<com.obvivio.birt.report.model.api.dashboard.IAbstractTabHandle> tabList = ReportDesignHandleEx
				.getDashboard( context.getReportDesignHandle( ) ).getTabs( );
		ParameterValues pvs = this.operation.getData( )
				.getParameterValues( );
		gadgetId = DashboardUtil.findParameterValue( pvs,
				"GadgetId" );
		if ( gadgetId != null )
		{
			IGadgetItemHandle gadget = DashboardUtil.findGadget( tabList,
					gadgetId );
			ITabHandle tab = DashboardUtil.findITabHandleTab( tabList,
					DashboardUtil.findParameterValue( pvs,
							"TabId" ) );
			if ( gadget != null )
			{
				String index = DashboardUtil.findParameterValue( pvs,
						"Index" );
				String column = DashboardUtil.findParameterValue( pvs,
						"Column" );
				String coordinateX = DashboardUtil.findParameterValue( pvs,
						"CoordinateX" );
				String coordinateY = DashboardUtil.findParameterValue( pvs,
						"CoordinateY" );
				try
				{
					// Drop to section
					if ( index != null && index.length( ) > 0 && column != null
							&& column.length( ) > 0 )
					{
						// Without a matching TabId the section drop does nothing, yet the method
						// still reports a column change.
						if ( tab != null )
						{
							// Column is a zero-based index into the tab's sections, so "1" selects
							// the second section.
							int columnIndex = Integer.parseInt( column );
							ISectionHandle section = tab.getSections( ).get(
									columnIndex );
							// Index "false" in any case moves the gadget into the section's
							// gadgets slot without a position; any other value is parsed as the
							// position, so "0" places it first.
							if (index.equalsIgnoreCase( "false" ))
							{
								gadget.moveTo( (DesignElementHandle) section, "gadgets" );
							} else
							{
								int indexValue = Integer.parseInt( index );
								gadget.moveTo( (DesignElementHandle) section,
										"gadgets", indexValue );
							}
						}
					}
					// Drop to free form
					else if ( coordinateX != null
							&& coordinateX.length( ) > 0
							&& coordinateY != null
							&& coordinateY.length( ) > 0 )
					{
						// Coordinates are stored as the strings received, with no parsing or range
						// check here.
						hasChangeColumn = false;
						gadget.setX( coordinateX );
						gadget.setY( coordinateY );
					}
				}
				catch ( SemanticException e )
				{
					// Model errors from moving or positioning are wrapped as an
					// IVExecutionException.
					throw new IVExecutionException( e );
				}
			}
		}
		return hasChangeColumn;
	}
	
	@Override
	protected void resizeAllContent() throws IVExecutionException
	{
		// The new width comes from the same operation's ColumnWidthInPixel value and may be null
		// when absent.
		String newwidth = DashboardUtil.findParameterValue(
				this.operation.getData( )
				.getParameterValues( ),
				"ColumnWidthInPixel" );
		// Relies on gadgetId saved by moveGadget, so this must run after it.
		IIVGadget gadget = ivDashboard.getGadgetById( gadgetId );
		this.resizeGadgetContent( gadget, newwidth, null );
	}
}
