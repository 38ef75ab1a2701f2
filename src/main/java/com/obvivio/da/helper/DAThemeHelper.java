package com.obvivio.da.helper;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.da.context.DAThreadLocal;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.resource.DAMessages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.IFlattenLibraryInfo;
import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.model.api.ModelException;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.ReportItemThemeHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.IncludedLibrary;
import org.eclipse.birt.report.model.api.util.StringUtil;
import org.eclipse.birt.report.model.core.DesignSessionImpl;
import org.eclipse.birt.report.model.core.Module;
import org.eclipse.birt.report.model.elements.Library;
import org.eclipse.birt.report.model.metadata.MetaDataDictionary;

/**
 * Helper for listing and applying report item themes.
 */
public class DAThemeHelper {
	/**
	 * key of message "theme.none"
	 */
	private static final String MESSGAE_KEY_THEME_NONE_DISPLAY_NAME = "theme.none";
	
	/**
	 * The file name of the predefined item theme library.
	 */
	private static final String PREDEFINED_THEME_LIBRARY_FILE_NAME = "ThemesReportItems3.rptlibrary";

	/**
	 * The namespace of the predefined item theme library.
	 */
	private static final String PREDEFINED_THEME_LIBRARY_NAME_SPACE = "ThemesReportItems";
	
	/**
	 * 
	 * @param reportItem
	 * @return list of actual report item theme
	 * @throws DAExecutionException
	 */
	public static List<ReportItemThemeHandle> getReportItemThemeList( ReportItemHandle reportItem )
			throws DAExecutionException
	{
		// The item must belong to a report design; any other module type fails this cast.
		ReportDesignHandle report = (ReportDesignHandle) reportItem.getModuleHandle( );
		
		// include predefined theme lib
		URL libURL = getPredefinedLibraryURL( report );
		// Without the predefined library on the resource path, only themes already visible in the
		// report are listed.
		if ( libURL != null )
		{
			Module module = report.getModule( );
			Library library = module.getLibraryByLocation( libURL.toString( ) );
			// A library found by location is already loaded, so nothing needs including.
			if ( library == null )
			{
				// try find included predefined theme in flatten library info
				IFlattenLibraryInfo flattenLibInfo = ReportDesignHandleEx.getFlattenLibraryInfo( report );
				IncludedLibrary includedLib = null;
				if ( flattenLibInfo != null )
				{
					List<IncludedLibrary> includedLibs =
							flattenLibInfo.getFlattenLibraries( );
					includedLib = findFlattenedPredefinedLibrary( report, includedLibs , libURL);
				}
				
				// The predefined library is included into the report only when it is neither
				// loaded nor listed in the flattened library info; this changes the design as a
				// side effect of listing.
				if ( includedLib == null )
				{
					// not find library in flatten library info means
					// prebuild theme lib not been included yet.
					// so include it manually
					includePredefinedLibrary( report );
				}
			}
		}
		
		// only actual report item theme of the item's type
		return report.getVisibleReportItemThemes( 1,
						getThemeType( reportItem ) );
	}
	
	/**
	 * 
	 * @param reportItem
	 * @param themeName
	 * @throws DAExecutionException
	 */
	public static void applyReportItemTheme( ReportItemHandle reportItem,
			String themeName )
			throws DAExecutionException
	{
		try
		{
			reportItem.setThemeName( themeName );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException(e);
		}
	}
	
