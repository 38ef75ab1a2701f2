/*
 * Collects the report library files in a repository folder and all its subfolders, and returns
 * their paths as JSON. doExecute reads the "source" and "path" operands. It resolves the path
 * against the context's resource folder through the portal session stored on the request, then
 * walks the folder tree recursively. The collected array is put under "reportLibraryFiles" and
 * appended to the response as update data for the source operand. Repository and JSON failures are
 * rethrown as IVExecutionException.
 */
package com.obvivio.iv.repository.actionhandler;

import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.IRepositoryFileIterator;
import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.IRepositoryFolderIterator;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.util.Set;
import java.util.TreeSet;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.service.api.IViewerReportService;

public class IVQueryReportLibraryFilesActionHandler extends
		AbstractRepositoryActionHandler
{
	public IVQueryReportLibraryFilesActionHandler( IIVContext context,
			Operation op, GetUpdatedObjects updates,
			GetUpdatedObjectsResponse resp )
	{
		super( context, op, updates, resp );
	}

	@Override
	public boolean allowRemoteExecution( )
	{
		return false;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		String property = IVParameterAccessor.getSoapOperand( operation
				.getOprand( ), "source" );
		String path = IVParameterAccessor.getSoapOperand( operation
				.getOprand( ), "path" );

		// A missing path means the root, which getFolderItem maps to the resource folder itself.
		if ( path == null )
			path = "/";

		try
		{
			IRepositoryFolder folder = getFolderItem( path );
			JSONObject json = new JSONObject( );
			Data data = new Data( );
			json.put( "reportLibraryFiles", makeJsonFolderEntries( folder ) );
			data.setJson( json.toString( ) );

			appendUpdate( response,
					createUpdateData( property, UpdateDataAction.None, data ) );

		}
		catch ( JSONException e )
		{
			throw new IVExecutionException( e );
		}
		return null;
	}

	private IRepositoryFolder getFolderItem( String path )
			throws IVExecutionException
	{
		iPortalSession session = (iPortalSession) context.getRequest( )
				.getAttribute( "__portalSession" );
		String resourceFolder = context.getResourceFolder( );

		if ( resourceFolder == null )
			resourceFolder = "";

		// Dropping a trailing slash keeps a single separator when a path starting with "/" is
		// appended below.
		if ( resourceFolder.endsWith( "/" ) )
			resourceFolder = resourceFolder.substring( 0, resourceFolder
					.length( ) - 1 );

		// Normalize path.
		if ( !path.startsWith( "/" ) )
			path = "/" + path;

		// Example: resource folder "/res/" becomes "/res", path "lib" becomes "/lib" and then
		// "/res/lib", while path "/" has length 1 and resolves to "/res".
		if ( path.length( ) > 1 )
			path = resourceFolder + path;
		else
			path = resourceFolder;

		try
		{
			return session.getFolderItem( path );
		}
		catch ( RepositoryFileException e )
		{
			throw new IVExecutionException( e );
		}
	}

	private String getFileExtension( String path )
	{
		// Only the last dot counts, so "a.b.rptlibrary" yields "rptlibrary". A path with no dot
		// yields an empty extension.
		int index = path.lastIndexOf( "." );

		if ( index >= 0 )
		{
			return path.substring( index + 1 ).toLowerCase( );
		}

		return "";
	}

	private IRepositoryFileIterator getReadableFiles( IRepositoryFolder folder,
			String filter ) throws IVExecutionException
	{
		IRepositoryFileIterator files = null;

		try
		{
			files = folder.GetReadableFiles( filter, -1 );
		}
		catch ( RepositoryFileException e )
		{
			throw new IVExecutionException( e );
		}

		return files;
	}

	public IViewerReportService getReportService( )
	{
		return null;
	}

	private JSON makeJsonFolderEntries( IRepositoryFolder folder )
			throws IVExecutionException
	{
		JSONArray jsonArray = new JSONArray( );
		makeJsonReportLibraryEntries( jsonArray, folder );
		return jsonArray;
	}

	private void makeJsonReportLibraryEntries( JSONArray jsonArray,
			IRepositoryFolder parent ) throws IVExecutionException
	{
		String fileType = "rptlibrary";
		String filter = "*." + fileType;
		IRepositoryFileIterator iterator = getReadableFiles( parent, filter );
		// The TreeSet sorts and de-duplicates names within one folder only. Each folder's files
		// are appended before its subfolders are visited, so the whole array is not globally
		// sorted.
		Set<String> list = new TreeSet<String>( );

		while ( ( iterator != null ) && iterator.hasNext( ) )
		{
			IRepositoryFile file = iterator.nextFile( );
			String logicalPath = file.getLogicalPath( );
			String fileName = stripFileExtension( logicalPath );
			// Null marks a last segment that starts with a dot, such as "/x/.rptlibrary", and such
			// files are skipped.
			if ( fileName == null )
				continue;

			String fileExtension = getFileExtension( logicalPath );
			String permissions = file.getUserPermissions( );

			if ( permissions == null )
				permissions = "";

			permissions = permissions.toLowerCase( );

			// Files pass only if the extension matches and the permission string contains "e".
			// getFileExtension lowercases the extension, so "/a/B.RPTLIBRARY" is added as
			// "/a/B.rptlibrary".
			if ( ( fileType.equalsIgnoreCase( fileExtension ) )
					&& ( permissions.indexOf( "e" ) > -1 ) )
				list.add( fileName + "." + fileExtension );
		}

		jsonArray.addAll( list );
		IRepositoryFolderIterator folders = null;

		try
		{
			folders = parent.GetFolders( null, -1 );
		}
		catch ( RepositoryFileException e )
		{
			throw new IVExecutionException( e );
		}

		while ( ( folders != null ) && ( folders.hasNext( ) ) )
		{
			Object object = folders.next( );

			// Recursion is depth-first, and entries that are not folders are ignored.
			if ( object instanceof IRepositoryFolder )
				makeJsonReportLibraryEntries( jsonArray,
						(IRepositoryFolder) object );
		}
	}

	private String stripFileExtension( String fullName )
	{
		String rootName = fullName;

		if ( fullName != null )
		{
			int dot = fullName.lastIndexOf( "." );
			int slash = fullName.lastIndexOf( "/" );

			// The dot sits right after the last slash, or at index 0 when there is no slash,
			// because -1 + 1 is 0.
			if ( dot == ( slash + 1 ) )
				return null;

			// A dot before the last slash belongs to a folder name, so nothing is stripped.
			if ( ( dot >= 0 ) && ( dot > slash ) )
				rootName = fullName.substring( 0, dot );

			if ( !rootName.startsWith( "/" ) && !rootName.startsWith( "\\" ) )
				rootName = "/" + rootName;

			// Example: "dir\lib.rptlibrary" loses its extension, gains a leading "/", and has its
			// backslash converted, giving "/dir/lib".
			rootName = rootName.replaceAll( "\\\\", "/" );
		}

		return rootName;
	}
}
