/*
 * Saves the session's transient report document into the repository under the path chosen in the
 * save dialog. doExecute gathers the file description and connection details from the context into
 * InputOptions, resolves the path with processRelativePath, and calls the report service's
 * saveTransientReportDocument. On success it returns the resolved name as a RepositoryFile to the
 * "InteractiveViewer" client object. Failures become IVExecutionException, with repository and
 * SOAP faults reported as error 57.
 */
package com.obvivio.iv.repository.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.reportservice.ServerSoapFault;
import com.obvivio.repository.RepositoryException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.FileBrowsing;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.RepositoryFile;
import com.obvivio.schemas.UpdateDataAction;

import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVSaveDocumentActionHandler extends
		AbstractRepositoryActionHandler
{

	protected String __filePath;

	public IVSaveDocumentActionHandler( IIVContext env, Operation op,
			GetUpdatedObjects updates, GetUpdatedObjectsResponse resp )
	{
		super( env, op, updates, resp );
	}

	@Override
	public boolean allowRemoteExecution( )
	{
		return false;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{

		FileBrowsing fb = operation.getData( ).getFileBrowsing( );
		String filename = fb.getPath( );
		String fileDesc = fb.getFileDescription( );
		InputOptions options = new InputOptions( );
		if ( fileDesc != null )
		{
			options.setOption( "fileDescription", fileDesc );
		}

		options.setOption( "request",
				context.getRequest( ) );
		options.setOption( "_authID", context.getAuthId( ) );
		options.setOption( "_volume",
				context.getTargetVolume( ) );
		options.setOption( "connectionHandle",
				context.getConnectionHandle( ) );
		options.setOption( "soapRequestID",
				context.getViewRequestID( ) );
		try
		{
			// The resolved name, not the raw dialog path, is both the save target and the name
			// echoed back in the response.
			filename = processRelativePath( filename, context.getRequest( ) );
			context.getReportService( ).saveTransientReportDocument(
					context.getTransientDocName( ), filename, true, options );
			Data data = new Data( );
			RepositoryFile file = new RepositoryFile( );
			file.setIsFile( true );
			file.setName( filename );
			data.setFile( file );
			appendUpdate( response, createUpdateData( "InteractiveViewer",
					UpdateDataAction.None, data ) );
		}
		catch ( ReportServiceException e )
		{
			// A RepositoryException is recognised only as the direct cause or the cause's cause;
			// e.g. ReportServiceException -> X -> RepositoryException is caught here, but one
			// nested a level deeper is not.
			Throwable cause = e.getCause( );
			if ( cause != null && cause.getCause( ) instanceof RepositoryException )
				cause = cause.getCause( );
			if ( cause != null && cause instanceof RepositoryException )
			{
				RepositoryException re = (RepositoryException) cause;
				throw new IVExecutionException( 57,
						new String[]{re.getLocalizedMessage( )} );
			}

			cause = e.getCause( );
			// Otherwise the whole cause chain is searched for a ServerSoapFault; like the
			// repository case, it passes the fault's localized message as the argument of error
			// 57.
			while ( cause != null && !( cause instanceof ServerSoapFault ) )
			{
				cause = cause.getCause( );
			}
			if ( cause != null && cause instanceof ServerSoapFault )
			{
				ServerSoapFault sf = (ServerSoapFault) cause;
				throw new IVExecutionException( 57,
						new String[]{sf.getLocalizedMessage( )} );
			}

			throw new IVExecutionException( e );
		}
		return null;
	}

}
