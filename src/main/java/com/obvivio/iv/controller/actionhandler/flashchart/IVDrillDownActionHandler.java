/*
 * Drills the flash chart down from a series or a category. The "drillDownFrom" operand picks the
 * branch and is compared without case against "Series" and "Categories". The matching operand
 * value is XML-decoded with IVStreamPaser before it is passed to the chart. Any other source value
 * leaves the chart unchanged.
 */
package com.obvivio.iv.controller.actionhandler.flashchart;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseDrillDownActionHandler;
import com.obvivio.iv.dataservice.impl.IVStreamPaser;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
 * Drill down action handler for IV
 * 
 *
 */
public class IVDrillDownActionHandler extends IVBaseDrillDownActionHandler {

	public IVDrillDownActionHandler(IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response)
			throws IVExecutionException {
		super(context, operation, request, response);
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {
		String item = IVParameterAccessor.getSoapOperand( operation.getOprand(),
				"drillDownFrom" );
		if( item.equalsIgnoreCase( "Series" )) // drill down at series
		{
			String series = IVParameterAccessor.getSoapOperand( operation.getOprand(),
					"seriesName" );
			// A missing series name skips the drill instead of passing null to the chart.
			if( series != null )
				ivFlashChart.drillDownSeries( IVStreamPaser.xmlDecode( series ));
		}
		else if( item.equalsIgnoreCase( "Categories" ))// drill down at category
		{
			String category = IVParameterAccessor.getSoapOperand( operation.getOprand(),
					"categoryData" );
			// A missing category value likewise skips the drill, leaving the chart at its current
			// level.
			if( category != null )
				ivFlashChart.drillDownCategory( IVStreamPaser.xmlDecode( category ));
		}
		return null;
	}

}
