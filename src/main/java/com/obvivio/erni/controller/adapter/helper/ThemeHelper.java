package com.obvivio.erni.controller.adapter.helper;

import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.erni.context.ERNISessionInfo;
import com.obvivio.erni.exception.ExecutionException;
import com.obvivio.erni.resource.Messages;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.birt.report.model.api.IFlattenLibraryInfo;
import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.model.api.ModelException;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.ReportItemThemeHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.elements.structures.IncludedLibrary;
import org.eclipse.birt.report.model.api.util.StringUtil;
import org.eclipse.birt.report.model.metadata.MetaDataDictionary;

public class ThemeHelper {

	private static final String MESSGAE_KEY_THEME_NONE_DISPLAY_NAME = "theme.none"; //$NON-NLS-1$
	private static final String PREDEFINED_THEME_LIBRARY_FILE_NAME = "ThemesReportItems3.rptlibrary"; //$NON-NLS-1$
	/**
	 * Namespace base is the file name without its extension, so the library is referenced by that
	 * stem unless a clash forces a numeric suffix.
	 */
	private static final String PREDEFINED_THEME_LIBRARY_NAME_SPACE = StringUtil.extractFileName(PREDEFINED_THEME_LIBRARY_FILE_NAME);
    
	/**
	 * Returns ReportItemTheme list defined in given report handle.
	 * @param designHandle Source ReportDesignHandle.
	 * @param themeType ReportItemTheme type.
	 * @return ReportItemTheme list defined in given report handle.
	 */
	public static List<ReportItemThemeHandle> getReportItemThemeList(ReportDesignHandle designHandle, String themeType)
			throws ExecutionException {
		if (designHandle == null) {
			return new ArrayList<ReportItemThemeHandle>();
		}
		
		// Include predefined library file in this design if necessary
		URL libraryURL = ThemeHelper.getPredefinedLibraryURL(designHandle);
		// The predefined library is only included when the design does not already load it from
		// the resolved location and no flattened library points to it, so repeated calls do not
		// include it twice.
		if (libraryURL != null && designHandle.getModule().getLibraryByLocation(libraryURL.toString()) == null)
		{
			IFlattenLibraryInfo flattenLibraryInfo = ReportDesignHandleEx.getFlattenLibraryInfo(designHandle);
			IncludedLibrary includedLibrary = null;
			if (flattenLibraryInfo != null)
			{
				List<IncludedLibrary> flattenedLibraries = flattenLibraryInfo.getFlattenLibraries();
				includedLibrary = findFlattenedPredefinedLibrary(designHandle, flattenedLibraries, libraryURL);
			}
			
			if (includedLibrary == null)
			{
				includePredefinedLibrary(designHandle);
			}
		}
		
		// A null design yields an empty mutable list rather than null, so callers can iterate
		// without checking.
		return designHandle.getVisibleReportItemThemes(1,  themeType);
	}
	
	/**
	 * Same inclusion rule as the design overload, but the design comes from the item's module and
	 * the theme type from the item's definition; the cast fails if the item does not belong to a
	 * report design.
	 */
	public static List<ReportItemThemeHandle> getReportItemThemeList(ReportItemHandle reportItem)
			throws ExecutionException {
		if (reportItem == null) {
			return new ArrayList<ReportItemThemeHandle>();
		}
		ReportDesignHandle rptHandle = (ReportDesignHandle) reportItem.getModuleHandle();
		// Include predefined library file in this design if necessary
		URL libraryURL = ThemeHelper.getPredefinedLibraryURL(rptHandle);
		if (libraryURL != null && rptHandle.getModule().getLibraryByLocation(libraryURL.toString()) == null)
		{
			IFlattenLibraryInfo flattenLibraryInfo = ReportDesignHandleEx.getFlattenLibraryInfo(rptHandle);
			IncludedLibrary includedLibrary = null;
			if (flattenLibraryInfo != null)
			{
				List<IncludedLibrary> flattenedLibraries = flattenLibraryInfo.getFlattenLibraries();
				includedLibrary = findFlattenedPredefinedLibrary(rptHandle, flattenedLibraries, libraryURL);
			}
			
			if (includedLibrary == null)
			{
				includePredefinedLibrary(rptHandle);
			}
		}
		// Themes are filtered by the item's theme type, so only themes applicable to this kind of
		// item are listed.
		return rptHandle.getVisibleReportItemThemes(1,  ThemeHelper.getThemeType(reportItem));
	}

