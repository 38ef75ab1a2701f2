/*
 * Adds a computed measure built from the operation's measure view through the crosstab facade,
 * then reports the result to the computed-measure dialog. On success it sends a Close update. On
 * an expression parse error it rolls back and sends an invalid BRDExpression that carries the
 * parser message, with action None. The constructor requests a rerun and a viewing-exception check
 * before anything runs.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.schemas.BRDExpression;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.MeasureView;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

public class DAAddComputedMeasureActionHandler extends AbstractDAModelActionHandler
{

	public DAAddComputedMeasureActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws DAExecutionException
	{
		super( context, operation, response );
		needRerun = true;
		needCheckViewingException = true;
	}

	@SuppressWarnings( "unchecked" )
	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		MeasureView measureView = operation.getData( ).getMeasureView( );

		if ( measureView == null )
		{
			// Without a measure view, nothing is added and no dialog update is sent.
			return null;
		}
		try
		{
			crosstabFacade.addComputedMeasure( measureView );
		}
		catch ( BirtExpressionParseException e )
		{
			// Roll back and report the parser error to the dialog
			rollback( );
			Data data = new Data( );
			BRDExpression expression = new BRDExpression( );
			expression.setIsValid( Boolean.FALSE );
			expression.setParserError( e.getLocalizedMessage( ) );
			data.setBRDExpression( expression );
			appendUpdate( response,
					createUpdateData( "actuate.da.ui.dialog.computedMeasure.DAComputedMeasureDialog",
							UpdateDataAction.None,
							data ) );
			// Returning here keeps the Close update from being sent after the error update.
			return null;
		}

		appendUpdate( response, createUpdateData( "actuate.da.ui.dialog.computedMeasure.DAComputedMeasureDialog",
				UpdateDataAction.Close,
				null ) );

		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "AddComputedMeasure";
	}
}
