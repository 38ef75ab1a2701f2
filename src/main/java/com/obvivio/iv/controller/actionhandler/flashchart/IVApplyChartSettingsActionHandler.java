/*
 * Applies chart-settings requests to the flash chart held by the base handler. getChart gives the
 * inherited settings logic that chart. updateChartProperties runs the base property update first,
 * then copies the label fonts, and for bar and column charts it also sets the glass-style flag.
 */
package com.obvivio.iv.controller.actionhandler.flashchart;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.controller.actionhandler.IVBaseApplyChartSettingsActionHandler;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.chart.IIVBaseChart;
import com.obvivio.iv.model.chart.IIVFlashChart;
import com.obvivio.schemas.ChartAppearance;
import com.obvivio.schemas.ChartProperties;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

/**
 * ApplyChartSettings action handler for IV
 *
 */
public class IVApplyChartSettingsActionHandler extends
		IVBaseApplyChartSettingsActionHandler {

	public IVApplyChartSettingsActionHandler(IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response) throws IVExecutionException {
		super(context, operation, request, response);
	}

	@Override
	protected IIVBaseChart getChart() {
		// Returns the flash chart rather than a plain chart, so inherited code that calls getChart
		// works on the flash chart model.
		return this.ivFlashChart;
	}
	
	@Override
	protected void updateChartProperties(ChartProperties props) throws IVExecutionException {
		super.updateChartProperties( props);
		
		IIVFlashChart chart = (IIVFlashChart)getChart( );
		
		//Get Label font properties
		if ( props.getLabels( ) != null )
		{
			// Both the base font and the outside font are updated from the same labels block, and
			// only when labels are present, so a request without labels leaves the fonts as they
			// were.
			chart.getBaseFont( ).updateFont(props.getLabels( ).getBaseFont( ));
			chart.getOutsideFont( ).updateFont( props.getLabels( ).getOutsideFont( ) );
		}
		
		// The type is trimmed and compared without case, so " bar chart " matches; any other chart
		// type ignores the glass flag.
		if (chart != null
				&& (("Bar Chart".equalsIgnoreCase(chart.getType( ).trim( ))) 
						|| ("Column Chart".equalsIgnoreCase(chart.getType( )
						.trim( )))))
		{
			ChartAppearance apperance = props.getApperance( );
			// A missing appearance or an unset flag keeps the current glass style instead of
			// forcing it off.
			if ( apperance != null && apperance.getUseGlassStyle( ) != null)
				chart.setGlassStyle( apperance.getUseGlassStyle( ).booleanValue( ) );
		}
	}
}
