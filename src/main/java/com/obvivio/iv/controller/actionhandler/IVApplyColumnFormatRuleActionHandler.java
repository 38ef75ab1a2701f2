package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

public class IVApplyColumnFormatRuleActionHandler extends
		AbstractUpdateModelActionHandler
{

	/**
	 * Constructs ActionHandler.
	 * 
	 * @param context
	 * 		The IV specific context of Web Services SOAP session.
	 * @param operation
	 * 		The Operation of update model SOAP request.
	 * @param request
	 * 		The GetUpdatedObjects of update model SOAP request.
	 * @param response
	 * 		The GetUpdatedObjectsResponse of update model SOAP request.
	 * 
	 * @throws IVExecutionException
	 */
	public IVApplyColumnFormatRuleActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );
		// Format rules affect both data and layout, so a rerun and a render are always flagged,
		// even if no column definitions arrive.
		needRender = true;
		needRerun = true;
	}

	@Override
	protected String getActionName( )
	{
		return "ApplyColumnFormatRule";
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		
		// A missing column definition list makes this a no-op. getData() is assumed to be
		// non-null.
		if(operation.getData().getColumnDefs()!=null)
		{
			// The session locale is passed so that rule values are interpreted per locale.
			this.tableFacade.applyColumnFormatRule( operation.getData()
					.getColumnDefs()
					.getColumnDef(), context.getLocale() );
		}
		
		return null;
	}

}
