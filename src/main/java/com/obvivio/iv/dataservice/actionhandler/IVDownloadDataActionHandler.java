/*
 * Streams the rows behind one report element to the HTTP response in a format named by the
 * request. doExecute reads the bookmark, instance id, format and data type, fetches result set
 * metadata by bookmark and/or instance id, and passes the first result set to getData. getData
 * gathers that result set's column names and extracts every row, unfiltered and unsorted, straight
 * into the response output stream. The three fields carry request values from doExecute into
 * getData, so getData depends on doExecute having run first.
 */
package com.obvivio.iv.dataservice.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.birt.report.service.api.ExportedColumn;
import org.eclipse.birt.report.service.api.ExportedResultSet;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVDownloadDataActionHandler extends
		AbstractDataServiceActionHandler
{
	private String _bookmark;

	private String _instanceId;

	private boolean _isCube;

	public IVDownloadDataActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response ) {
		super( context, operation, request, response );
	}

	@Override
	public boolean allowRemoteExecution( )
	{
		// Always false, so this handler runs only locally.
		return false;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException {
		String documentName = context.getReportDocumentName( );
		InputOptions inputOptions = context.getReportServiceInputOptions( );
		_bookmark = context.getBookmark( );
		_instanceId = context.getObjectId( );
		String format = IVParameterAccessor.getParameter( context.getRequest( ),
				"__format" );
		// True only when __dataType is "cube", ignoring case; any other or missing value means a
		// data set.
		_isCube = ( "cube".equalsIgnoreCase( IVParameterAccessor.getParameter(
				context.getRequest( ), "__dataType" ) ) );
		// Headers are set before any data is written to the output stream.
		context.getResponse( ).setContentType( "text/xml;charset=utf-8" );
		context.getResponse( ).setHeader( "cache-control", "no-cache" );
		List< ExportedResultSet > list = null;
		if ( _bookmark != null && _bookmark.trim( ).length( ) > 0 )
		{
			inputOptions.setOption( "bookmark",
					_bookmark );
			try
			{
				list = context.getReportDataService( )
						.getResultSetsMetadata( documentName, _bookmark,
								inputOptions, false );
			}
			catch ( ReportServiceException e )
			{
				throw new IVExecutionException( e );
			}
		}
		// When both bookmark and instance id are given, this lookup runs second and its result
		// replaces the bookmark result.
		if ( _instanceId != null && _instanceId.trim( ).length( ) > 0 )
		{
			inputOptions.setOption( "instanceId", _instanceId );
			try
			{
				list = context.getReportDataService( )
						.getResultSetsMetadata( documentName, _instanceId,
								inputOptions, false );
			}
			catch ( ReportServiceException e )
			{
				throw new IVExecutionException( e );
			}
		}

		// With neither bookmark nor instance id, list stays null and nothing is written; otherwise
		// only the first result set is exported.
		if ( list != null )
		{
			ExportedResultSet resultSetInfo = list.get( 0 );
			try
			{
				getData( documentName, format, resultSetInfo, context
						.getResponse( ).getOutputStream( ) );
			}
			catch ( IOException e )
			{
				throw new IVExecutionException( e );
			}
		}

		return null;
	}

	protected String getActionName( )
	{
		return "DownloadResultData";
	}

	@SuppressWarnings( "unchecked" )
	protected void getData( String documentName,String format, ExportedResultSet resultSetInfo,
			OutputStream output ) throws IVExecutionException
	{
		String dataSetName = resultSetInfo.getQueryName( );
		// A HashSet keeps no column order and collapses duplicate names.
		Set columns = new HashSet( );
		List columnList = resultSetInfo.getColumns( );
		for ( int i = 0; i < columnList.size( ); i++ )
		{
			columns.add( ((ExportedColumn)columnList.get( i )).getName( ) );
		}
		Set filters = Collections.EMPTY_SET;
		InputOptions inputOptions = context.getReportServiceInputOptions( );
		// Output is comma-separated, UTF-8 encoded and without data type information, with the
		// instance id and bookmark repeated in the options.
		inputOptions.setOption( "DataSep", new Character( ',' ) );
		inputOptions.setOption( "dataExtractionEncoding", "UTF-8" );
		inputOptions.setOption( "exportDataType", new Boolean( false ) );				
		inputOptions.setOption( "format", format );		
		inputOptions.setOption( "instanceId", _instanceId );
		inputOptions.setOption( "bookmark", _bookmark );
		
		try
		{
			// Passes no sort criteria and no start row, and writes directly to the caller's
			// stream.
			context.getReportDataService( ).extractResultSet( documentName,
					dataSetName, _isCube, columns, filters, null, null,
					inputOptions, output );

		}
		catch ( ReportServiceException e )
		{
			throw new IVExecutionException( e );
		}
	}
}
