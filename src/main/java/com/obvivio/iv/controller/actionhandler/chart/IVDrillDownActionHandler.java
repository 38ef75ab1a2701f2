/*
 * Drills the chart down from a series or a category value named in the SOAP operands.
 * "drillDownFrom", compared ignoring case, picks the direction, and the matching value is
 * XML-decoded before it is passed to the chart. Any other direction leaves the chart unchanged,
 * and no follow-up handler is returned.
 */
package com.obvivio.iv.controller.actionhandler.chart;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseDrillDownActionHandler;
import com.obvivio.iv.dataservice.impl.IVStreamPaser;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVDrillDownActionHandler extends IVBaseDrillDownActionHandler
{	
	public IVDrillDownActionHandler(IIVContext ctx, Operation operation, GetUpdatedObjects request, GetUpdatedObjectsResponse response)throws IVExecutionException  
    {
        super(ctx, operation, request, response);
    }
   
   protected IActionHandler doExecute() throws IVExecutionException
   {
       // The drillDownFrom operand must be present, because a null value would throw on the
       // equalsIgnoreCase call below.
       String drillDownFrom = IVParameterAccessor.getSoapOperand(operation.getOprand(), "drillDownFrom"); //$NON-NLS-1$
       
       if(drillDownFrom.equalsIgnoreCase("Series"))
       {
           String seriesName = IVParameterAccessor.getSoapOperand(operation.getOprand(), "seriesName"); //$NON-NLS-1$
           // When the series name operand is missing, the drill-down is skipped.
           if(seriesName != null)
              ivChart.drillDownSeries(IVStreamPaser.xmlDecode(seriesName));
       }
       else if(drillDownFrom.equalsIgnoreCase("Categories"))
       {

     		 // The category branch reads the "categoryData" operand, not a name operand, and
     		 // passes it on without a null check.
     		 String categoryName = IVParameterAccessor.getSoapOperand(operation.getOprand(), "categoryData");
           ivChart.drillDownCategory(IVStreamPaser.xmlDecode(categoryName));
       }
       return null;
   }

}
