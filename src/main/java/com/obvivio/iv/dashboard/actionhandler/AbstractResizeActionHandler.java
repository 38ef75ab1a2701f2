/*
 * Shared logic for dashboard actions that resize gadget content without re-rendering it.
 * Subclasses implement resizeAllContent to choose the gadgets and a new size, then call
 * resizeGadgetContent. That method unwraps a data-view gadget to its reportlet and sets a width or
 * height on a Flash chart, a Flash gadget, a crosstab's embedded chart or a Flash object. Pixel
 * sizes pass through getElementWidth or getElementHeight, which subtract fixed margins and return
 * a point value as a string. Remote execution is allowed, and the report design name is recorded
 * before it runs.
 */
package com.obvivio.iv.dashboard.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.AbstractUpdateDashboardActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFlashObject;
import com.obvivio.iv.model.chart.IIVChart;
import com.obvivio.iv.model.chart.IIVFlashChart;
import com.obvivio.iv.model.crosstab.IIVCrosstab;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.flashgadget.IIVFlashGadget;
import com.obvivio.iv.model.impl.IVUnit;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
 * Base handler for dashboard actions that resize gadget content.
 */
public abstract class AbstractResizeActionHandler extends AbstractUpdateDashboardActionHandler
{
	
	/**
	 * The constants below are pixel amounts subtracted from the outer gadget size; each getter
	 * adds up a fixed set of them plus the caller's extra amount a.
	 */
	private static final float experienceWidthAdjust = 5;
	private static final float experienceHeightAdjust = 7;
	private static final int margin_top = 5;
	private static final int margin_bottom = 25;
	private static final int margin_left = 5;
	private static final int margin_right = 5;
	
	public AbstractResizeActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );	
		//resize action never needs to re-render content.
		this.needRender = false;
	}
	
	
	public boolean allowRemoteExecution( )
	{
		return true;
	}
	
	
	/**
	 * Convert the height of internal component to external height
	 * 
	 * @param pixValue
	 *            internal height
	 * 
	 */
	protected String getElementHeight( String pixValue, int a )
	{
		// Height subtracts the top and bottom margins plus experienceWidthAdjust, 35 px plus a in
		// total. For example, "200px" with a = 0 leaves 165 px, which is then converted to points.
		// Values below the adjustment become 0 instead of going negative.
		double renderNum = IVUnit.getNumberFromValue( pixValue );
		float adjust = margin_top + margin_bottom + experienceWidthAdjust + a;
		if ( renderNum < adjust )
			renderNum = 0;
		else
			renderNum = renderNum - adjust;
		return IVUnit.convertFromRelativeUnit( renderNum, "px",
				"pt" ).toString( );
	}
	
	
	/**
	 * Convert the width of internal component to external width
	 * 
	 * @param pixValue
	 *            internal width
	 * 
	 */
	protected String getElementWidth( String pixValue, int a )
	{
		// Width subtracts the left and right margins plus experienceHeightAdjust, 17 px plus a in
		// total. For example, "300px" with a = 0 leaves 283 px before conversion to points, and
		// anything under 17 px becomes 0.
		double renderNum = IVUnit.getNumberFromValue( pixValue );
		float adjust = margin_left + margin_right + experienceHeightAdjust + a;
		if ( renderNum < adjust )
			renderNum = 0;
		else
			renderNum = renderNum - adjust;
		return IVUnit.convertFromRelativeUnit( renderNum, "px",
				"pt" ).toString( );
	}
	
	
	public IActionHandler remoteExecute( GetUpdatedObjects request )
			throws IVExecutionException
	{
		/** record the name of report for multiple dashboard report */
		this.context.setReportDesignName( request.getObject( ).getName( ) );
		// The name is stored on the context before delegating, so it is already set when the
		// superclass runs.
		return super.remoteExecute( request );
	}
	
	/**
	 * Change the size of all gadget inside the page
	 */
	protected abstract void resizeAllContent( ) throws IVExecutionException;
	
	
	/**
	 * Change gadget size
	 * 
	 * @param gadget
	 *            IIVGadget
	 * @param width
	 *            new width in pixiles
	 * @param height
	 *            new height in pixiles
	 * @throws IVExecutionException
	 * 
	 */
	protected void resizeGadgetContent( IIVGadget gadget, String width,
			String height ) throws IVExecutionException
	{
		// Only data-view gadgets are resized. A null gadget, any other gadget kind, or content
		// that is not an IIVDataView leaves everything unchanged.
		if ( gadget == null || !gadget.isDataViewGadget( ) )
			return;
		IIVElement ele = gadget.getGadgetContent( );
		if ( !( ele instanceof IIVDataView ) )
			return;
		ele = ( (IIVDataView) ele ).getReportlet( );
		// The branches are tested in order, so an element matching an earlier type never reaches a
		// later branch. A null or empty width or height leaves that dimension as it is.
		if ( ele instanceof IIVFlashChart )
		{
			IIVFlashChart chart = (IIVFlashChart) ele;
			// Both setters run between startUpdate and endUpdate; the Flash gadget and crosstab
			// branches below use the same bracket.
			chart.startUpdate( );
			if ( width != null && width.length( ) > 0 )
				chart.setWidth( getElementWidth( width, 0 ) );
			if ( height != null && height.length( ) > 0 )
				chart.setHeight( getElementHeight( height, 0 ) );
			chart.endUpdate( );
		}
		else if ( ele instanceof IIVFlashGadget )
		{
			IIVFlashGadget chart = (IIVFlashGadget) ele;
			chart.StartUpdate( );
			if ( width != null && width.length( ) > 0 )
				chart.setWidth( getElementWidth( width, 0 ) );
			if ( height != null && height.length( ) > 0 )
				chart.setHeight( getElementHeight( height, 0 ) );
			chart.EndUpdate( );
		}
		else if ( ele instanceof IIVCrosstab )
		{
			IIVCrosstab crosstab = (IIVCrosstab) ele;
			// just deal with embedded chart.
			IIVChart chart = crosstab.getChartView( );
			if ( chart != null )
			{
				chart.startUpdate( );
				if ( width != null && width.length( ) > 0 )
					chart.setWidth( getElementWidth( width, 0 ) );
				if ( height != null && height.length( ) > 0 )
					chart.setHeight( getElementHeight( height, 0 ) );
				chart.endUpdate( );
			}
		}
		else if ( ele instanceof IIVFlashObject )
		{
			//using api to resize gadget
			IIVFlashObject chart = (IIVFlashObject) ele;
			// Flash objects get no update bracket and larger adjustments: width subtracts 17 + 5 =
			// 22 px and height 35 + 5 = 40 px. For example, "300px" becomes 278 px before
			// conversion.
			if ( width != null && width.length( ) > 0 )
				chart.setWidth( getElementWidth( width, (int)experienceWidthAdjust ) );
			if ( height != null && height.length( ) > 0 )
				chart.setHeight( getElementHeight( height, 5 ) );
		}
	}
}
