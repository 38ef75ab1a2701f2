/*
 * Adds the first measure group of the operation's cube data to the crosstab at the position given
 * by the "index" operand. The constructor requests a rerun and a viewing-exception check.
 */
package com.obvivio.da.controller.actionhandler.crosstab;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.controller.actionhandler.AbstractDAModelActionHandler;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.MeasureGroup;
import com.obvivio.schemas.MeasureGroupList;
import com.obvivio.schemas.Operation;

public class DAAddMeasureGroupActionHandler extends AbstractDAModelActionHandler
{

	public DAAddMeasureGroupActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response )
			throws DAExecutionException
	{
		super( context, operation, response );
		needRerun = true;
		needCheckViewingException = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws DAExecutionException
	{

		MeasureGroupList measureGroupList = operation.getData( )
				.getCube( )
				.getMeasureGroups( );

		if ( measureGroupList != null )
		{
			int index = -1;
			// Only element 0 is used, and any further groups in the list are ignored.
			MeasureGroup measureGroup = measureGroupList.getMeasureGroup( 0 );
			if ( measureGroup != null )
			{
				String indexStr = DAParameterAccessor.getSoapOperand( operation.getOprand( ),
						"index" );
				try
				{
					// parseInt throws on null as well as on non-numeric text, so "3" gives 3,
					// while a missing operand or "abc" leaves -1.
					index = Integer.parseInt( indexStr );
				}
				catch ( Exception e )
				{
					// index missing or invalid, keep -1
				}
				crosstabFacade.addMeasureGroup( index, measureGroup );
			}
		}
		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "AddMeasureGroup";
	}
}