	/**
	 * 
	 * @param reportItem
	 * @param themeName
	 * @throws DAExecutionException
	 */
	public static void applyDefaultReportItemTheme( ReportItemHandle reportItem,
			String themeName )
			throws DAExecutionException
	{
		LibraryHandle predefinedLib;
		boolean isFromPredinedLib;
		ReportItemThemeHandle theme = null;
		ReportDesignHandle report = (ReportDesignHandle) reportItem.getModuleHandle( );
		URL libURL = getPredefinedLibraryURL( report );

		// No predefined library on the resource path means there is no default theme to apply, and
		// the item is left unchanged.
		if ( libURL == null )
		{
			return;
		}
			
		Module module = report.getModule( );
		Library library = module.getLibraryByLocation( libURL.toString( ) );
		
		// The theme can come from three places: the loaded library, a flattened copy of it, or the
		// library file opened from disk.
		if ( library == null )
		{
			// try find included predefined theme in flatten library info
			isFromPredinedLib = true;
			IFlattenLibraryInfo flattenLibInfo = ReportDesignHandleEx.getFlattenLibraryInfo( report );
			IncludedLibrary includedLib = null;
			if ( flattenLibInfo != null )
			{
				List<IncludedLibrary> includedLibs =
						flattenLibInfo.getFlattenLibraries( );
				includedLib = findFlattenedPredefinedLibrary( report,
								includedLibs, libURL );
			}
			
			if ( includedLib != null )
			{
				isFromPredinedLib = false;
				
				// find default theme in flatten library
				String themeQName = StringUtil.buildQualifiedReference( includedLib.getNamespace( ), themeName );
				// The map's values are qualified names of the form namespace.theme; the key of the
				// match is the name to look up in the report.
				Map themeQNameToName = flattenLibInfo.getReportItemThemeNameMap( );
				if ( themeQNameToName != null )
				{
					Iterator itr = themeQNameToName.entrySet( ).iterator( );
					while ( itr.hasNext( ) )
					{
						Map.Entry entry = (Map.Entry) itr.next( );
						if ( ((String) entry.getValue( ) ).equals( themeQName ) )
						{
							theme =
									report.findReportItemTheme( (String) entry.getKey( ) );
							break;
						}
					}
				}
			}
			else
			{
				// not find library in flatten library info means
				// prebuild theme lib not been included yet.
				// so include it manually
				isFromPredinedLib = true;
			}
		}
		else
		{
			isFromPredinedLib = false;
			
			// find default theme in predefined theme lib
			predefinedLib = (LibraryHandle) library.getHandle( library );
			theme = predefinedLib.findReportItemTheme( themeName );
		}

		// search in design file
		if ( isFromPredinedLib )
		{
			// The library is opened from disk only to check that the theme exists and fits the
			// item type before the report is changed.
			predefinedLib = openLibrary( report, libURL );
			if ( predefinedLib == null )
			{
				return;
			}
			theme = predefinedLib.findReportItemTheme( themeName );
		}
		if ( theme == null )
		{
			return;
		}
		// A theme for another item type is ignored instead of being applied.
		if ( !theme.getType( ).equals( getThemeType( reportItem ) ) )
		{
			return;
		}

		if ( isFromPredinedLib )
		{
			// The theme is looked up again under the namespace just included so the item refers to
			// the report's copy, not the separately opened one.
			String namespace = includePredefinedLibrary( report );
			theme = report.getLibrary( namespace ).findReportItemTheme( themeName );
		}
		setTheme( reportItem, theme );
	}
	
	/**
	 * 
	 * @param reportItem
	 * @param theme
	 * @throws DAExecutionException
	 */
	private static void setTheme(ReportItemHandle reportItem,  ReportItemThemeHandle theme )
			throws DAExecutionException
	{		
		try
		{
			reportItem.setTheme( theme );
		}
		catch ( SemanticException e )
		{
			throw new DAExecutionException(e);
		}
	}
	
	/**
	 * get the type of theme
	 * 
	 * @param reportItem
	 * @return the theme type of the report item
	 */
	private static String getThemeType( ReportItemHandle reportItem )
	{
		return MetaDataDictionary.getInstance( ).getThemeType( reportItem.getDefn( ) );
	}
	
	/**
	 * get the URL of preload report item library
	 * 
	 * @param report
	 * @return preload report item library
	 */
	private static URL getPredefinedLibraryURL( ReportDesignHandle report )
	{
		return getLibraryURL( report, PREDEFINED_THEME_LIBRARY_FILE_NAME );
	}
	
	/**
	 * 
	 * @param report
	 * @param fileName
	 * @return the URL of the library resource, or null if not found
	 */
	private static URL getLibraryURL( ReportDesignHandle report, String fileName )
	{
		// 2 is the resource type of a library
		return report.findResource( fileName,
				2 );
	}
	
	/**
	 * 
	 * @param report
	 * @param libURL
	 * @return the opened library handle, or null
	 * @throws DAExecutionException
	 */
	private static LibraryHandle openLibrary( ReportDesignHandle report, URL libURL )
			throws DAExecutionException
	{
		// Returns null when no URL is given, so callers can skip the theme silently.
		if ( libURL == null )
		{
			return null;
		}
		Library library = null;
		
		InputStream in;
		try
		{
			in = libURL.openStream( );
		}
		catch ( IOException e )
		{
			throw new DAExecutionException(e);
		}
		DesignSessionImpl session = report.getModule( ).getSession( );
		String url = libURL.getPath( );
		try
		{
			library = session.openLibrary( url, in );
		}
		catch ( DesignFileException e )
		{
			throw new DAExecutionException(e);
		}
		finally
		{
			try
			{
				// The stream is closed whether or not parsing succeeded; a close failure is
				// ignored.
				in.close( );
			}
			catch ( IOException e )
			{
				// Ingore it.
			}
		}

		// The session can return null, which becomes a null handle here.
		return library == null ? null : library.handle( );
	}
	
	
	
