package com.obvivio.iv.controller.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.Format;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.TableColumnDefinition;

public class IVApplyColumnFormatActionHandler extends
		IVBaseApplyFormatActionHandler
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
	public IVApplyColumnFormatActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) throws IVExecutionException
	{
		super( context, operation, request, response );

		// Any column format change needs a render; retrieveFormat may also request a rerun.
		needRender = true;
	}

	@Override
	protected void applyFormat( Oprand[] operand, Format format )
			throws IVExecutionException
	{

		Data data = operation.getData( );
		// Without column definitions nothing is applied and the call succeeds silently.
		if ( data.getColumnDefs( ) != null )
		{
			TableColumnDefinition[] dcds = data.getColumnDefs( ).getColumnDef( );
			tableFacade.applyColumnFormat( dcds );
		}
	}

	/**
	 * Reads the format of the first column definition; a boolean format also requires a rerun.
	 */
	@Override
	protected Format retrieveFormat( Data data )
	{
		Format format = null;
		if ( data != null )
		{
			if ( data.getColumnDefs( ) != null )
			{
				// Only the first column definition's format is read. An empty column definition
				// array throws here.
				format = data.getColumnDefs( ).getColumnDef( )[0].getFormat( );
			}
		}
		if ( format != null )
		{
			// Boolean formats change the data output, so a render alone is not enough.
			if ( format.getBooleanFormat( ) != null )
			{
				needRerun = true;
			}
		}
		return format;
	}
}
