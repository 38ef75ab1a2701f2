/*
 * Chooses the datamart cube or linked data model to apply for the request. doExecute sets the
 * locale and timeout and gathers every cube and linked data model handle from the inherited
 * datamart. With none it raises a warning. With exactly one it stores that handle's name and kind
 * as JSON operation data and returns an apply handler to run next. With several it sends all names
 * to a client selection dialog and returns null.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.birt.report.model.api.LinkedDataModelHandle;
import com.obvivio.da.IDAConstants;
import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.DAContext;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.exception.DAWarning;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ReportElementHandle;

public class DAHandleDatamartActionHandler extends
		AbstractDatamartActionHandler
{

	public DAHandleDatamartActionHandler( IDAContext context,
			Operation operation, GetUpdatedObjectsResponse response,
			IActionHandler nextAction )
	{
		super( context, operation, response, nextAction );
	}

	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		response.setLocale( context.getLocale( ).toString( ) );

		// Timeout in milliseconds, worked out by getTimeoutValue.
		response.setTimeoutValue( String.valueOf( this.getTimeoutValue( ) ) );

		List validHandles = new ArrayList( );
		validHandles.addAll( daDataMart.getAllCubeHandles( ) );
		validHandles.addAll( daDataMart.getAllLinkedDataModelHandles( ) );

		// An empty datamart stops the request with a DAWarning instead of an error.
		if ( validHandles.size( ) <= 0 )
		{
			throw new DAWarning( IDAConstants.EXCEPTION_NO_DATAMART_CUBE_LINKEDDATAMODEL, null );
		}
		else if ( validHandles.size( ) == 1 )
		{
			JSONObject dataJson = new JSONObject( );
			ReportElementHandle handle = (ReportElementHandle) validHandles.get( 0 );
			dataJson.put( "name", handle.getName( ) );
			// For example, a single cube named "Sales" gives {"name":"Sales","dataType":"cube"}.
			dataJson.put( "dataType",
					( handle instanceof LinkedDataModelHandle )
							? "linkedDataModel"
							: "cube" );

			Data data = new Data( );
			data.setJson( dataJson.toString( ) );

			operation.setData( data );

			// The apply handler reads the JSON from the operation data and gets the same datamart,
			// with no further handler chained.
			return new DAApplyDatamartCubeActionHandler( context,
					operation,
					response,
					null,
					daDataMart );
		}

		Data data = new Data( );
		// With several candidates, the "AllNames" metadata is passed to the dialog so the user can
		// pick one.
		data.setJson( daDataMart.getMetadata( "AllNames" )
				.toString( ) );
		appendUpdate( response,
				createUpdateData( "actuate.da.ui.dialog.DASelectedCubeDialog",
						UpdateDataAction.None,
						data ) );
		return null;
	}

	public void prepareExecution( ) throws DAExecutionException
	{

		super.prepareExecution( );
		// Standalone is false only for an operand value of "false", ignoring case.
		context.setStandalone( "false".equalsIgnoreCase( DAParameterAccessor.getSoapOperand( operation.getOprand( ),
				"standalone" ) )
				? false
				: true );
	}

	/**
	 * Converts the design expiration from minutes and, for a DAContext, the session inactivity
	 * limit from seconds to milliseconds, and takes the smaller. For example, 30 minutes and 600
	 * seconds give 1,800,000 and 600,000, so the result is 600,000.
	 */
	private long getTimeoutValue( )
	{
		long value = 0;
		if ( context instanceof DAContext )
		{
			long designValue = context.getReportViewerDesignHandle( )
					.getExpirationTime( )
					* 60L * 1000L;
			long requestValue = context.getRequest( )
					.getSession( )
					.getMaxInactiveInterval( )
					* 1000;
			value = designValue < requestValue
					? designValue
					: requestValue;
		}
		else
		{
			value = context.getReportViewerDesignHandle( )
					.getExpirationTime( )
					* 60L * 1000L;
		}

		return value;
	}
}