	/**
	 * judge whether report item has theme.
	 * 
	 * @param reportItem
	 * @return true if the report item has a theme
	 */
	public static boolean hasReportItemTheme( ReportItemHandle reportItem )
	{
		return reportItem.getTheme( ) != null;
	}
	
	/**
	 * 
	 * @param report
	 * @return the namespace the predefined library was included with
	 * @throws DAExecutionException
	 */
	private static String includePredefinedLibrary( ReportDesignHandle report )
			throws DAExecutionException
	{
		String namespace = PREDEFINED_THEME_LIBRARY_NAME_SPACE;
		Set<String> namespaces = new HashSet<String>( );
		List<LibraryHandle> allLibs = report.getAllLibraries( );
		for ( LibraryHandle lib : allLibs )
		{
			namespaces.add( lib.getNamespace( ) );
		}
		int i = 0;
		// Appends a counter until the namespace is unused, e.g. ThemesReportItems, then
		// ThemesReportItems_1, then ThemesReportItems_2, since each step starts from the previous
		// name.
		while ( namespaces.contains( namespace ) )
		{
			namespace = namespace + "_" + ( ++i );//$NON-NLS-1$
		}

		try
		{
			report.includeLibrary( PREDEFINED_THEME_LIBRARY_FILE_NAME,
					namespace );
		}
		catch ( ModelException e )
		{
			throw new DAExecutionException(e);
		}

		return namespace;
	}
	
	/**
	 * find the flattened predefined library.
	 * 
	 * @param report
	 * @param includedLibs
	 * @param predefinedLibUrl
	 * @return the matching included library, or null
	 */
	private static IncludedLibrary findFlattenedPredefinedLibrary(
			ReportDesignHandle report, List<IncludedLibrary> includedLibs,
			URL predefinedLibUrl )
			throws DAExecutionException
	{
		if ( includedLibs == null )
		{
			return null;
		}
		URL url;
		String libName, canonicalPath1 = null;
		Boolean isFile = null;
		for ( IncludedLibrary lib : includedLibs )
		{
			libName = lib.getFileName( );
			// An exact file name match is accepted without resolving any path.
			if ( libName.equals( PREDEFINED_THEME_LIBRARY_FILE_NAME ) )
			{
				return lib;
			}
			// Only names ending in the predefined file name, such as a path with folders in front,
			// are resolved and compared further.
			if ( !libName.endsWith( PREDEFINED_THEME_LIBRARY_FILE_NAME ) )
			{
				continue;
			}
			// compare real path of the libraries
			url = getLibraryURL( report, libName );
			if ( url == null )
			{
				continue;
			}
			if ( url.equals( predefinedLibUrl ) )
			{
				return lib;
			}
			// compare canonical path
			if ( isFile == null )
			{
				// Whether the predefined URL is a file is worked out once and reused for every
				// later library.
				isFile = Boolean.valueOf( isFile( predefinedLibUrl ) );
			}
			// Canonical paths are compared only when both URLs use the file protocol.
			if ( !isFile )
			{
				continue;
			}
			if ( !isFile( url ) )
			{
				continue;
			}
			if ( canonicalPath1 == null )
			{
				// The predefined library's canonical path is computed once on first need and
				// reused for every later library.
				canonicalPath1 = getFileCanonicalPath( predefinedLibUrl );
			}
			String canonicalPath2 = getFileCanonicalPath( url );
			if ( canonicalPath1.equals( canonicalPath2 ) )
			{
				return lib;
			}
		}
		return null;
	}
	
	/**
	 * 
	 * @param url
	 * @return true if the URL uses the file protocol
	 */
	private static boolean isFile( URL url )
	{
		return "file".equals( url.getProtocol( ) ); //$NON-NLS-1$
	}
	
	/**
	 * 
	 * @param url
	 * @return the canonical path of the file the URL points to
	 * @throws DAExecutionException
	 */
	private static String getFileCanonicalPath( URL url )
			throws DAExecutionException
	{
		File file = new File( url.getFile( ) );
		try
		{
			return file.getCanonicalPath( );
		}
		catch ( IOException e )
		{
			throw new DAExecutionException(e);
		}
	}
	
	/**
	 * get the none theme text.
	 */
	public static String getNoneThemeText(  ){
	return DAMessages.getString(MESSGAE_KEY_THEME_NONE_DISPLAY_NAME, DAThreadLocal.getContext().getLocale());
	}
}