	private static String getThemeType(ReportItemHandle reportItem) {
		return MetaDataDictionary.getInstance().getThemeType(reportItem.getDefn());
	}
	
	/**
	 * Returns the URL for the predefined theme library.
	 * 
	 * @param designHandle  the report design handle
	 * @return the URL for the predefined theme library.
	 */
	private static URL getPredefinedLibraryURL(ReportDesignHandle designHandle) {
		return getLibraryURL(designHandle, ThemeHelper.PREDEFINED_THEME_LIBRARY_FILE_NAME);
		
	}

	/**
	 * Returns the URL for the specified library file.
	 * 
	 * @param designHandle  the report design handle
	 * @param fileName  the specified library file name.
	 * 
	 * @return the URL for the specified library file.
	 */
	private static URL getLibraryURL(ReportDesignHandle designHandle, String fileName) {
		return designHandle.findResource(fileName, 2);
	}

	/**
	 * Picks the first namespace not used by any library, including nested ones, then includes the
	 * predefined library under it and returns that namespace.
	 */
	public static String includePredefinedLibrary(ReportDesignHandle designHandle) throws ExecutionException {
		// Get namespace
		String namespace = PREDEFINED_THEME_LIBRARY_NAME_SPACE;
		
		Set namespaces = new HashSet();
		
		List<LibraryHandle> allLibraries = designHandle.getAllLibraries();
		for (LibraryHandle libraryHandle: allLibraries) {
			namespaces.add(libraryHandle.getNamespace());
		}
		
		int i = 0;
		// Suffixes accumulate rather than replace: with the stem taken and the stem plus "_1"
		// taken, the next candidate is the stem plus "_1_2", not the stem plus "_2".
		while (namespaces.contains(namespace)) {
			i++;
			namespace = namespace + "_" + i; //$NON-NLS-1$
		}
		
		// Include predefined library
		try {
			designHandle.includeLibrary(PREDEFINED_THEME_LIBRARY_FILE_NAME, namespace);
		} catch (ModelException e) {
			// Model failures are rethrown wrapped so callers only handle ExecutionException.
			throw new ExecutionException(e);
		}

		return namespace;
	}

	/**
	 * @param designHandle
	 * @param flattenedLibraries
	 * @param url
	 * @return an IncludedLibrary that represents the predefined library
	 * @throws ExecutionException
	 */
	private static IncludedLibrary findFlattenedPredefinedLibrary(ReportDesignHandle designHandle, List<IncludedLibrary> flattenedLibraries, URL url) throws ExecutionException
	{
		// A flattened entry matches when its file name is exactly the library file name, or ends
		// with it and resolves to the same URL or to the same canonical local file as the
		// predefined library; non-file URLs that differ never match.
		if (flattenedLibraries != null)
		{
			// Check whether flattenedLibrary is the predefined library
			Boolean localFile = null; // cache localFile setting for url
			String canonicalPath = null; // cache canonical path for primary library url (if url is a local file)
			for (IncludedLibrary flattenedLibrary: flattenedLibraries)
			{
				String fileName = flattenedLibrary.getFileName();
				if (fileName.equals(PREDEFINED_THEME_LIBRARY_FILE_NAME))
				{
					return flattenedLibrary;
				}
				if (fileName.endsWith(PREDEFINED_THEME_LIBRARY_FILE_NAME))
				{
					URL libraryURL = getLibraryURL(designHandle, fileName);
					if (libraryURL == null)
					{
						// The referenced theme library could not be resolved
						continue;
					}
					if (!libraryURL.equals(url))
					{
						// Whether the target URL is a local file is computed once and reused for
						// every candidate.
						if (localFile == null)
						{
							localFile = isFile(url);
						}
						
						if (localFile && isFile(libraryURL))
						{
							if (canonicalPath == null)
							{
								canonicalPath = getFileCanonicalPath(url);
							}
							// Canonical paths let two different file URLs that name the same file,
							// such as via relative segments or links, count as the same library.
							if (!canonicalPath.equals(getFileCanonicalPath(libraryURL)))
							{
								continue;
							}
						}
						else
						{
							continue;
						}
					}
					
					return flattenedLibrary;
				}
			}
		}
		return null;
	}

