/*
 * Applies an edited measure view to the crosstab, using the view's data field to choose between a
 * measure linked to the data model and a computed measure. It sets the same rerun and
 * viewing-exception flags as the dimension edit handler.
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

/**
 * Edit measure
 * 
 */
public class DAEditMeasureActionHandler extends AbstractDAModelActionHandler
{
	public DAEditMeasureActionHandler( IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response ) throws DAExecutionException
	{
		super( context, operation, response );
		needRerun = true;
		needCheckViewingException = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		MeasureView view = operation.getData( ).getMeasureView( );
		if ( view == null )
			return null;

		try
		{
			String dataField = view.getDataField( );
			// A non-empty data field such as "REVENUE" takes the linked path, while null or ""
			// falls through to the computed-measure edit.
			if ( dataField != null && !dataField.isEmpty( ) )
			{
				crosstabFacade.editLinkedDataModelMeasure( view );
			}
			else
			{
				crosstabFacade.editComputedMeasure( view );
			}
		}
		catch ( BirtExpressionParseException e )
		{
			// Expression parse failures from either path are wrapped, so callers only ever see
			// DAExecutionException.
			throw new DAExecutionException( e );
		}

		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "EditMeasure";
	}
}
