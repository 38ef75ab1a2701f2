/*
 * Builds the JSON a repository file picker shows for one folder. doExecute resolves the folder
 * from the "path" JSON parameter, falling back to the user's home folder. It then gathers the
 * folder's subfolders, its readable files, its path segments and the folders under the
 * second-to-last segment. Request filters are escaped by getFilterText before reaching the
 * repository. makeJsonFileEntries merges every version of a file name into one entry, and folders
 * and files are sorted by name. Dates use the user's timezone and a Gregorian short date-time
 * format, and the result is appended to the response under the source operand.
 */
package com.obvivio.iv.repository.actionhandler;

import com.obvivio.common.repository.RepositoryProxy;
import com.obvivio.common.util.AcLocale;
import com.obvivio.iportal.session.iPortalSession;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.reportcast.utils.AcTimeZone;
import com.obvivio.reportcast.utils.StaticFuncs;
import com.obvivio.repository.file.IRepositoryFile;
import com.obvivio.repository.file.IRepositoryFileIterator;
import com.obvivio.repository.file.IRepositoryFolder;
import com.obvivio.repository.file.RepositoryFileException;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.UpdateDataAction;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.service.api.IViewerReportService;

public class IVQueryFileListActionHandler extends AbstractRepositoryActionHandler {

	public IVQueryFileListActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects getUpdatedObject, GetUpdatedObjectsResponse response )
	{
		super( context, operation, getUpdatedObject, response );
	}

	/* (non-Javadoc)
	 * @see com.obvivio.iv.soapengine.actionhandler.IActionHandler#allowRemoteExecution()
	 */
	public boolean allowRemoteExecution( )
	{
		return false;
	}
	
	/**
	 * Matching is case-insensitive but the resource keys are camel case, e.g. "RPTDESIGN" looks up
	 * "filePickerDialog.FileTypeDescription.rptDesign". Unknown extensions come back unchanged and
	 * null gives null.
	 */
	private String convertFileTypeToDescription( String file_type )
	{
		String desc = null;
		String resourceBundle = "com.obvivio.iv.resource.dialog.feature"; //$NON-NLS-1$
		String FileTypeDescriptionPrefix = "filePickerDialog.FileTypeDescription."; //$NON-NLS-1$
		
		if ( file_type == null ) {
			return null;
		}
		
		// Map known file extensions to their localized descriptions
		if ( file_type.equalsIgnoreCase( "iob" ) ) {
			desc = IVResources.getString( resourceBundle, FileTypeDescriptionPrefix + "iob" ); //$NON-NLS-1$
		}
		else if ( file_type.equalsIgnoreCase( "sma" ) ) {
			desc = IVResources.getString( resourceBundle, FileTypeDescriptionPrefix + "sma" ); //$NON-NLS-1$
		}
		else if ( file_type.equalsIgnoreCase( "bizdesign" ) ) {
			desc = IVResources.getString( resourceBundle, FileTypeDescriptionPrefix + "bizDesign" ); //$NON-NLS-1$
		}
		else if ( file_type.equalsIgnoreCase( "rpttemplate" ) ) {
			desc = IVResources.getString( resourceBundle, FileTypeDescriptionPrefix + "rptTemplate" ); //$NON-NLS-1$
		}
		else if ( file_type.equalsIgnoreCase( "rptdesign" ) ) {
			desc = IVResources.getString( resourceBundle, FileTypeDescriptionPrefix + "rptDesign" ); //$NON-NLS-1$
		}
		else if ( file_type.equalsIgnoreCase( "rptdocument" ) ) {
			desc = IVResources.getString( resourceBundle, FileTypeDescriptionPrefix + "rptDocument" ); //$NON-NLS-1$
		}
		else {
			desc = file_type;
		}
			

		
		return desc;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		// Every repository read in this handler goes through this session, either directly or
		// through the RepositoryProxy built on it.
		iPortalSession  curSession = (iPortalSession) context.getRequest().getAttribute( "__portalSession" );
		String source = IVParameterAccessor.getSoapOperand( this.operation.getOprand( ), "source" );
		String path = this.getJsonData( "path" );
		// Escaped filters; an absent or empty filter becomes null.
		String fileFilter = getFilterText( this.getJsonData( "fileFilter" ) );
		String folderFilter = getFilterText( this.getJsonData( "folderFilter" ) );

		RepositoryProxy proxy = new RepositoryProxy( curSession );
		String rootName, browseDir, baseDir;

		try
		{
			// rootName is always empty, so a given path only gains a leading slash, e.g. "Home/a"
			// becomes "/Home/a".
			rootName = "";
			browseDir = rootName;

			baseDir = path;
			if ( baseDir != null )
			{
				if ( !baseDir.startsWith( "/" ) && !browseDir.endsWith( "/" ) )
					baseDir = "/" + baseDir;

				baseDir = browseDir + baseDir;
			}
			else
			{
				// Without a path the home folder is used, or "/" if it can't be read; a home path
				// with no slash gets one in front, e.g. "user" becomes "/user".
				try
				{
					baseDir = curSession.getUserHomeFolderPath( );
				}
				catch ( RepositoryFileException e )
				{
					// If we failed to retrieve the HomeFolder path, use root instead
					baseDir = "/";
				}
				if ( baseDir != null && baseDir.indexOf( "/" ) < 0 )
					baseDir = "/" + baseDir;
				else if ( baseDir == null )
					baseDir = "/";
			}

			// Retrieve list of files
			IVFileFolderComparator compare = new IVFileFolderComparator( );
			IRepositoryFolder fileFolder = null;
			List<IRepositoryFolder> subfolders = null;
			try
			{
				// A failure here is wrapped, so subfolders is set whenever the sort below runs.
				fileFolder = curSession.getFolderItem( baseDir );
				subfolders = proxy.getFolderList( baseDir, folderFilter );
			}
			catch ( RepositoryFileException e )
			{
				throw new IVExecutionException( e );
			}
			Collections.sort( subfolders, compare );

			// Process file type and id information
			JSONArray fileTypes = new JSONArray( );
			// The formatter is built once for all folders; each timestamp is first shifted into
			// the user's timezone by StaticFuncs.adjustTimezone.
			AcTimeZone tz = IVParameterAccessor.getUserInfoBean( context.getRequest( ) ).getTimezone( );
			AcLocale acLocale = context.getAcLocale( );
			SimpleDateFormat sdf = (SimpleDateFormat) acLocale.getDateTimeInstance( DateFormat.SHORT,
					DateFormat.SHORT );
			// force calendar to be in gregorian
			sdf.setCalendar( new GregorianCalendar( acLocale.getJavaLocale( ) ) );
			sdf.setDateFormatSymbols( acLocale.getDateFormatSymbols( ) );
			for ( IRepositoryFolder item : subfolders )
			{

				// Folders whose name starts with a dot are skipped, because stripFileExtension
				// returns null for them, e.g. ".hidden".
				String fileName = stripFileExtension( item.getObjectName( ) );
				if ( fileName == null )
					continue;

				String fileDate = sdf.format( StaticFuncs.adjustTimezone( item.getLastModificationTime( ),
						tz, acLocale ).getTime( ) );

				JSONObject jsonObj = new JSONObject( );
				jsonObj.put( "name", item.getObjectName( ) );
				jsonObj.put( "description", item.getDescription( ) );
				jsonObj.put( "date", fileDate );
				jsonObj.put( "fileType", IVResources.getString( "com.obvivio.iv.resource.dialog.feature", //$NON-NLS-1$
						"filePickerDialog.txt.FileFolder" ) ); //$NON-NLS-1$
				// hasChildren only asks for one subfolder matching "*", so it stops at the first.
				jsonObj.put( "hasChildren", hasChildren( item ) );

				fileTypes.add( jsonObj );
			}

			// process return data
			JSONObject fileList = new JSONObject( );
			JSONObject directoryList = new JSONObject( );
			directoryList.put( "fileList", makeJsonFileEntries( fileFolder, fileFilter ) );
			directoryList.put( "subDirList", fileTypes );
			// Response shape: segments, fileList holding fileList and subDirList, rootName (always
			// "/" here), baseDir and upFolderList.
			fileList.put( "segments", makeJsonSegmentEntries( proxy, baseDir ) );
			fileList.put( "fileList", directoryList );
			fileList.put( "rootName", "".equals( rootName ) ? "/" : rootName );
			fileList.put( "baseDir", baseDir );
			// When getFolderSegments returns more than one segment, upFolderList lists the
			// unfiltered folders under the second-to-last segment's logical path; otherwise it
			// stays empty.
			List<IRepositoryFolder> upPathFileList = proxy.getFolderSegments( baseDir );
			List<IRepositoryFolder> upAFileList = new ArrayList( );
			try
			{
				if ( upPathFileList != null && upPathFileList.size( ) > 1 )
					upAFileList = proxy.getFolderList(
							(upPathFileList.get( upPathFileList.size( ) - 2 )).getLogicalPath( ),
							null );
			}
			catch ( RepositoryFileException e )
			{
				throw new IVExecutionException( e );
			}
			Collections.sort( upAFileList, compare );
			fileList.put( "upFolderList", makeJsonFileList( upAFileList, new ArrayList( ) ) );

			Data data = new Data( );
			data.setJson( fileList.toString( ) );

			appendUpdate( response,
					createUpdateData( source, UpdateDataAction.None, data ) );

			return null;
		}
		catch ( JSONException je )
		{
			throw new IVExecutionException( je );
		}
		catch ( RepositoryFileException fe )
		{
			throw new IVExecutionException( fe );
		}
	}

	/**
	 * Segments are emitted from the end of the list backwards, so with [A, B, C] C gets Index 0
	 * and A gets Index 2; an empty name is shown as "/".
	 */
	private JSON makeJsonSegmentEntries( RepositoryProxy proxy, String baseDir )
			throws RepositoryFileException
	{
		JSONArray array = new JSONArray( );
		List<IRepositoryFolder> segments = proxy.getFolderSegments( baseDir );
		int i, nFolders = segments.size( );
		for ( i = nFolders - 1; i >= 0; --i )
		{
			JSONObject jo = new JSONObject( );
			IRepositoryFolder seg = segments.get( i );
			String seg_name = seg.getObjectName( );
			if ( seg_name == null || seg_name.length( ) == 0 )
				seg_name = "/";
			jo.put( "Index", nFolders - 1 - i );
			jo.put( "RPath", seg.getLogicalPath( ) );
			jo.put( "Name", seg_name );

			array.add( jo );
		}

		return array;
	}

	/**
	 * Example: "Report.RptDesign" gives "rptdesign"; a name without a dot gives "".
	 */
	private String getFileExtension( String in_file )
	{
		int point = in_file.lastIndexOf( "." ); //$NON-NLS-1$
		if ( point >= 0 )
			return in_file.substring( point + 1 ).toLowerCase( );
		else
			return ""; //$NON-NLS-1$
	}

	/**
	 * Repository failures are wrapped so callers only deal with IVExecutionException.
	 */
	private IRepositoryFileIterator getReadableFiles( IRepositoryFolder adminFolder,
			String fileFilter ) throws IVExecutionException
	{
		IRepositoryFileIterator rfIterator = null;
		try
		{
			int maxFiles = -1; // No max
			rfIterator = adminFolder.GetReadableFiles( fileFilter, maxFiles );
		}
		catch ( RepositoryFileException e )
		{
			throw new IVExecutionException( e );
		}
		return rfIterator;
	}

	public IViewerReportService getReportService( )
	{
		return null;
	}
	
	private boolean hasChildren( IRepositoryFolder item ) throws RepositoryFileException
	{
		return item.GetFolders( "*", 1 ).hasNext( );
	}

	private JSON makeJsonFileEntries( IRepositoryFolder adminFolder, String fileFilter )
			throws IVExecutionException
	{
		IRepositoryFileIterator rfIterator = getReadableFiles( adminFolder, fileFilter );
		AcTimeZone tz = IVParameterAccessor.getUserInfoBean( context.getRequest( ) ).getTimezone( );
		AcLocale acLocale = context.getAcLocale( );
		SimpleDateFormat sdf = (SimpleDateFormat) acLocale.getDateTimeInstance( DateFormat.SHORT,
				DateFormat.SHORT );
		// force calendar to be in gregorian
		sdf.setCalendar( new GregorianCalendar( acLocale.getJavaLocale( ) ) );
		sdf.setDateFormatSymbols( acLocale.getDateFormatSymbols( ) );
		// Entries are keyed by base name plus lowercased extension. The first version seen sets
		// name, type, description and date. Every version, including the first, adds its version
		// and version name (empty when null).
		Map<String, JSONObject> uniqueFileEntries = new HashMap<String, JSONObject>( );
		while ( rfIterator.hasNext( ) )
		{
			IRepositoryFile item = rfIterator.nextFile( );

			String fileName = item.getObjectName( );
			String description = item.getDescription( );
			String baseName = stripFileExtension( fileName );
			if ( baseName == null )
				continue;

			String extension = getFileExtension( fileName );

			String repPerms = item.getUserPermissions( );
			if ( repPerms == null )
				repPerms = ""; //$NON-NLS-1$
			repPerms = repPerms.toLowerCase( );
			long fileVersion = item.getVersion( );

			// All versions of the same file share one entry
			String entryKey = baseName + "." + extension;
			JSONObject jsonFileObj = uniqueFileEntries.get( entryKey );
			if ( jsonFileObj == null )
			{
				String dateStr = sdf.format( StaticFuncs.adjustTimezone( item.getLastModificationTime( ),
						tz, acLocale ).getTime( ) );

				jsonFileObj = new JSONObject( );
				jsonFileObj.put( "name", baseName );
				jsonFileObj.put( "extension", extension );
				jsonFileObj.put( "fileType", convertFileTypeToDescription( extension ) );
				jsonFileObj.put( "description", description );
				jsonFileObj.put( "date", dateStr );

				uniqueFileEntries.put( entryKey, jsonFileObj );
			}

			String versionName = item.getVersionName( );
			if ( versionName != null )
			{
				// json-lib's accumulate stores a first value as is and turns the key into an array
				// on the second, so one version gives scalars and versions 1 and 2 give [1,2].
				jsonFileObj.accumulate( "versionNames", versionName );
			}
			else
			{
				jsonFileObj.accumulate( "versionNames", "" );
			}

			jsonFileObj.accumulate( "versions", fileVersion );
		}

		JSONArray fileTypes = new JSONArray( );

		fileTypes.addAll( uniqueFileEntries.values( ) );
		// Sorting is by name only, so entries differing just in extension keep the HashMap's
		// unspecified order, since Collections.sort is stable.
		Collections.sort( fileTypes, new FileFolderComparator( ) );

		return fileTypes;
	}

	/**
	 * Orders the file entries by their "name" value, ignoring case.
	 */
	private static class FileFolderComparator implements Comparator
	{

		public int compare( Object o1, Object o2 )
		{
			assert ( o1 instanceof JSONObject );
			assert ( o2 instanceof JSONObject );

			String s1 = ( (JSONObject) o1 ).getString( "name" );
			String s2 = ( (JSONObject) o2 ).getString( "name" );

			return s1.toLowerCase( ).compareTo( s2.toLowerCase( ) );
		}
	}

	/**
	 * Examples: "a/.x" gives null, "rpt.v1.rptdesign" gives "rpt.v1", and "dir.x/file" is returned
	 * unchanged.
	 */
	private String stripFileExtension( String fileName )
	{
		int extPos = fileName.lastIndexOf( "." ); //$NON-NLS-1$
		int slashPos = fileName.lastIndexOf( "/" ); //$NON-NLS-1$

		if ( extPos == slashPos + 1 ) // Skip names starting with a dot
			return null;
		if ( ( extPos < 0 ) || ( extPos <= slashPos ) )
			return fileName;
		
		return fileName.substring( 0, extPos );
	}


	/**
	 * Each listed character gets a backslash in front, e.g. "a-b" becomes "a\-b"; "*" and "," are
	 * not in the list and pass through as typed.
	 */
	private String getFilterText( String string )
	{
		if ( string == null || string.length( ) <= 0 )
			return null;
		string = string.replaceAll( "&", "\\\\&" ); //$NON-NLS-1$ //$NON-NLS-2$
		string = string.replaceAll( "-", "\\\\-" ); //$NON-NLS-1$ //$NON-NLS-2$
		string = string.replaceAll( "<", "\\\\<" ); //$NON-NLS-1$ //$NON-NLS-2$
		string = string.replaceAll( "#", "\\\\#" ); //$NON-NLS-1$ //$NON-NLS-2$
		string = string.replaceAll( "]", "\\\\]" ); //$NON-NLS-1$ //$NON-NLS-2$
		string = string.replaceAll( "\\[", "\\\\[" ); //$NON-NLS-1$ //$NON-NLS-2$
		string = string.replaceAll( "\\|", "\\\\|" ); //$NON-NLS-1$ //$NON-NLS-2$
		string = string.replaceAll( "=", "\\\\=" ); //$NON-NLS-1$ //$NON-NLS-2$
		string = string.replaceAll( "\\?", "\\\\?" ); //$NON-NLS-1$ //$NON-NLS-2$
		string = string.replaceAll( "!", "\\\\!" ); //$NON-NLS-1$ //$NON-NLS-2$
		string = string.replaceAll( "`", "\\\\`" ); //$NON-NLS-1$ //$NON-NLS-2$
		string = string.replaceAll( ">", "\\\\>" ); //$NON-NLS-1$ //$NON-NLS-2$
		return string;
	}

}
