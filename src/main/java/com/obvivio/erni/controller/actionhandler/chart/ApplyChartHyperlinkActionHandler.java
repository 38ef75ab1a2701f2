/*
 * Applies a hyperlink to a chart by passing the whole operation to a ChartItemFacade. prepare
 * builds that facade from the report design handle and designId and always reports success, so
 * doExecute depends on prepare having run first. It does not run the base class's table lookup.
 */
package com.obvivio.erni.controller.actionhandler.chart;

import com.obvivio.erni.context.IERNIContext;
import com.obvivio.erni.controller.facade.ChartItemFacade;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.activity.SemanticException;

public class ApplyChartHyperlinkActionHandler extends ChartActionHandler {

	private ChartItemFacade chartItemFacade = null;

	public ApplyChartHyperlinkActionHandler( IERNIContext context, Operation operation )
	{
		super( context, operation );
	}

	@Override
	protected String getActionName( )
	{
		return "ApplyChartHyperlink";
	}

	@Override
	protected void doExecute( ) throws ExecutionException, SemanticException
	{
		chartItemFacade.applyHyperlink( this.operation );
	}

	@Override
	public boolean prepare( ) throws ExecutionException
	{
		chartItemFacade = new ChartItemFacade( this.reportDesignHandle, designId );

		return true;
	}
}
