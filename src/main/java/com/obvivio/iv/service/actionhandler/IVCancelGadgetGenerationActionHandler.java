/*
 * Cancels the generation of one gadget and reports the outcome to the client. doExecute reads the
 * gadget id from the context, then asks the report service to cancel it, then turns the returned
 * status into a JSON update. The handler returns null rather than another handler.
 */
package com.obvivio.iv.service.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateDataAction;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVCancelGadgetGenerationActionHandler extends
		AbstractViewingActionHandler
{
	/*
	 * input fields retrieved from request
	 */
	protected String _gadgetId;
	/*
	 * intermidiate fields
	 */
	protected String _cancelStatus;

	public IVCancelGadgetGenerationActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response )
	{
		super( context, operation, request, response );
	}

	/*
	 * 
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obvivio.iv.service.actionhandler.AbstractViewingActionHandler#doExecute
	 * ()
	 */
	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		prepareParameters( );
		doExecution( );
		prepareResponse( );
		return null;
	}

	/**
	 * do the execution to cancel the gadget generation.
	 * 
	 * @throws IVExecutionException
	 */
	protected void doExecution( ) throws IVExecutionException
	{
		// prepare input options
		InputOptions options = this.context.getReportServiceInputOptions( );
		options.setOption( InputOptions.OPT_REQUEST, this.context.getRequest( ) );
		options.setOption( InputOptions.OPT_LOCALE, this.context.getLocale( ) );

		// The service takes an array of ids, so the single gadget id is wrapped in a one-element
		// array.
		String gadgetIds[] = new String[1];
		gadgetIds[0] = _gadgetId;
		// try to cancel the generation.
		try
		{
			_cancelStatus = this.context.getReportService( )
					.cancelGadgetGeneration( gadgetIds, options );
		}
		catch ( ReportServiceException e )
		{
			// Service failures are rethrown as IVExecutionException. In that case _cancelStatus
			// stays unset and prepareResponse is never reached.
			throw new IVExecutionException( e );
		}

	}

	/**
	 * Takes the gadget id from the context.
	 */
	protected void prepareParameters( ) 
	{
		this._gadgetId = context.getGadgetId( );
	}

	/**
	 * Prepare the responses to pass the cancel status to client.
	 * 
	 */
	protected void prepareResponse( )
	{
		// The statuses "Succeeded", "Failed" and "InActive" are matched ignoring case and sent as
		// "successful", "failed" and "inactive". Any other value, including null, adds no update,
		// so the client gets no cancel message. Each update carries JSON such as
		// {"CancelStatus":"failed","GadgetId":"g1"}, aimed at the cancel control id from
		// IVResources.
		if ( "Succeeded".equalsIgnoreCase( _cancelStatus ) )
		{
			JSONObject jo = new JSONObject( );
			jo.put( "CancelStatus", String.valueOf( "successful"));
			jo.put( "GadgetId", _gadgetId);
			Data data = new Data( );
			data.setJson( jo.toString( ) );
			Update ud = this
					.createUpdateData( IVResources
							.getString( "com.obvivio.iv.resource.id.Control",
									"cancel.gdget.generation.jsId" ),
							UpdateDataAction.None, data );
			this.appendUpdate( this.response, ud );
		}
		if ( "Failed".equalsIgnoreCase( _cancelStatus ) )
		{
			JSONObject jo = new JSONObject( );
			jo.put( "CancelStatus", String.valueOf( "failed"));
			jo.put( "GadgetId", _gadgetId);
			Data data = new Data( );
			data.setJson( jo.toString( ) );
			Update ud = this
					.createUpdateData( IVResources
							.getString( "com.obvivio.iv.resource.id.Control",
									"cancel.gdget.generation.jsId" ),
							UpdateDataAction.None, data );
			this.appendUpdate( this.response, ud );
		}
		
		if ( "InActive".equalsIgnoreCase( _cancelStatus ) )
		{
			JSONObject jo = new JSONObject( );
			jo.put( "CancelStatus", String.valueOf( "inactive"));
			jo.put( "GadgetId", _gadgetId);
			Data data = new Data( );
			data.setJson( jo.toString( ) );
			Update ud = this
					.createUpdateData( IVResources
							.getString( "com.obvivio.iv.resource.id.Control",
									"cancel.gdget.generation.jsId" ),
							UpdateDataAction.None, data );
			this.appendUpdate( this.response, ud );
		}

	}

}
