/*
 * Drills the flash chart up on series or categories, chosen by the "drillUpFrom" operand compared
 * without case. The "drillLevel" operand gives the number of levels. A value above 1 calls the
 * counted drill-up. Anything else, including a missing or unparsable level, calls the single-step
 * form.
 */
package com.obvivio.iv.controller.actionhandler.flashchart;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseDrillUpActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
 * Drill up action handler for IV
 * 
 *
 */
public class IVDrillUpActionHandler extends IVBaseDrillUpActionHandler{

	public IVDrillUpActionHandler(IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response)
			throws IVExecutionException {
		super(context, operation, request, response);
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {
		String type = IVParameterAccessor.getSoapOperand( operation.getOprand(),
				"drillUpFrom" );
		String level = IVParameterAccessor.getSoapOperand( operation.getOprand(),
				"drillLevel" );
        int value = 0;
        if( level != null )
        {
        	try
        	{
        		// For example, "3" drills up three levels, while "abc" throws
        		// NumberFormatException and falls back to 0. "1", "0" and "-2" all take the
        		// single-step call.
        		value = Integer.parseInt( level );
        	}
        	catch( NumberFormatException e )
        	{
        		value = 0;
        	}
        }
		
		// Source values other than Series and Categories match neither branch, so the chart is
		// left as it is.
		if( type.equalsIgnoreCase( "Series" )) // drill up on series
		{
			if( value > 1 )
				ivFlashChart.drillUpSeries( value );
			else 
				ivFlashChart.drillUpSeries( );
		}
		else if( type.equalsIgnoreCase( "Categories" )) // drill up on category
		{
			if( value > 1 )
				ivFlashChart.drillUpCategory( value );
			else 
				ivFlashChart.drillUpCategory( );
		}
		
		return null;
	}

}
