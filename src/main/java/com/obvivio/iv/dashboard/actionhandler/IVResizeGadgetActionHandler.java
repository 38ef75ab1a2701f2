/*
 * Handles a gadget resize or move. It looks up the gadget named by the gadgetId parameter across
 * all dashboard tabs and writes whichever of width, height, CoordinateX and CoordinateY are
 * present and non-empty onto it. It then resizes the gadget's content. doExecute stores the id and
 * the new width and height in fields that resizeAllContent reads, so the two must run in that
 * order.
 */
package com.obvivio.iv.dashboard.actionhandler;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.mashboard.DashboardUtil;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ParameterValue;
import com.obvivio.schemas.ParameterValues;

import java.util.List;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class IVResizeGadgetActionHandler extends AbstractResizeActionHandler
{

	/**
	 * Shared between doExecute and resizeAllContent. newWidth and newHeight keep the raw parameter
	 * value, which may be null or empty when that parameter is absent or blank.
	 */
	private String gadgetId = null;
	private String newHeight = null;
	private String newWidth = null;

	public IVResizeGadgetActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects updatedObjects,
			GetUpdatedObjectsResponse getUpdatedObjectsResponse )
			throws IVExecutionException
	{
		super( context, operation, updatedObjects, getUpdatedObjectsResponse );
	}

	@Override
	protected String getActionName( )
	{
		return "ResizeGadget";
	}

	@Override
	protected void resizeAllContent( ) throws IVExecutionException
	{
		IIVGadget gadgetHandle = ivDashboard.getGadgetById( gadgetId );
		resizeGadgetContent(gadgetHandle, newWidth, newHeight);
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		IDashboardHandle dashboard = null;
		ParameterValues parameterValues = null;
		IGadgetItemHandle gadget = null;
		String newX = null;
		String newY = null;
		try
		{
			dashboard = ReportDesignHandleEx.getDashboard( context.getReportDesignHandle( ) );
			List tabs = dashboard.getTabs( );

			parameterValues = operation.getData( ).getParameterValues( );
			gadgetId = DashboardUtil.findParameterValue( parameterValues,
					"gadgetId" );
			// Only a missing id stops the action; an id that matches no gadget still reaches
			// resizeAllContent below.
			if ( gadgetId == null )
				return null;
			gadget = DashboardUtil.findGadget( tabs, gadgetId );

			if ( gadget != null )
			{
				ParameterValue paramWidth = DashboardUtil.findParameter(
						parameterValues, "width" );
				ParameterValue paramHeight = DashboardUtil.findParameter(
						parameterValues, "height" );
				ParameterValue paramX = DashboardUtil.findParameter(
						parameterValues, "CoordinateX" );
				ParameterValue paramY = DashboardUtil.findParameter(
						parameterValues, "CoordinateY" );

				// Each of the four properties is written only if its value is non-empty. For
				// example, a request with width 300px and no height changes only the width and
				// leaves newHeight null.
				if ( paramWidth != null )
				{
					newWidth = paramWidth.getValue( );
					if ( newWidth != null && newWidth.length( ) > 0 )
					{
						gadget.setWidth( newWidth );
					}
				}

				if ( paramHeight != null )
				{
					newHeight = paramHeight.getValue( );
					if ( newHeight != null && newHeight.length( ) > 0 )
					{
						gadget.setHeight( newHeight );

					}
				}

				if ( paramX != null )
				{
					newX = paramX.getValue( );
					if ( newX != null && newX.length( ) > 0 )
					{
						gadget.setX( newX );
					}
				}

				if ( paramY != null )
				{
					newY = paramY.getValue( );
					if ( newY != null && newY.length( ) > 0 )
					{
						gadget.setY( newY );
					}
				}

			}
			// Runs whether or not the gadget was found in the design, and looks the gadget up
			// again by id in the dashboard model.
			resizeAllContent();
		}
		catch ( SemanticException e )
		{
			throw new IVExecutionException( e );
		}

		return null;
	}
}
