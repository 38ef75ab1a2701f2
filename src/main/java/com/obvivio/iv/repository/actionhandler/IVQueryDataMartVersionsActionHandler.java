package com.obvivio.iv.repository.actionhandler;

import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.IRepositoryFileIterator;
import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.UpdateDataAction;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * Controller for querying the list of available versions of a datamart
 */
public class IVQueryDataMartVersionsActionHandler extends AbstractRepositoryActionHandler
{

	/**
	 * Answers the version list for every "dataMartName" operand. Results are keyed by name under
	 * "DataMartVersions".
	 */
	public IVQueryDataMartVersionsActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects getUpdatedObject, GetUpdatedObjectsResponse response )
	{
		super( context, operation, getUpdatedObject, response );
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.obvivio.iv.soapengine.actionhandler.IActionHandler#allowRemoteExecution
	 * ()
	 */
	public boolean allowRemoteExecution( )
	{
		// Unlike the metadata handler, this one refuses remote execution.
		return false;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		JSONObject fileList = new JSONObject( );

		Oprand[] oprands = this.operation.getOprand( );
		String source = IVParameterAccessor.getSoapOperand( oprands, "source" );

		if ( oprands != null )
		{
			for ( Oprand oprand : oprands )
			{
				// The name is matched case-insensitively. When a name is repeated, the later
				// operand overwrites the earlier entry in fileList.
				if ( oprand != null && "dataMartName".equalsIgnoreCase( oprand.getName( ) ) )
				{
					String dataMartName = oprand.getValue( );

					JSONArray dataMartVersions = makeJsonDataMartVersions( dataMartName );

					if ( dataMartName != null && dataMartVersions != null )
					{
						fileList.put( dataMartName, dataMartVersions );
					}
				}
			}
		}

		Data data = new Data( );
		JSONObject jsonData = new JSONObject( );
		jsonData.put( "DataMartVersions", fileList );
		data.setJson( jsonData.toString( ) );

		appendUpdate( response, createUpdateData( source, UpdateDataAction.None, data ) );

		return null;
	}

	/**
	 * Generates a JSON Array containing version data for the passed datamart
	 * 
	 * @param dataMartName
	 *            The datamart to look up versions for
	 * @return JSONarray containing data about the versions available for the
	 *         passed datamart
	 * @throws IVExecutionException
	 *             if repository processing fails
	 */
	private JSONArray makeJsonDataMartVersions( String dataMartName ) throws IVExecutionException
	{
		// A null resource folder is treated as "", so paths are then built from the repository
		// root.
		String rFolder = context.getResourceFolder( );
		if ( rFolder == null )
			rFolder = "";

		// basedir is the current resource folder (e.g. /FOO)
		String path = rFolder, filter = dataMartName;

		// Remove trailing slash if necessary
		if ( path.endsWith( "/" ) )
			path = path.substring( 0, path.length( ) - 1 );

		// After one trailing slash is removed, path never ends in "/". The join therefore inserts
		// "/" only when filter lacks a leading one. For example, "/res/" and "sales/q1.data" give
		// "/res/sales/q1.data" with filter "q1.data".
		if ( filter != null )
		{
			// Prepend / if neither the baseDir nor the filter include a slash
			if ( !filter.startsWith( "/" ) && !path.endsWith( "/" ) )
				path += ( "/" + filter );
			// Otherwise just concat
			else
				path += filter;

			// Now that we've built up the full path, strip out just the base filename
			int slash = filter.lastIndexOf( '/' );
			if ( slash >= 0 )
				filter = filter.substring( slash + 1 );
		}

		// Retrieve the readable files of the containing folder from the portal session
		path = path.substring( 0, path.toLowerCase( ).lastIndexOf( '/' ) );
		iPortalSession curSession = (iPortalSession) context.getRequest( ).getAttribute( "__portalSession" );
		IRepositoryFileIterator rfIterator = null;
		// With no portal session or no name, the iterator stays null, and only the "Latest" row is
		// returned.
		if ( curSession != null && filter != null )
		{
			try
			{
				IRepositoryFolder adminFolder = curSession.getFolderItem( path );
				// Escaping must come after the folder lookup, because only the bare file name is
				// passed to the filter.
				filter = getFileFilter( filter );

				int maxFiles = -1; // No max
				rfIterator = adminFolder.GetReadableFiles( filter, maxFiles );
			}
			catch ( RepositoryFileException e )
			{
				throw new IVExecutionException( e );
			}
		}

		// Now build the results into a JSON data structure
		JSONArray fileList = new JSONArray( );

		// Make a record for the "Latest" version
		JSONArray currentRow = new JSONArray( );
		// The Latest row always comes first and uses version -1. Real versions follow in ascending
		// order.
		currentRow.add( Long.valueOf( -1 ) );
		currentRow.add( IVResources.getString( "com.obvivio.iv.resource.dialog.feature", //$NON-NLS-1$
				"manageDataDialog.accessType.latest" ) ); //$NON-NLS-1$
		fileList.add( currentRow );

		// Next, iterate over all the files
		Collection<IRepositoryFile> entries = new HashSet<IRepositoryFile>( );
		while ( rfIterator != null && rfIterator.hasNext( ) )
		{
			IRepositoryFile dm = rfIterator.nextFile( );
			if ( dm != null )
				entries.add( dm );
		}

		IRepositoryFile[] rfiles = entries.toArray( new IRepositoryFile[0] );
		Arrays.sort( rfiles, new Comparator<IRepositoryFile>( )
		{
			// Compares the versions explicitly instead of subtracting them, so large long values
			// cannot overflow the int result.
			public int compare( IRepositoryFile o1, IRepositoryFile o2 )
			{
				long dm1Ver = o1.getVersion( );
				long dm2Ver = o2.getVersion( );
				if ( dm1Ver < dm2Ver )
					return -1;
				else if ( dm1Ver > dm2Ver )
					return 1;
				else
					return 0;
			}
		} );
		for ( IRepositoryFile dm : rfiles )
		{
			long version = dm.getVersion( );
			String versionName = dm.getVersionName( );

			String name = IVResources.getFormattedString( "com.obvivio.iv.resource.dialog.feature", //$NON-NLS-1$
					"manageDataDialog.accessType.version", new String[] { Long.toString( version ) } ); //$NON-NLS-1$

			// The version name is added in parentheses only when it is non-empty. For example,
			// version 3 named "Q1" gives the version label followed by " (Q1)".
			if ( versionName != null && versionName.length( ) > 0 )
			{
				name += ( " (" + versionName + ")" ); //$NON-NLS-1$ //$NON-NLS-2$
			}

			JSONArray row = new JSONArray( );
			row.add( Long.valueOf( version ) );
			row.add( name );

			fileList.add( row );
		}

		return fileList;
	}

	/**
	 * Escapes the characters that the repository file filter treats as special
	 */
	private String getFileFilter( String filter )
	{
		// The backslash itself is not escaped. Also, unlike getFilterText in the file list
		// handler, this escapes "*" and ",".
		return filter.
		replaceAll( "&", "\\\\&" ).replaceAll( "-", "\\\\-" ).
				replaceAll( "\\*", "\\\\*" ).replaceAll( "<", "\\\\<" ).
				replaceAll( "#", "\\\\#" ).replaceAll( "]", "\\\\]" ).replaceAll( "\\[", "\\\\[" )
				.replaceAll( ",", "\\\\," ).replaceAll( "\\|", "\\\\|" ).replaceAll( "=", "\\\\=" ).replaceAll( "\\?", "\\\\?" ).replaceAll( "!", "\\\\!" ).
				replaceAll( "`", "\\\\`" ).replaceAll( ">", "\\\\>" );
	}

}