	private static boolean isFile(URL url)
	{
		return "file".equals(url.getProtocol()); //$NON-NLS-1$
	}

	/**
	 * Wraps the IOException from canonicalisation so a bad path aborts the lookup instead of being
	 * skipped.
	 */
	private static String getFileCanonicalPath(URL url) throws ExecutionException
	{
		try
		{
			return new java.io.File(url.getFile()).getCanonicalPath();
		}
		catch (IOException e)
		{
			throw new ExecutionException(e);
		}
	}

	/**
	 * Apply ReportItemTheme to the specified ReportItems.
	 * @param rptDesignHandle Source ReportDesignHandle.
	 * @param targetReportItemHandle Target ReportItemHandle.
	 * @param libraryNameSpace Theme library name space.
	 * @param themeName Theme name.
	 */
	public static void applyReportItemTheme(ReportDesignHandle rptDesignHandle, ReportItemHandle targetReportItemHandle, String libraryNameSpace,
			String themeName) throws ExecutionException {
		// An empty theme name clears the item's theme; otherwise the name is qualified with a
		// library namespace.
		if (StringUtil.isEmpty(themeName)) {
			// empty means "none"
			themeName = null;
		} else {
			String namespace = libraryNameSpace;
			
			// With no namespace given, the predefined library is looked up among directly included
			// libraries and included if absent.
			if (StringUtil.isBlank(namespace)) {
				LibraryHandle predefinedLibrary = null;
				List libraries = rptDesignHandle.getLibraries();
				LibraryHandle[] libraryArray = (LibraryHandle[]) libraries.toArray(new LibraryHandle[0]);
				for (int i = 0; i<libraryArray.length; i++) {
					LibraryHandle library = libraryArray[i];
					String relFileName = library.getRelativeFileName();
					// A leading slash is dropped so "/" plus the file name and the bare file name
					// match alike.
					if (relFileName.startsWith("/")) //$NON-NLS-1$
					{
						relFileName = relFileName.substring(1);
					}
					// If several libraries match, the last one in the list wins.
					if ( PREDEFINED_THEME_LIBRARY_FILE_NAME.equals(relFileName)) {
						predefinedLibrary = library;
					}
				}
				if (predefinedLibrary == null) {
					namespace = StringUtil.extractFileName(PREDEFINED_THEME_LIBRARY_FILE_NAME);
					int i = 0;
					// Only direct libraries are checked for clashes here, unlike
					// includePredefinedLibrary which checks all libraries; suffixes accumulate the
					// same way.
					while (existNamespace(libraries, namespace)) {
						i++;
						namespace = namespace + "_" + i; //$NON-NLS-1$
					}
					try {
						rptDesignHandle.includeLibrary(PREDEFINED_THEME_LIBRARY_FILE_NAME, namespace);
					} catch (ModelException e) {
						throw new ExecutionException(e);
					}
				} else {
					namespace = predefinedLibrary.getNamespace();
				}
			}
				
			// The result has the namespace-qualified form that setThemeName expects for a library
			// theme.
			themeName = StringUtil.buildQualifiedReference(namespace, themeName);
		}
		try {
			targetReportItemHandle.setThemeName(themeName);
		} catch (SemanticException e) {
			throw new ExecutionException(e);
		}
	}
	
	private static boolean existNamespace(final List libraries, final String namespace) {
		boolean existNamespace = false;
		Iterator libIt = libraries.iterator();
		while (libIt.hasNext()) {
			LibraryHandle library = (LibraryHandle) libIt.next();
			if (namespace.equals(library.getNamespace())) {
				existNamespace = true;
				break;
			}
		}
		return existNamespace;
	}
	
	/**
	 * Check the passed in report item whether has theme.
	 * 
	 * @param reportItem
	 * 
	 * @return if has theme return true, otherwise return false.
	 */
	public static boolean hasReportItemTheme( ReportItemHandle reportItem )
	{
		// True only when the theme resolves to an element, not merely when a theme name is set.
		return reportItem.getTheme( ) != null;
	}
	
	/**
	 * Returns the display name of "None".
	 * 
	 * @return the display name of "None".
	 */
	public static String getNoneThemeText( )
	{
		return Messages.getString( MESSGAE_KEY_THEME_NONE_DISPLAY_NAME, ERNISessionInfo.getLocale( ) );
	}
}
