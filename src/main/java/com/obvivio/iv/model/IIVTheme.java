/*
 * Declares a theme that returns its styles as a raw Map and looks up BIRT report item themes by
 * style key and style name. The constants name element types and the default theme names for flash
 * charts, flash gadgets and tables; no default is declared here for charts or crosstabs.
 */
package com.obvivio.iv.model;

import com.obvivio.iv.exception.IVExecutionException;

import java.util.Map;

import org.eclipse.birt.report.model.api.ReportItemThemeHandle;

public abstract interface IIVTheme
{

	public static final String FLASHCHART_TYPE = "FlashChart";

	public static final String FLASHGADGET_TYPE = "FlashGadget";

	public static final String CHART_TYPE = "Chart";

	public static final String TABLE_TYPE = "Table";

	public static final String CROSS_TAB = "Crosstab";

	public static final String DEFAULT_FLASHCHART_THEME = "default-flashchart";

	public static final String DEFAULT_FLASHGADGET_THEME = "default-flashgadget";

	public static final String DEFAULT_TABLE_THEME = "default-table";

	/**
	 * The Map is raw, so callers must cast its keys and values.
	 */
	public Map getStyles( ) throws IVExecutionException;

	public ReportItemThemeHandle getReportItemTheme( String styleKey,
			String styleName );
}
