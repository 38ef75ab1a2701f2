/*
 * Resizes a chart from the width and height in a request's appearance data. doExecute picks the
 * plain chart when the target type is "Chart" and the flash chart otherwise. It then wraps the
 * size change in startUpdate and endUpdate. The constructor marks the handler as needing a rerun.
 */
package com.obvivio.iv.controller.actionhandler.flashchart;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.AbstractUpdateModelActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.chart.IIVBaseChart;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVApplyChartSizeActionHandler extends AbstractUpdateModelActionHandler {
	
	public IVApplyChartSizeActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException {
		super(context, operation, request, response);
		// needRerun is inherited; setting it here flags every size change for a rerun.
		needRerun = true;
	}

	@Override
	protected IActionHandler doExecute() throws IVExecutionException {
		ChartProperties chart = operation.getData().getChart();
	    IIVBaseChart ivChart = null;
	    
	    // This is an exact, case-sensitive match on "Chart"; any other target type, including
	    // "chart" in lower case, uses the flash chart.
	    if( operation.getTarget( ).getType( ).getValue( ).equals( "Chart" ))
	    {
	    	ivChart = getIVChart();	
	    }
	    else
	    {
	    	ivChart = getIVFlashChart();	
	    }
	    
		if (ivChart != null) {
			ivChart.startUpdate();
			// Without chart data or appearance, startUpdate and endUpdate still run but no size is
			// set.
			if (chart != null && chart.getApperance( ) != null)
			{
				ivChart.setWidth(chart.getApperance( ).getWidth( ));
				ivChart.setHeight(chart.getApperance( ).getHeight( ));
			}
			ivChart.endUpdate();
		}
		return null;
	}

	@Override
	protected String getActionName() {
        return "ApplyChartSize";
    }

	/**
	 * Overridable hooks that hand doExecute the plain chart field and the flash chart field.
	 */
	protected IIVBaseChart getIVChart(){
    	return ivChart;
    }
	
	protected IIVBaseChart getIVFlashChart(){
    	return ivFlashChart;
    }
}
