/*
 * Drills the chart up along series or categories, as the "drillUpFrom" operand selects, by the
 * number of levels given in "drillLevel". A level above 1 goes to the overloads that take a level
 * count; any other level uses the no-argument overloads. No follow-up handler is returned.
 */
package com.obvivio.iv.controller.actionhandler.chart;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseDrillUpActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVDrillUpActionHandler extends IVBaseDrillUpActionHandler
{	
	public IVDrillUpActionHandler(IIVContext ctx, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response)throws IVExecutionException  
    {
        super(ctx, operation, request, response);
    }
   
   protected IActionHandler doExecute() throws IVExecutionException
   {
       String drillUpFrom = IVParameterAccessor.getSoapOperand(operation.getOprand(), "drillUpFrom"); //$NON-NLS-1$
       String drillLevel = IVParameterAccessor.getSoapOperand(operation.getOprand(), "drillLevel"); //$NON-NLS-1$
       // A missing or non-numeric drillLevel becomes 0, which, like 1 or a negative number, leads
       // to the single-step call. Example: "3" gives drillUpSeries(3), while "abc" gives 0 and so
       // drillUpSeries().
       int drillUpLevel = 0;
       if ( drillLevel != null ) {
    	   try{
    		   drillUpLevel = Integer.parseInt( drillLevel );
    	   }
    	   catch( NumberFormatException e )
    	   {
    		   drillUpLevel = 0;
    	   }
       }
       // Compared ignoring case. Any value other than Series or Categories changes nothing, and a
       // missing drillUpFrom throws here.
       if ( drillUpFrom.equalsIgnoreCase( "Series" ) ) {
           if ( drillUpLevel > 1 ) {
               ivChart.drillUpSeries( drillUpLevel );
           }
           else {
               ivChart.drillUpSeries( );
           }
       }
       else if ( drillUpFrom.equalsIgnoreCase( "Categories" ) ) {
           if ( drillUpLevel > 1 ) {
               ivChart.drillUpCategory( drillUpLevel );
           }
           else {
               ivChart.drillUpCategory( );
           }
       }
       return null;
   }
}
