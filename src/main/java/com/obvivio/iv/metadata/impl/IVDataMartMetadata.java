/*
 * Builds JSON descriptions of a data mart (its base properties, cubes, data sets and parameters)
 * and picks which one to return from a metadata type name, passing unknown names to the
 * superclass. The column-visibility lookups apply only when running in a server context on a
 * non-transient data mart: the first lookup fetches the visible data objects once and caches their
 * column names per cube and per data set for later calls. Parameter output adds data-mart binding
 * values and selectors to the superclass's parameter JSON, skipping parameters whose visibility
 * flag is false.
 */
package com.obvivio.iv.metadata.impl;

import com.obvivio.birt.report.engine.api.IResultSetItem;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.context.IVServerContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.IIVDataMartMetadata;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataMart;
import com.obvivio.iv.model.data.IIVDataMartParameter;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVParameter;
import com.obvivio.iv.model.impl.data.IVExternalDataMart;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.report.engine.api.IResultMetaData;

public class IVDataMartMetadata extends IVElementMetadata implements
		IIVDataMartMetadata {
	/**
	 * Holds only "Base", in insertion order, and cannot be modified, so callers can share the
	 * returned set.
	 */
	protected static Set<String> BASIC_METADATA_TYPES = null;

	static {
		Set<String> s = new LinkedHashSet<String>();
		s.add( "Base" );

		BASIC_METADATA_TYPES = Collections.unmodifiableSet( s );
	}

	private IIVDataMart ivDataMart;

	/**
	 * Maps a cube's result-set name to its visible column names; stays null until the first
	 * secured lookup fills it together with visibleDataSets.
	 */
	private Map<String, Set<String>> visibleCubes;

	private Map<String, Set<String>> visibleDataSets;

	private boolean needsSecurityCheck; // true only if acquiring metadata in
										// iv-server and the data mart is not
										// transient.

	public IVDataMartMetadata( IIVDataMart ivDataMart, IIVContext context ) {
		super( context );
		this.ivDataMart = ivDataMart;
		// The "transient" comparison here is case-sensitive, unlike the case-insensitive
		// access-type checks in makeJsonDataMart.
		needsSecurityCheck = ( context instanceof IVServerContext )
				&& !"transient".equals( ivDataMart
						.getAccessType( ) );
	}

	@Override
	public Set<String> getBasicMetadataTypes( )
	{
		return BASIC_METADATA_TYPES;
	}

	@Override
	public JSON getCubes( ) throws JSONException, IVExecutionException
	{
		return makeJsonCubes( );
	}

	@Override
	public JSON getDataMart( ) throws JSONException, IVExecutionException
	{
		return makeJsonDataMart( ivDataMart );
	}

	@Override
	public JSON getDataSets( ) throws JSONException, IVExecutionException
	{
		return makeJsonDataSets( );
	}

	@Override
	public IIVElement getElement( )
	{
		return ivDataMart;
	}

	@Override
	public Object getMetadata( String type ) throws JSONException,
			IVExecutionException
	{
		// Type names are matched exactly and case-sensitively; a null type throws
		// NullPointerException here before any delegation.
		if ( type.equals( "Base" ) )
			return getDataMart( );
		else if ( type.equals( "DataSets" ) )
			return getDataSets( );
		else if ( type.equals( "Cubes" ) )
			return getCubes( );
		else if ( type.equals( "Parameters" ) )
			return getParameters( );
		else
			return super.getMetadata( type );
	}
	
	@Override
	public JSON getParameters()
	{
		return makeJsonParameters();
	}


	@Override
	protected Set<String> getVisibleColumns( IIVCube cube )
			throws IVExecutionException
	{
		// Null signals that no column filtering applies, which differs from an empty set, where no
		// column is visible.
		if ( !needsSecurityCheck )
			return null; // no security check

		// A single fetch fills both caches, so whichever of the two lookups runs first also serves
		// the other.
		if ( visibleCubes == null )
			updateVisibleDataObjects( );

		Set<String> rtn = visibleCubes.get( cube.getName( ) );
		// A cube missing from the fetched data objects gets an empty set, so none of its columns
		// are visible.
		return rtn == null ? Collections.<String> emptySet( ) : rtn;
	}

	@Override
	protected Set<String> getVisibleColumns( IIVDataSet dataSet )
			throws IVExecutionException
	{
		if ( !needsSecurityCheck )
			return null; // no security check

		if ( visibleDataSets == null )
			updateVisibleDataObjects( );

		Set<String> rtn = visibleDataSets.get( dataSet.getName( ) );
		return rtn == null ? Collections.<String> emptySet( ) : rtn;
	}

	/**
	 * Retrievings a JSON array of cubes to the input cubes.
	 * 
	 * @return the JSON array of cubes to the input Map of cubes.
	 * @throws IVExecutionException
	 *             if an error occurs.
	 */
	protected JSON makeJsonCubes( ) throws JSONException, IVExecutionException
	{
		JSONObject rtn = new JSONObject( );
		rtn.put( "cubes", makeJsonCubes( ivDataMart.getAllCubes( ) ) );
		return rtn;
	}

	/**
	 * Retrieving a JSON object of a data mart.
	 * 
	 * @param dataMart
	 *            the input data mart.
	 * @return the JSON object of the input data mart.
	 * @throws JSONException
	 *             if an error occurs.
	 * @throws IVExecutionException
	 *             if an error occurs.
	 */
	public JSONObject makeJsonDataMart( IIVDataMart dataMart )
			throws JSONException, IVExecutionException
	{
		boolean isReferenced;

		JSONObject rtn = new JSONObject( );
		String handleFileName = null;
		String extension = null;
		String fileName = null;

		rtn.put(
				"dataSourceName",
				dataMart.getDataSourceName( ) ); // NON-NLS-1
		fileName = dataMart.getFileName( );
		if ( dataMart.getDataMartHandle( ) != null )
			handleFileName = dataMart.getDataMartHandle( ).getFileName( );
		// Example: an external mart with file "Sales.DataDesign" is reported as "Sales"; the
		// case-insensitive check matches, then everything from the last dot is cut.
		if ( dataMart.isExternal( ) && fileName != null && fileName.toLowerCase( ).endsWith( ".datadesign" ) )
			fileName = fileName.substring( 0,
					fileName.lastIndexOf( "." ) );
		rtn.put(
				"fileName",
				fileName ); // NON-NLS-1
		rtn.put(
				"description",
				dataMart.getDescription( ) ); // NON-NLS-1

		String accessType = dataMart.getAccessType( );
		rtn.put( "accessType", accessType );

		// the extension follows the data mart handle's file when there is one,
		// otherwise the access type
		if ( handleFileName != null )
		{
			// Example: handle file "m.datadesign" gives "datadesign", "m.data" or any other dotted
			// name gives "data", and a name without a dot adds no extension key.
			if ( handleFileName.lastIndexOf( "." ) >= 0 )
			{
				if ( handleFileName.endsWith( ".datadesign" ) )
					extension = "datadesign";
				else
					extension = "data";
				rtn.put( "extension", extension );
			}
		}
		else
		{
			// Without a handle, "latest" and "specificVersion" map to "data" and "transient" to
			// "datadesign"; any other access type leaves extension null.
			if ( "latest".equalsIgnoreCase( accessType )
					|| "specificVersion".equalsIgnoreCase( accessType ) )
			{
				extension = "data";
			}
			else if ( "transient".equalsIgnoreCase( accessType ) )
			{
				extension = "datadesign";
			}
			rtn.put( "extension", extension );
		}
		if ( context instanceof IVServerContext )
			rtn.put( "resourcesPath",
					context.getResourceFolder( ) );

		int version = dataMart.getVersion( );
		// The version is written only for a positive version and an exact-case "specificVersion"
		// access type.
		if ( version > 0
				&& "specificVersion".equals( accessType ) )
			rtn.put( "version", version );

		// When the file is missing, only the noFile flag is written: no cubes, data sets,
		// parameters or ACL flag.
		if ( dataMart.exists( ) )
		{
			// The mart is marked referenced when any visible parameter has selectors; otherwise
			// the data mart's own flag is used.
			if ( isPrameterReferenced( dataMart.getAllParameters( ) ) )
			{
				isReferenced = true;
				rtn.put( "isReferenced", isReferenced );
			}
			else
				rtn.put( "isReferenced", dataMart.isReferenced( ) );
			rtn.put( "cubes",
					makeJsonCubes( dataMart.getAllCubes( ) ) );
			rtn.put( "dataSets",
					makeJsonDataSets( ivDataMart.getAllDataSet( ) ) );
			rtn.put( "linkedDataModels",
					makeJsonLinkedDataModels( ivDataMart.getAllLinkedDataModels( ) ) );
			rtn.put( "parameters", makeJsonDataMartParameters( dataMart.getAllParameters( ) ) );

			rtn.put( "enableACL",
					dataMart.isEnableACL( ) );
		}
		else
		{
			rtn.put( "noFile", Boolean.TRUE );
		}

		// Version selection is offered only when the extension resolved to "data" (in any case)
		// and the mart has no version selectors yet.
		if ( rtn != null )
			rtn.put( "allowVersionSelector", "data"
					.equalsIgnoreCase( extension )
					&& dataMart.getVersionSelectors( ).isEmpty( ) );

		return rtn;
	}

	private JSONArray makeJsonDataMartParameters(
			Collection<IIVDataMartParameter> params )
	{
		JSONArray rtn = new JSONArray( );

		// Null or empty input yields an empty array rather than null, so the "parameters" key is
		// always an array.
		if ( params == null || params.isEmpty( ) )
			return rtn;

		for ( IIVDataMartParameter param : params )
		{
			// Parameters whose visibility flag is false are left out of the output.
			if ( param.getParamVisibility( ) )
				rtn.add( makeJsonParameter( param ) );
		}

		return rtn;
	}

	/**
	 * Returns true at the first visible parameter with a non-empty selector array; external data
	 * marts always yield false.
	 */
	private boolean isPrameterReferenced(Collection<IIVDataMartParameter> params)
	{
		if ( params == null || params.isEmpty( ) )
			return false;

		for ( IIVDataMartParameter param : params )
		{
			if ( param.getParamVisibility( )
					&& param instanceof IIVDataMartParameter
					&& !( ivDataMart instanceof IVExternalDataMart ) )
			{
				IIVDataMartParameter dataMartParam = param;
				if ( dataMartParam.getSelectors( ) != null
						&& dataMartParam.getSelectors( ).length > 0 )
					return true;
			}

		}

		return false;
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
		rtn.put( "dataSets",
				makeJsonDataSets( ivDataMart.getAllDataSet( ) ) );
		return rtn;
	}

	/**
	 * Retrieving the JSON object of the input parameter.
	 * 
	 * @param param
	 *            the input parameter.
	 * @return the JSON object of the input parameter.
	 */
	@Override
	protected JSONObject makeJsonParameter( IIVParameter param )
	{
		JSONObject rtn = super.makeJsonParameter( param );
		if ( !( ivDataMart instanceof IVExternalDataMart ) 
				&& param instanceof IIVDataMartParameter)
		{
			// Binding values are fetched for the context's locale on each call; a null map is
			// treated as empty so lookups below cannot fail.
			Map<String, String[]> bindingValues = ivDataMart.getParameterBindingValues(context.getLocale( ));
			IIVDataMartParameter dataMartParam = (IIVDataMartParameter) param;
			if ( bindingValues == null )
				bindingValues = Collections.emptyMap( );
			// If datamart param's binding values are null, should not update
			if( bindingValues.containsKey( param.getName( ) ) )
			{
				// Two or more values become a JSON array, exactly one becomes a plain string, and
				// a null or empty array removes any default set by the superclass; a missing key
				// keeps that default.
				String[] dmbv = bindingValues.get( param.getName( ) );
				if ( dmbv != null && dmbv.length > 1 )
				{
					JSONArray values = new JSONArray( );
					values.addAll( Arrays.asList( dmbv ) );
					rtn.put( "defaultValue", values );
				}
				else if ( dmbv != null && dmbv.length == 1 )
					rtn.put( "defaultValue", dmbv[0] );
				else if ( rtn.containsKey( "defaultValue" ) )
					rtn.remove( "defaultValue" );
			}

		
			// Always written for non-external marts, as an empty array when the parameter has no
			// selectors.
			rtn.put( "selectors",
					makeJsonSelectors( dataMartParam.getSelectors( ) ) );
		}
		return rtn;
	}


	/**
	 * Retrieving a JSON array of parameters to the input parameters.
	 * 
	 * @return the JSON array of parameters to the input Map of parameters.
	 */
	protected JSONObject makeJsonParameters( )
	{
		JSONArray array;
		JSONObject rtn = new JSONObject( );
		array = makeJsonDataMartParameters( ivDataMart.getAllParameters( ) );
		
		rtn.put(
				"parameters", array );
		
		return rtn;
	}

	/**
	 * The selector's title is exposed under "displayName".
	 */
	private JSONObject makeJsonSelector( IIVSelector selector )
	{
		JSONObject rtn = new JSONObject( );

		rtn.put( "name", selector.getName( ) );
		rtn.put( "id", selector.getId( ) );
		rtn.put( "displayName", selector.getTitle( ) );
		return rtn;
	}

	private JSONArray makeJsonSelectors( IIVSelector[] selectors )
	{
		JSONArray rtn = new JSONArray( );

		if ( selectors != null )
			for ( IIVSelector selector : selectors )
				rtn.add( makeJsonSelector( selector ) );

		return rtn;
	}

	/**
	 * Rebuilds both visibility caches from the data objects visible in the current context;
	 * returns false when none are returned.
	 */
	private boolean updateVisibleDataObjects( ) throws IVExecutionException
	{
		Collection<IResultSetItem> dataObjects = (Collection) ivDataMart.getVisibleDataObjects( context );
		visibleCubes = new HashMap<String, Set<String>>( );
		visibleDataSets = new HashMap<String, Set<String>>( );

		// Both maps are already set to empty, so a null result makes every cube and data set
		// report no visible columns.
		if ( dataObjects == null )
			return false;

		try
		{
			for ( IResultSetItem dataObject : dataObjects )
			{
				IResultMetaData rsMetaData = dataObject.getResultMetaData( );
				// Column names are read at indexes 0 through count minus one; the set is presized
				// to the column count.
				Set<String> columns = new HashSet<String>( rsMetaData.getColumnCount( ) );
				for ( int j = 0; j < rsMetaData.getColumnCount( ); j++ )
					columns.add( rsMetaData.getColumnName( j ) );

				// Each result set goes to exactly one map by its cube flag; a repeated name
				// replaces the earlier entry.
				if ( dataObject.isCube( ) )
					visibleCubes.put(
							dataObject.getResultSetName( ),
							Collections.unmodifiableSet( columns ) );
				else
					visibleDataSets.put(
							dataObject.getResultSetName( ),
							Collections.unmodifiableSet( columns ) );
			}

			// Only a fully built cache is made read-only, after every data object has been read.
			visibleCubes = Collections.unmodifiableMap( visibleCubes );
			visibleDataSets = Collections.unmodifiableMap( visibleDataSets );

			return true;
		}
		catch ( BirtException ex )
		{
			// BIRT metadata errors are rethrown as IVExecutionException so callers handle one
			// exception type.
			throw new IVExecutionException( ex );
		}
	}
}
