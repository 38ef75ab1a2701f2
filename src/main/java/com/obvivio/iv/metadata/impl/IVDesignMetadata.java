package com.obvivio.iv.metadata.impl;

import com.obvivio.birt.chart.reportitem.util.ActuateChartGeneralHelper;
import com.obvivio.birt.report.model.api.ReportDesignHandleEx;
import com.obvivio.birt.report.model.api.dashboard.IDashboardHandle;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVDataMartMetadata;
import com.obvivio.iv.metadata.IIVDesignMetadata;
import com.obvivio.iv.metadata.IIVElementMetadata;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.iv.model.impl.dashboard.IVDashboard;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.schemas.Font;
import com.ibm.icu.util.ULocale;

import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ReportDesignHandle;

public class IVDesignMetadata extends IVElementMetadata implements
		IIVDesignMetadata {

	private IVDesign ivDesign;

	/**
	 * Constructor.
	 * 
	 * @param ivDesign
	 *            the input design.
	 * @param context
	 *            the input context.
	 */
	public IVDesignMetadata( IVDesign ivDesign, IIVContext context ) {
		super( context );
		this.ivDesign = ivDesign;
	}

	@Override
	public JSONObject getBasicMetadatas( Set<Long> elementIds )
			throws IVExecutionException, JSONException
	{
		JSONObject rtn = new JSONObject( );
		for ( long elementId : elementIds )
		{
			// Unknown ids and elements without metadata are skipped silently, so the result may
			// hold fewer entries than the ids passed in.
			IIVElement element = ivDesign.getElementById( elementId );
			if ( element == null )
				continue;

			// Metadata is taken from the element's current view, not from the element the id first
			// resolves to.
			element = element.getCurrentView( );

			IIVElementMetadata metadata = element.getElementMetadata( context );
			if ( metadata == null )
				continue;

			String iid = metadata.getIid( );

			// getBasicMetadata writes into rtn, and the entry under this metadata's iid is then
			// marked up; two ids that map to the same iid share one entry.
			JSONObject json = metadata.getBasicMetadata( rtn )
					.getJSONObject( iid );

			json.put( "Features", Boolean.TRUE );
			json.put( "Type", element.getElementTypeString( ) );
		}

		return rtn;
	}

	public JSON getCubes( ) throws JSONException, IVExecutionException
	{
		return makeJsonCubes( );
	}

	@Override
	public JSON getDataMarts( ) throws JSONException, IVExecutionException
	{
		return makeJsonDataMarts( );
	}

	public JSON getDataSets( ) throws JSONException, IVExecutionException
	{
		return makeJsonDataSets( );
	}

	@Override
	public IIVElement getElement( )
	{
		return ivDesign;
	}

	@Override
	public JSONObject getFontOptions( ) throws JSONException
	{
		Locale locale;
		JSONObject rtn = new JSONObject( );
		// The locale is rebuilt from ULocale language, country and variant only, so script and
		// keywords are dropped before the resource lookup.
		ULocale uLocale = ULocale.forLocale( context.getLocale( ) );
		locale = new Locale( uLocale.getLanguage( ),
				uLocale.getCountry( ),
				uLocale.getVariant( ) );

		String bundleName = "com.obvivio.iv.resource.Dialog";

		// Get font names
		String nameListKey = "fontDialog.options.fontNameList";
		String valueListKey = "fontDialog.options.fontValueList";
		String fontNames = IVResources.getString( bundleName, nameListKey, locale );
		String fontValues = IVResources.getString( bundleName, valueListKey, locale );

		// Get font sizes
		String sizeNameListKey = "fontDialog.options.fontSizeNameList";
		String sizeListKey = "fontDialog.options.fontSizeValueList";
		String sizeNames = IVResources.getString( bundleName, sizeNameListKey, locale );
		String sizeValues = IVResources.getString( bundleName, sizeListKey, locale );

		// Get font colors
		String colorNameListKey = "fontDialog.options.fontColorNameList";
		String colorListKey = "fontDialog.options.fontColorValueList";
		String colorNames = IVResources.getString( bundleName, colorNameListKey, locale );
		String colorValues = IVResources.getString( bundleName, colorListKey, locale );

		String Seperator = ",";

		// Put font names and values in JSON
		JSONObject fontFamilies = new JSONObject( );
		// Each name list must have at least as many values as names; a shorter value list throws
		// ArrayIndexOutOfBoundsException. Entries are split on "," with no trimming of each item.
		String[] FName = fontNames.trim( ).split( Seperator );
		String[] FValue = fontValues.trim( ).split( Seperator );
		for ( int i = 0; i < FName.length; i++ )
			fontFamilies.put( FName[i], FValue[i] );

		// Put font size and values in JSON
		JSONObject fontSizes = new JSONObject( );
		String[] SName = sizeNames.trim( ).split( Seperator );
		String[] SValue = sizeValues.trim( ).split( Seperator );
		for ( int i = 0; i < SName.length; i++ )
			fontSizes.put( SName[i], SValue[i] );

		// Put color names and values in JSON
		JSONObject fontColors = new JSONObject( );
		String[] CName = colorNames.trim( ).split( Seperator );
		String[] CValue = colorValues.trim( ).split( Seperator );
		for ( int i = 0; i < CName.length; i++ )
			fontColors.put( CName[i], CValue[i] );

		rtn.put( "fontFamilies", fontFamilies );
		rtn.put( "fontSizes", fontSizes );
		rtn.put( "fontColors", fontColors );
		return rtn;
	}

	@Override
	public String getIid( )
	{
		return "Document";
	}

	@Override
	public Object getMetadata( String type ) throws JSONException,
			IVExecutionException
	{
		if ( type.equals( "ReportItems" ) )
			return getReportItems( );
		if ( type.equals( "ResultSet" ) )
			return getResultSets( );
		if ( type.equals( "DataSets" ) )
			return getDataSets( );
		if ( type.equals( "Cubes" ) )
			return getCubes( );
		if ( type.equals( "DataMarts" ) )
			return getDataMarts( );
		if ( type.equals( "ThemeStyles" ) )
			return getThemeStyles( );
		if ( type.equals( "Parameters" ) )
			return getParameters( );
		if ( type.equals( "FontOptions" ) )
			return getFontOptions( );
		if ( type.equals( "Themes" ) )
			return getThemes( );

		return super.getMetadata( type );
	}

	private JSON getThemes( )
	{
		return JSONArray.fromObject( ActuateChartGeneralHelper.getAvailableThemes( ivDesign.getDesignHandle( ),
				true,
				"None" ) );
	}

	public JSON getParameters()
	{
		return makeJsonParameters();
	}

	@Override
	public JSONObject getReportItems( ) throws JSONException
	{
		return makeJsonReportElements( ivDesign );
	}

	@Override
	public Object getResultSets( ) throws JSONException, IVExecutionException
	{
		/*
		 * Only retrieve the result sets of the current gadget in a dashboard
		 * child design.
		 */
		IIVElement element = null;
		// Outside a dashboard, or when the design, dashboard or gadget is missing, element stays
		// null and makeJsonResultSets gets null.
		if ( context.isDashboard( ) ) // a child design in dashboard
		{
			ReportDesignHandle reportDesignHandle = context.getReportDesignHandle( );

			if ( reportDesignHandle != null ) // exists a child design in
			// dashboard
			{
				IDashboardHandle dashboardHandle = ReportDesignHandleEx.getDashboard( reportDesignHandle );

				if ( dashboardHandle != null ) // exists a dashboard
				{
					IVDashboard dashboard = new IVDashboard( reportDesignHandle,
							dashboardHandle );
					IIVGadget gadget = dashboard.getGadget( context.getGadgetId( ) );

					if ( gadget != null ) // exists gadget
					{
						element = gadget.getGadgetContent( );

						// A data view gadget is unwrapped to its reportlet, so the result sets
						// come from the reportlet rather than the view.
						if ( element instanceof IIVDataView )
							element = ( (IIVDataView) element ).getReportlet( );
					}
				}
			}
		}

		return makeJsonResultSets( element, context );
	}

	@Override
	public JSON getThemeStyles( ) throws JSONException, IVExecutionException
	{
		return makeJsonThemeStyles( );
	}

	/**
	 * Retrieving a JSON array of cubes to the input cubes.
	 * 
	 * @return the JSON array of cubes to the input Map of cubes.
	 * @throws IVExecutionException
	 *             if an error occurs.
	 */
	protected JSON makeJsonCubes( ) throws JSONException, IVExecutionException
	{
		JSONObject rtn = new JSONObject( );

		rtn.put( "cubes", makeJsonCubes( ivDesign.getCubes( ) ) );

		return rtn;
	}

	/**
	 * Retrieving a JSON array of data sources to the input data marts.
	 * 
	 * @return the JSON array of data marts to the input Map of data marts.
	 * @throws JSONException
	 *             if an error occurs.
	 * @throws IVExecutionException
	 *             if an error occurs.
	 */
	protected JSONArray makeJsonDataMarts( ) throws JSONException,
			IVExecutionException
	{
		JSONArray rtn = new JSONArray( );

		for ( IIVDataMart ivDataSource : ivDesign.getDataMarts( ) )
			rtn.add( ( (IIVDataMartMetadata) ivDataSource.getElementMetadata( context ) ).getDataMart( ) );

		return rtn;
	}

	/**
	 * Retrieving a JSON array of data sets to the input data sets.
	 * 
	 * @return the JSON array of data sets to the input Map of data sets.
	 * @throws IVExecutionException
	 *             if an error occurs.
	 */
	protected JSONObject makeJsonDataSets( ) throws JSONException,
			IVExecutionException
	{
		JSONObject rtn = new JSONObject( );

		rtn.put(
				"dataSets",
				makeJsonDataSets( ivDesign.getDataSets( ) ) );

		return rtn;
	}

	/**
	 * Retrieving a JSON array of parameters to the input parameters.
	 * 
	 * @return the JSON array of parameters to the input Map of parameters.
	 */
	protected JSONObject makeJsonParameters( )
	{
		JSONObject rtn = new JSONObject( );
		rtn.put(
				"parameters",
				makeJsonParameters( ivDesign.getParameters( ) ) );

		return rtn;
	}

	/**
	 * Retrieving the JSON object of the report designs theme styles.
	 * 
	 * @return the JSON object of the report designs theme styles.
	 * @throws JSONException
	 *             if an error occurs.
	 * @throws IVExecutionException
	 *             if an error occurs.
	 */
	protected JSONObject makeJsonThemeStyles( ) throws JSONException,
			IVExecutionException
	{
		// Only the "table-header" and "table-detail" styles are exported; any other theme style is
		// ignored.
		Map<String, Font> styles = ivDesign.getTheme( ).getStyles( );

		JSONObject rtn = new JSONObject( );

		if ( styles.get( "table-header" ) != null )
			rtn.put(
					"headerStyle",
					makeJsonFont( styles.get( "table-header" ) ) );

		if ( styles.get( "table-detail" ) != null )
			rtn.put(
					"style",
					makeJsonFont( styles.get( "table-detail" ) ) );

		return rtn;
	}

}
