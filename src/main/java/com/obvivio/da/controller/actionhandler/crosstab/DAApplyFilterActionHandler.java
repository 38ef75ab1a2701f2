/*
 * Applies every filter in the operation's crosstab filter list to the crosstab through the
 * inherited facade, then queues an update that closes the client component named by the
 * operation's "target" operand. The list's own target string decides whether the filters are
 * applied as header filters.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.CrosstabFilter;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

public class DAApplyFilterActionHandler extends AbstractDAModelActionHandler
{

	public DAApplyFilterActionHandler( IDAContext daContext, Operation operation,
			GetUpdatedObjectsResponse rspn ) throws DAExecutionException
	{
		super( daContext, operation, rspn );
		needRerun = true;
		needRefreshCrosstabLayout = false;
		needCheckViewingException = true;
	}

	@Override
	protected String getActionName( )
	{
		return "ApplyFilter";
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		String target = operation.getData( )
				.getCrosstabFilterList( )
				.getTarget( );

		boolean isCrosstabHeader = false;
		// The match is exact and case-sensitive, so a null target or any other value, such as
		// "crosstabheader", applies every filter as a non-header filter.
		if (target != null && target.equals( "CrosstabHeader" ))
		{
			isCrosstabHeader = true;
		}

		for (CrosstabFilter filter : operation.getData( )
				.getCrosstabFilterList( )
				.getCrosstabFilter( ))
		{
			crosstabFacade.applyFilter( filter, isCrosstabHeader );
		}
		
		// The close update is queued only after all filters are applied, and its name comes from
		// the operand rather than from the filter list's target.
		appendUpdate( response, createUpdateData( DAParameterAccessor.getSoapOperand( operation.getOprand( ), "target"),
				UpdateDataAction.Close, null) );
		
		return null;
	}

}
