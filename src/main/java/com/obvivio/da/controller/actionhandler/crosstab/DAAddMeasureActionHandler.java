/*
 * Adds a measure described by the operation's measure view. Linked data models go through the
 * facade's linked-model call. Otherwise, a named measure handle is added with its index and
 * aggregation function, and a name with no handle is treated as a computed measure.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.MeasureView;
import com.obvivio.schemas.Operation;

import org.eclipse.birt.report.model.api.olap.MeasureHandle;

public class DAAddMeasureActionHandler extends AbstractDAModelActionHandler
{

	public DAAddMeasureActionHandler( IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response )
			throws DAExecutionException
	{
		super( context, operation, response );
		needRerun = true;
		needCheckViewingException = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{

		MeasureView measureView = operation.getData( ).getMeasureView( );
		if ( measureView == null )
		{
			return null;
		}
		if ( crosstabFacade.isLinkedDataModel( ) )
		{
			crosstabFacade.addLinkedDataModelMeasure( measureView );
			return null;
		}

		MeasureHandle measure;
		String measureName = measureView.getMeasureName( );
		measure = crosstabFacade.getMeasureHandle( measureName );

		if ( measure != null )
		{
			// When the view has no aggregation, null is passed as the function.
			crosstabFacade.addMeasure( measure,
					measureView.getIndex( ),
					measureView.getAggregation( ) != null ? measureView.getAggregation( )
							.getFunction( )
							: null );

		}
		// It maybe a computed measure
		else
		{
			try
			{
				crosstabFacade.addComputedMeasure( measureView );
			}
			catch ( BirtExpressionParseException e )
			{
				// A parse error is thrown as a DAExecutionException here, rather than reported to
				// a dialog.
				throw new DAExecutionException( e );
			}
		}

		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "AddMeasure";
	}
}
