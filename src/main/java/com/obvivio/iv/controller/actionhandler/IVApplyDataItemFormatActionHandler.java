package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;

public class IVApplyDataItemFormatActionHandler extends
		IVBaseApplyFormatActionHandler
{

	/**
	 * Constructs ActionHandler.
	 * 
	 * @param context
	 * @param operation
	 * @param request
	 * @param response
	 * @throws IVExecutionException
	 */
	public IVApplyDataItemFormatActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );
		// Data item formatting always flags a rerun instead of only a render.
		needRerun = true;
	}

	/**
	 * Applies the format to the data item.
	 * 
	 * @param operand
	 * @param format
	 * @throws IVExecutionException
	 */
	@Override
	protected void applyFormat( Oprand[] operand, Format format )
			throws IVExecutionException
	{
		// The format argument comes from the base class; the operand array is unused here.
		this.dataItemFacade.setFormat( format );
	}
}
