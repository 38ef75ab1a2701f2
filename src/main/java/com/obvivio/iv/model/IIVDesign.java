/*
 * Declares the report design root. It holds and looks up data sets, cubes, parameters, data marts
 * and elements by id or bookmark, and it is the factory for tables, crosstabs, gadgets, selectors,
 * apply buttons, charts and other dashboard elements. Many creators take an IIVGadget, and the
 * matching remove methods take the created gadget, selector or apply button back. The proxy
 * data-set and cube getters declare IVExecutionException, while the plain getters do not.
 */
package com.obvivio.iv.model;

import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.chart.IIVFlashChart;
import com.obvivio.iv.model.crosstab.IIVCrosstab;
import com.obvivio.iv.model.dashboard.IIVCurrentSelections;
import com.obvivio.iv.model.dashboard.IIVDashboard;
import com.obvivio.iv.model.dashboard.IIVDataView;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.data.IIVDataMartParameter;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVParameter;
import com.obvivio.iv.model.flashgadget.IIVFlashGadget;
import com.obvivio.iv.model.impl.IVLibrary;
import com.obvivio.iv.model.table.IIVTable;
import com.obvivio.schemas.ChartProperties;

import java.util.List;
import java.util.Locale;

import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.activity.SemanticException;
import org.eclipse.birt.report.model.api.olap.CubeHandle;

public abstract interface IIVDesign extends IIVElement
{

	public abstract void add( IIVElement element ) throws IVExecutionException;

	public abstract List<IIVDataSet> getDataSets( );

	/**
	 * The single-argument getDataSet takes a data source name, and the two-argument form adds a
	 * query string. Compare getCube, whose single argument is the cube name.
	 */
	public abstract IIVDataSet getDataSet( String dataSourceName );

	public abstract IIVDataSet getDataSet( String queryString, String dataSourceName );

	/**
	 * The proxy getters take a name and a data source name and, unlike the plain lookups, can fail
	 * with IVExecutionException.
	 */
	public abstract IIVDataSet getProxyDataSet( String name,
			String dataSourceName ) throws IVExecutionException;

	public abstract List<IIVDataSet> getDataSetsByDataSourceName(
			String dataSourceName );

	public abstract List<IIVCube> getCubes( );

	public abstract IIVCube getCube( String cubeName, String dataSourceName );

	public abstract IIVCube getCube( String cubeName );

	public abstract List<IIVCube> getCubesByDataSourceName( String dataSourceName );

	public abstract IIVCube getProxyCube( String cubeName, String dataSourceName )
			throws IVExecutionException;

	public abstract List<IIVParameter> getParameters( );

	public abstract IIVTheme getTheme( ) throws IVExecutionException;

	public abstract IIVElement getElementById( long id );

	/**
	 * The cleanup is scoped to one data source name at a time.
	 */
	public abstract void removeUnusedData( String dataSourceName )
			throws IVExecutionException;

	/**
	 * createTable and createSummaryTable share one signature: a table name, a column count and a
	 * gadget.
	 */
	public abstract IIVTable createTable( String tableName, int columnCount, IIVGadget gadget )
			throws IVExecutionException;

	public abstract IIVTable createSummaryTable( String tableName,
			int columnCount, IIVGadget gadget ) throws IVExecutionException;

	/**
	 * The crosstab is built from a raw BIRT CubeHandle rather than an IIVCube.
	 */
	public abstract IIVCrosstab createCrosstab( String crosstabName,
			CubeHandle cubeHandle, IIVGadget gadget )
			throws IVExecutionException;

	public abstract IIVDataSet createDataSet( String dataSourceName, String name )
			throws IVExecutionException;

	public abstract IIVCube createCube( String dataSourceName, String name )
			throws IVExecutionException;

	/**
	 * Returns a String rather than an element, so callers get only a name-like result back from
	 * the import.
	 */
	public abstract String importLibraryItem( IVLibrary library, String name )
			throws IVExecutionException;

	public abstract IIVCurrentSelections createCurrentSelection( )
			throws IVExecutionException;

	public abstract void removeCube( String cubeName )
			throws IVExecutionException;

	public abstract IIVGadget createGadget( );

	/**
	 * Flash and HTML5 gadgets take the same parameters: a type, a gadget id and an IIVGadget.
	 */
	public abstract IIVFlashGadget createFlashGadget( String type,
			String gadgetId, IIVGadget gadget ) throws IVExecutionException;

	public abstract IIVFlashGadget createHTML5Gadget( String type,
			String gadgetId, IIVGadget gadget ) throws IVExecutionException;

	/**
	 * createFlashChart takes both schema ChartProperties and a JSON chart model, plus a Locale and
	 * an IIVElement named designElementHandle.
	 */
	public abstract IIVFlashChart createFlashChart( String flashChartName,
			ChartProperties flashChart, JSONObject chartModel,
			IIVGadget gadget, Locale locale, IIVElement designElementHandle )
			throws IVExecutionException;

	public abstract IIVDataView createDataView( );

	public abstract IIVSelector createSelector( String type );

	/**
	 * This is the only creator here that declares BIRT's SemanticException in addition to
	 * IVExecutionException; IIVApplyButton.setDisplayName declares it too.
	 */
	public abstract IIVApplyButton createApplyButton( String displayName ) throws IVExecutionException, SemanticException;
	
	public abstract void removeGadget( IIVGadget gadget )
			throws IVExecutionException;

	public abstract void removeSelector( IIVSelector selector )
			throws IVExecutionException;

	public abstract void removeApplyButton( IIVApplyButton applyButton ) throws IVExecutionException;
	
	/**
	 * createDataMart takes an int version, while the three-argument getDataMart takes an Integer,
	 * which can be null.
	 */
	public abstract IIVDataMart createDataMart( String fileName,
			String dataMartName, String type, int version )
			throws IVExecutionException;

	public abstract IIVDataMartParameter createDataMartParameterBinding(
			String dataMartName, String parameterName, String bindingname )
			throws IVExecutionException;

	public abstract IIVDataMart getDataMart( String dataMartName );
	
	public abstract IIVDataMart getDataMart( String name, String fileName,
			Integer version );
	
	/**
	 * Looks up a data mart by file name and type, a different key from the name-based lookups.
	 */
	public abstract IIVDataMart getDataMartByFileName( String dataMartFileName, String type );

	public abstract List<IIVDataMart> getDataMarts( );

	public abstract IIVFlashObject createFlashObject( String flashobjName,
			IIVGadget gadget );

	public abstract boolean includeSVGChart( );

	public abstract IIVStyle getStyle( );

	/**
	 * Page width and height come back as strings, not numbers.
	 */
	public abstract String getMasterPageWidth( );

	public abstract String getMasterPageHeight( );

	public abstract IIVDashboard getDashboard( );

	public abstract boolean isAutoLayout( );

	public abstract IIVElement getElementByBookmark( String bookmark );
}
