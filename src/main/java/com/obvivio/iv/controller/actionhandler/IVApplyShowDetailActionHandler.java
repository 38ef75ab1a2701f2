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

public class IVApplyShowDetailActionHandler extends
		AbstractUpdateModelActionHandler
{
	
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
	public IVApplyShowDetailActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );
		needRerun = true;
	}

	
	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		ReportIdType type = operation.getTarget().getType();
		// Summary tables are handled like tables here, as in hide detail.
		if ( type == ReportIdType.Table || type == ReportIdType.SummaryTable )
		{
			String columniid = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
					"columniid" );
			// A column iid is preferred; the column name is the fallback used to find the group
			// through its binding.
			if ( columniid != null )
			{
				this.tableFacade.setDetailVisibility( columniid, true );
			}
			else
			{
				String columnName = IVParameterAccessor.getSoapOperand( operation.getOprand( ), "columnname" );
				if ( columnName != null )
				{
					IIVGroup group = tableFacade.getGroupByBinding( columnName );
					// Error 30 means no group is bound to the given column name.
					if (group == null)
					{
						throw new IVExecutionException( 30,
								new Object[]{
										columnName
								} );
					}
					group.setHideDetail( false );
				}
				else
				{
					// Neither operand was given, so columnName is always null in this error.
					throw new IVExecutionException( 4,
							new Object[]{
								columnName
							} );
				}
			}
		}
		else if ( type == ReportIdType.Data )
		{
			// Showing detail on a data item always flags a rerun, which was set in the
			// constructor.
			this.dataItemFacade.setDetailVisibility( true );
		}
		return null;
	}

	@Override
	protected String getActionName( )
	{
		return "ShowDetail";
	}
}
