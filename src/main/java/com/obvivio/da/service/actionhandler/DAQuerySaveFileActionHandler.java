/*
 * Builds the file list for the save-file dialog. It reads the "FilterText" and "FileType" operands
 * and the request's file-browsing search, and turns them into a lowercase name prefix and one
 * extension pattern. It asks the repository helper for matching files under the browsing path. The
 * list goes back as JSON in an update addressed to the save dialog. The handler returns no
 * follow-up handler and reports that it cannot run remotely.
 */
package com.obvivio.da.service.actionhandler;

import com.obvivio.da.actionhandler.IActionHandler;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.utility.DAParameterAccessor;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.FileBrowsing;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import net.sf.json.JSONException;
import net.sf.json.JSONObject;

public class DAQuerySaveFileActionHandler extends AbstractRepositoryActionHandler
{

	public DAQuerySaveFileActionHandler( IDAContext context, Operation operation,
			GetUpdatedObjectsResponse response,
			IActionHandler next )
	{
		super( context, operation, response, next );
	}

	public boolean allowRemoteExecution( )
	{
		return false;
	}

	@SuppressWarnings( "unchecked" )
	protected IActionHandler doExecute( ) throws DAExecutionException
	{
		FileBrowsing fileBrowsing = operation.getData( )
				.getFileBrowsing( );
		String fileNamePrefix = DAParameterAccessor.getSoapOperand( operation.getOprand( ),
				"FilterText" );
		// A null or empty filter is passed on unchanged. Otherwise it is lowercased and one
		// trailing wildcard is dropped, so "Sales*" becomes "sales".
		if ( fileNamePrefix != null && !fileNamePrefix.isEmpty( ) )
		{
			fileNamePrefix = fileNamePrefix.toLowerCase( );
			if ( fileNamePrefix.endsWith( "*" ) )
			{
				fileNamePrefix = fileNamePrefix.substring( 0,
						fileNamePrefix.length( ) - 1 );
			}
		}

		String paramFileExtension = DAParameterAccessor.getSoapOperand( operation.getOprand( ),
				"FileType" );
		// The extension stays empty when the request has no file-browsing search type. In that
		// case the FileType operand is ignored as well.
		String fileExtension = "";
		if ( fileBrowsing != null && fileBrowsing.getSearch( ) != null
				&& fileBrowsing.getSearch( ).getFileType( ) != null )
		{
			fileExtension = fileBrowsing.getSearch( ).getFileType( )
					.toLowerCase( );
			if ( paramFileExtension != null && !paramFileExtension.isEmpty( ) )
			{
				// The operand overrides the search type and gets a "*." prefix, so "pdf" becomes
				// "*.pdf". Unlike the search type, it is not lowercased.
				fileExtension = "*." + paramFileExtension;
			}
			else
			{
				// Without the operand, only the first entry of a comma-separated type list is
				// kept, so "*.a,*.b" becomes "*.a".
				int commaPos = fileExtension.indexOf( "," );
				if ( commaPos != -1 )
				{
					fileExtension = fileExtension.substring( 0, commaPos );
				}
			}
			// If the filter text ends in the chosen extension, that suffix is removed so the
			// search matches on the base name. For example, "report.v2.pdf" with "*.pdf" splits
			// into report, v2 and pdf. Because "pdf" is a substring of "*.pdf", the prefix becomes
			// "report.v2".
			if ( fileNamePrefix != null && fileNamePrefix.contains( "." ) )
			{
				String[] nameSplit = fileNamePrefix.split( "\\." );
				if ( nameSplit.length >= 2 )
				{
					if ( fileExtension.contains( nameSplit[nameSplit.length - 1] ) )
					{
						fileNamePrefix = "";
						for ( int i = 0; i < nameSplit.length - 1; i++ )
						{
							if ( i == nameSplit.length - 2 )
							{
								fileNamePrefix += nameSplit[i];
							}
							else
							{
								fileNamePrefix += nameSplit[i] + ".";
							}
						}
					}
				}
				else if ( nameSplit.length == 1 )
				{
					// Text such as "report." splits into a single piece because split drops
					// trailing empty strings. Only the trailing dot is removed.
					fileNamePrefix = nameSplit[0];
				}
			}
		}
		try
		{
			// The path is null when the request carries no file-browsing data. The prefix may
			// still be null at this point.
			JSONObject filesObj = makeRepositoryFileList( fileBrowsing != null ? fileBrowsing.getPath( )
					: null,
					fileExtension,
					fileNamePrefix );
			JSONObject content = new JSONObject( );
			content.put( "fileBrowsing", filesObj );
			Data data = new Data( );
			data.setJson( content.toString( ) );
			appendUpdate( response, createUpdateData( "actuate.da.ui.dialog.file.DASaveFileDialog",
					UpdateDataAction.None,
					data ) );

		}
		catch ( JSONException e )
		{
			// JSON failures are rethrown as the handler's execution exception.
			throw createExecutionException( e );
		}
		return null;
	}
}
