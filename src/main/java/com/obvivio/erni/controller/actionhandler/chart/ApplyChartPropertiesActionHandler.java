/*
 * Handles the ApplyChartProperties action by applying the chart properties carried in the
 * operation's data to the chart above a table in the design identified by designId. prepare stores
 * those properties, and doExecute passes them to the chart facade.
 */
package com.obvivio.erni.controller.actionhandler.chart;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * ApplyChartProperties
 * 
 */
public class ApplyChartPropertiesActionHandler extends ChartActionHandler {

	public ApplyChartPropertiesActionHandler( IERNIContext context, Operation operation )
	{
		super( context, operation );
	}

	@Override
	protected String getActionName( )
	{
		return "ApplyChartProperties";
	}

	@Override
	protected void doExecute( ) throws SemanticException, ExecutionException
	{
		chartFacade.applyPropertiesForChartAboveTable( this.chartProperties,
				designId );
	}

	@Override
	public boolean prepare( ) throws ExecutionException
	{
		// The && short-circuits, so a null chartFacade makes prepare return false without reading
		// the chart properties.
		boolean isprepare = super.prepare( ) && chartFacade != null;

		if ( isprepare )
		{
			this.chartProperties = operation.getData( ).getChart( );
		}

		return isprepare;

	}
}
