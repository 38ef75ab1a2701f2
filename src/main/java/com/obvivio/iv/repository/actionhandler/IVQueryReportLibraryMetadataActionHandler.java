/*
 * Returns, for each report library path sent by the client, the sorted names of that library's
 * top-level elements. doExecute reads the JSON list in the "reportLibraryFiles" operand, the key
 * under which the library-files handler returns its list. For each path it calls
 * makeJsonReportLibraryDetails, which opens the library through the context's report service. The
 * result {"reportLibraryItems": {path: [names]}} goes to the client object named by the "source"
 * operand.
 */
package com.obvivio.iv.repository.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.impl.IVLibrary;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.iv.utility.JsonUtil;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVQueryReportLibraryMetadataActionHandler extends
		AbstractRepositoryActionHandler
{
	public IVQueryReportLibraryMetadataActionHandler( IIVContext context,
			Operation op, GetUpdatedObjects updates,
			GetUpdatedObjectsResponse resp )
	{
		super( context, op, updates, resp );
	}

	@Override
	protected IActionHandler doExecute( )
	{
		JSONObject json;
		Data data;
		String property = IVParameterAccessor.getSoapOperand( operation
				.getOprand( ), "source" );
		List files = JsonUtil.jsonToList( IVParameterAccessor.getSoapOperand(
				operation.getOprand( ), "reportLibraryFiles" ) );
		json = new JSONObject( );

		for ( Iterator iterator = files.iterator( ); iterator.hasNext( ); )
		{
			Object object = iterator.next( );
			JSON array;

			// Non-string list entries are skipped; each string path becomes a key whose value
			// stays an empty array if loading the library throws.
			if ( object instanceof String )
			{
				String path = (String) object;
				array = new JSONArray( );

				try
				{
					array = makeJsonReportLibraryDetails( path );
				}
				catch ( IVExecutionException e )
				{
				}

				json.put( object, array );
			}
		}

		data = new Data( );
		JSONObject result = new JSONObject( );
		result.put( "reportLibraryItems", json );
		data.setJson( result.toString( ) );
		appendUpdate( response, createUpdateData( property,
				UpdateDataAction.None, data ) );
		return null;
	}

	private JSON makeJsonReportLibraryDetails( String path )
			throws IVExecutionException
	{
		JSONArray jsonArray = new JSONArray( );
		LibraryHandle library = null;

		try
		{
			library = context.getReportService( ).getLibraryHandle( path,
					context.getReportServiceInputOptions( ) );
		}
		catch ( ReportServiceException e )
		{
			throw new IVExecutionException( e );
		}

		if ( library != null )
		{
			// The library is wrapped with a null first argument, and its children are sorted with
			// Collections.sort before their names are collected, so they must be mutually
			// Comparable.
			IVLibrary libraryElement = new IVLibrary( null, library );
			List children = libraryElement.getChildren( );
			Collections.sort( children );

			for ( Iterator iterator = children.iterator( ); iterator
					.hasNext( ); )
			{
				IIVElement child = (IIVElement) iterator.next( );
				jsonArray.add( child.getName( ) );
			}
		}
		else
		{
			// When the report service returns no handle, an err-52 message carrying the path is
			// logged at SEVERE and an empty array is returned.
			String token = IVResources.getFormattedString(
					"com.obvivio.iv.resource.Exception", "err-52",
					new String[]
					{path} );

			Logger logger = Logger.getLogger( getClass( ).getName( ) );

			if ( logger.isLoggable( Level.SEVERE ) )
				logger.log( Level.SEVERE, token );
		}

		return jsonArray;
	}
}
