/*
 * Hides detail rows for a table or summary table group, or hides the detail of a data item. For
 * tables, the group is addressed by columniid through the table facade, or else found by its
 * columnname binding. The constructor sets needRerun, so each run marks the context for a rerun on
 * commit, even when the target type matches neither branch.
 */
package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.table.IIVGroup;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ReportIdType;

public class IVApplyHideDetailActionHandler extends
		AbstractUpdateModelActionHandler
{
	
	@Override
	protected String getActionName( )
	{
		return "HideDetail";
	}
	
	/**
	 * Constructs ActionHandler.
	 * 
	 * @param context
	 *            The IV specific context of Web Services SOAP session.
	 * @param operation
	 *            The Operation of update model SOAP request.
	 * @param request
	 *            The GetUpdatedObjects of update model SOAP request.
	 * @param response
	 *            The GetUpdatedObjectsResponse of update model SOAP request.
	 * 
	 * @throws IVExecutionException
	 */
	public IVApplyHideDetailActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );
		needRerun = true;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		IActionHandler lastHandler = null;
		
		ReportIdType type = operation.getTarget().getType();
		// Target types other than Table, SummaryTable and Data change nothing and return null.
		if ( type == ReportIdType.Table || type == ReportIdType.SummaryTable )
		{
			String columniid = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
					"columniid" );
			if ( columniid != null )
			{
				// When columniid is present it wins, and columnname is not read.
				this.tableFacade.setDetailVisibility( columniid, false );
			}
			else
			{
				String columnName = IVParameterAccessor.getSoapOperand( operation.getOprand( ), "columnname" );
				if ( columnName != null )
				{
					IIVGroup group = tableFacade.getGroupByBinding( columnName );
					// If no group is bound to that name, the action throws with the name as its
					// argument.
					if (group == null)
					{
						throw new IVExecutionException( 30,
								new Object[]{
										columnName
								} );
					}
					group.setHideDetail( true );
				}
				else
				{
					// This branch is reached only when both operands are missing, so the exception
					// argument is null here.
					throw new IVExecutionException( 4,
							new Object[]{
								columnName
							} );
				}
			}
		}
		else if ( type == ReportIdType.Data )
		{
			dataItemFacade.setDetailVisibility( false );
		}
		// lastHandler is never reassigned, so this returns null.
		return lastHandler;
	}

}
