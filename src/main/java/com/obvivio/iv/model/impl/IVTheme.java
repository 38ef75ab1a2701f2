/*
 * Looks up report-item themes in the libraries a design includes, and derives default table header
 * and detail fonts from them. getReportItemTheme scans library themes by element type and can
 * prefer a named one. getStyles picks the first library holding a Table theme, or includes a
 * predefined theme library when the design has none. It then builds a one-column table through
 * IVDesign and reads its fonts into a map. That path can change the design, since it includes a
 * library.
 */
package com.obvivio.iv.model.impl;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDesign;
import com.obvivio.iv.model.IIVTheme;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVTable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.report.model.api.DesignFileException;
import org.eclipse.birt.report.model.api.LibraryHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemThemeHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * Looks up report item themes and theme styles for a design.
 */
public class IVTheme implements IIVTheme
{
	
	protected ReportDesignHandle designHandle;
	
	/** 
	 * Predefined system theme report library, included when the design has
	 * no libraries.
	 */
	private static final String PREDEFINED_THEME_LIBRARY_FILE_NAME = "ThemesReportItems3.rptlibrary"; //$NON-NLS-1$
	/**
	 * Namespace under which the predefined library is included.
	 */
	private static final String PREDEFINED_THEME_LIBRARY_NAME_SPACE = "ThemesReportItems";//$NON-NLS-1$

	/**
	 * Constructs a new instance.
	 * 
	 * @param designHandle The design handle.
	 */
	public IVTheme( ReportDesignHandle designHandle )
	{
		this.designHandle = designHandle;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.IIVTheme#getReportItemTheme(java.lang.String,
	 * java.lang.String)
	 */
	public ReportItemThemeHandle getReportItemTheme( String elementType,
			String themeName )
	{
		// A null or empty element type returns null without scanning.
		if ( elementType == null || "".equalsIgnoreCase( elementType ) )
		{
			return null;
		}

		ReportItemThemeHandle rptItemTheme = null;
		List<?> libraries = designHandle.getLibraries( );
		Iterator<?> themeItr = null;

		for ( Object object : libraries )
		{
			themeItr = ( (LibraryHandle) object ).getThemes( ).iterator( );

			while ( themeItr != null && themeItr.hasNext( ) )
			{
				ReportItemThemeHandle theme = (ReportItemThemeHandle) themeItr.next( );
				String tmpName = theme == null ? null : theme.getName( );

				String type = theme == null ? null : theme.getType( );
				if ( elementType.equalsIgnoreCase( type ) )
				{
					// The first theme whose type matches, ignoring case, becomes the fallback.
					// Without a theme name, the current library's scan stops there, and later
					// libraries cannot replace it.
					if ( rptItemTheme == null )
					{
						rptItemTheme = theme;
						if ( themeName == null )
						{
							break;
						}
					}
					// A name match, ignoring case, replaces the fallback and ends only the current
					// library's loop, so a name match in a later library replaces an earlier one.
					if ( themeName != null
							&& themeName.equalsIgnoreCase( tmpName ) )
					{
						rptItemTheme = theme;
						break;
					}
				}
			}
		}

		return rptItemTheme;

	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.iv.model.IIVTheme#getStyles()
	 */
	public Map getStyles( ) throws IVExecutionException
	{
		List libs = designHandle.getLibraries( );
		IIVTable table = null;
		if ( libs.size( ) > 0 )
		{
			for ( int i = 0; i < libs.size( ); i++ )
			{
				LibraryHandle lib = (LibraryHandle) libs.get( i );
				// Libraries are tried in order; one without a Table theme yields null and the next
				// is tried.
				table = createDummyTable( lib );
				if ( table != null )
				{
					break;
				}
			}
		}
		else
		{
			try
			{
				// The predefined library is included and then found again by file name.
				designHandle.includeLibrary( PREDEFINED_THEME_LIBRARY_FILE_NAME, PREDEFINED_THEME_LIBRARY_NAME_SPACE );
				
				LibraryHandle lib = designHandle.findLibrary( PREDEFINED_THEME_LIBRARY_FILE_NAME );
				table = createDummyTable( lib );
				
			}
			catch ( SemanticException e )
			{
				throw new IVExecutionException( e );
			}
			catch ( DesignFileException e )
			{
				throw new IVExecutionException( e );
			}
		}

		IIVColumn column = null;
		if ( table != null )
		{
			column = table.getColumn( 0 );
		}

		Map map = new HashMap( );
		if ( column != null )
		{
			map.put( "table-header", column.getHeader( ).getFont( ) );
			// With no table or column the map is returned empty.
			map.put( "table-detail", column.getFont( -1L ) );
		}

		return map;
	}

	/**
	 * Create the temporary table to get the font of header and detail defined in theme
	 * 
	 * @param lib
	 * @return
	 * @throws IVExecutionException
	 */
	private IIVTable createDummyTable( LibraryHandle lib )
			throws IVExecutionException
	{
		IIVTable table = null;

		SlotHandle themes = lib == null ? null : lib.getThemes( );
		Iterator iterTheme = themes == null ? null : themes.iterator( );
		IIVDesign design = new IVDesign( designHandle );

		while ( iterTheme != null && iterTheme.hasNext( ) )
		{
			ReportItemThemeHandle theme = (ReportItemThemeHandle) iterTheme.next( );
			String type = theme == null ? null : theme.getType( );
			if ( "Table".equalsIgnoreCase( type ) ) //$NON-NLS-1$
			{
				// Only the first theme of type Table triggers creation, and the table is built
				// with one column through IVDesign.
				table = design.createTable( "dummyTable", 1, null ); //$NON-NLS-1$
				break;
			}
		}

		return table;
	}
}
