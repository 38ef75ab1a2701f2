/*
 * Builds the list of values a dashboard selector shows and returns it to the client as JSON.
 * prepareExecution must run first: it copies the request operands into fields, works out the fetch
 * mode, waits for gadget generation and resolves the target element into ivSelector. doExecute
 * then calls fetchResultSet, which picks a path by the selector's source (cube, data set, data
 * mart parameter, report parameter, or only the current selection). The cube and data set paths
 * gather filters from linked selectors, slicers and the search text, then run a query into a byte
 * buffer. That output is parsed into ResultSetData and turned by makeJsonResultSet into [value,
 * formatted] rows, or into a single [min, max] row in the two min/max modes.
 */
package com.obvivio.iv.dataservice.actionhandler.selector;

import com.obvivio.birt.report.engine.api.ICubeQueryBuilder;
import com.obvivio.birt.report.engine.api.IQueryBuilder;
import com.obvivio.birt.report.engine.api.QueryBuilderFactory;
import com.obvivio.birt.report.model.api.dashboard.IColumnSettingHandle;
import com.obvivio.birt.report.model.api.dashboard.IDataSelectorHandle;
import com.obvivio.birt.report.model.api.dashboard.IGadgetItemHandle;
import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.dataservice.actionhandler.AbstractDataServiceActionHandler;
import com.obvivio.iv.datatype.FormatConverter;
import com.obvivio.iv.datatype.JSExpressionUtil;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.metadata.impl.IVSelectorMetaData;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVGadgetEvent;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataMartParameter;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.impl.dashboard.IVGadget;
import com.obvivio.iv.model.impl.dashboard.IVGroupDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVSelector;
import com.obvivio.iv.model.impl.dashboard.IVSliderDataSelector;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVDataTypeUtil;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.iv.utility.JsonUtil;
import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.NameValuePair;
import com.obvivio.reportapi.engine.ReportParameterValue;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.ResultSetData;
import com.obvivio.schemas.ResultSetDataType;
import com.obvivio.schemas.ResultSetRow;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateDataAction;
import com.ibm.icu.util.ULocale;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.core.data.DataTypeUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.core.exception.CoreException;
import org.eclipse.birt.data.engine.api.IBaseExpression;
import org.eclipse.birt.data.engine.api.IFilterDefinition;
import org.eclipse.birt.data.engine.api.IScriptExpression;
import org.eclipse.birt.data.engine.api.querydefn.Binding;
import org.eclipse.birt.data.engine.api.querydefn.ConditionalExpression;
import org.eclipse.birt.data.engine.api.querydefn.FilterDefinition;
import org.eclipse.birt.data.engine.api.querydefn.QueryDefinition;
import org.eclipse.birt.data.engine.api.querydefn.ScriptExpression;
import org.eclipse.birt.data.engine.api.querydefn.ScriptExpressionUtil;
import org.eclipse.birt.data.engine.olap.api.query.ICubeQueryDefinition;
import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.OutputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVFetchDataActionHandler extends AbstractDataServiceActionHandler
{

	/**
	 * Maps request operator names to BIRT ConditionalExpression codes for
	 * createEngineFilterExpression, which returns null for any name not listed here.
	 */
	private static Map<String, Integer> ENGINE_OPERATORS_MAP = new HashMap<String, Integer>( );

	/**
	 * Fetch modes taken from the "fetchMode" operand: "minmax" gives 1 and "minmaxdate" gives 2,
	 * ignoring case; anything else gives 0. Modes 1 and 2 return one row holding the range ends
	 * instead of a value list.
	 */
	private static final int FETCH_MODE_MINMAX_DATE = 2;
	private static final int FETCH_MODE_MINMAX_DOUBLE = 1;
	private static final int FETCH_MODE_NORMAL = 0;
	/**
	 * Maps operator names to the symbolic operators written into each FilterCondition before
	 * extractResultSet is called. It has no entries for is-null, is-not-null, is-false or
	 * not-like; the data set path maps the first two to "=" and "<>" and leaves the others
	 * unchanged.
	 */
	private static Map<String, String> JREM_OPERATORS_MAP;

	static
	{

		ENGINE_OPERATORS_MAP.put( "is-null", ConditionalExpression.OP_NULL );
		ENGINE_OPERATORS_MAP.put( "is-not-null", ConditionalExpression.OP_NOT_NULL );
		ENGINE_OPERATORS_MAP.put( "like", ConditionalExpression.OP_LIKE );
		ENGINE_OPERATORS_MAP.put( "not-like",
				ConditionalExpression.OP_NOT_LIKE );
		ENGINE_OPERATORS_MAP.put( "eq", ConditionalExpression.OP_EQ );
		ENGINE_OPERATORS_MAP.put( "ne", ConditionalExpression.OP_NE );
		ENGINE_OPERATORS_MAP.put( "le", ConditionalExpression.OP_LE );
		ENGINE_OPERATORS_MAP.put( "lt", ConditionalExpression.OP_LT );
		ENGINE_OPERATORS_MAP.put( "ge", ConditionalExpression.OP_GE );
		ENGINE_OPERATORS_MAP.put( "gt", ConditionalExpression.OP_GT );
		ENGINE_OPERATORS_MAP.put( "between", ConditionalExpression.OP_BETWEEN );
		ENGINE_OPERATORS_MAP.put( "not-between",
				ConditionalExpression.OP_NOT_BETWEEN );
		ENGINE_OPERATORS_MAP.put( "in", ConditionalExpression.OP_IN );
		ENGINE_OPERATORS_MAP.put( "not-in", ConditionalExpression.OP_NOT_IN );
		ENGINE_OPERATORS_MAP.put( "is-true", ConditionalExpression.OP_TRUE );
		ENGINE_OPERATORS_MAP.put( "is-false", ConditionalExpression.OP_FALSE );

		JREM_OPERATORS_MAP = new HashMap<String, String>( );
		JREM_OPERATORS_MAP.put( "eq", "=" ); //$NON-NLS-1$ //$NON-NLS-2$
		JREM_OPERATORS_MAP.put( "ne", "<>" ); //$NON-NLS-1$ //$NON-NLS-2$
		JREM_OPERATORS_MAP.put( "le", "<=" ); //$NON-NLS-1$ //$NON-NLS-2$
		JREM_OPERATORS_MAP.put( "lt", "<" ); //$NON-NLS-1$ //$NON-NLS-2$
		JREM_OPERATORS_MAP.put( "ge", ">=" ); //$NON-NLS-1$ //$NON-NLS-2$
		JREM_OPERATORS_MAP.put( "gt", ">" ); //$NON-NLS-1$ //$NON-NLS-2$
		JREM_OPERATORS_MAP.put( "between", "BETWEEN" ); //$NON-NLS-1$ //$NON-NLS-2$
		JREM_OPERATORS_MAP.put( "not-between", "NOT BETWEEN" ); //$NON-NLS-1$ //$NON-NLS-2$
		JREM_OPERATORS_MAP.put( "in", "IN" ); //$NON-NLS-1$ //$NON-NLS-2$
		JREM_OPERATORS_MAP.put( "not-in", "NOT IN" ); //$NON-NLS-1$ //$NON-NLS-2$
		JREM_OPERATORS_MAP.put( "is-true", "TRUE" ); //$NON-NLS-1$ //$NON-NLS-2$
		JREM_OPERATORS_MAP.put( "like", "LIKE" ); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Element id of the target selector. It is set only when the target type is Selector, either
	 * from an integer id or from the component id of a parsed InstanceID.
	 */
	protected long designId;
	/**
	 * One of the FETCH_MODE_* constants; it decides between list output and min/max output in
	 * every fetch path and in both makeJsonResultSet overloads.
	 */
	protected int fetchMode;
	/**
	 * Selector resolved by prepareExecution. doExecute passes it to fetchResultSet, so the
	 * selector parameter of the fetch methods is this same object.
	 */
	protected IIVSelector ivSelector;
	protected ReportDesignHandle reportDesignHandle;
	/**
	 * Search text and the index into the selector bindings of the column to search; createFilters
	 * reads both.
	 */
	protected String searchFilter;
	protected String searchColumnIndex;
	/**
	 * Optional overrides for the value and display column. When they are absent, the selector's
	 * own column names are used.
	 */
	protected String fetchColumn;
	protected String fetchDisplayColumn;
	/**
	 * JSON text read with JsonUtil: selectedColumn is an array of column names and selectedValue
	 * is a two-dimensional array whose i-th row holds the values for the i-th column.
	 */
	protected String selectedValue;
	protected String selectedColumn;

	public IVFetchDataActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects request, GetUpdatedObjectsResponse response )
	{

		super( context, operation, request, response );
	}

	/**
	 * Measure filters, whose expression starts with "measure[", are added without a level. Every
	 * other filter is tied to the level named by its column, with '/' changed to '.'. Both kinds
	 * are built with the cube form of the expression.
	 */
	private void addFilters( ICubeQueryBuilder builder,
			Set<FilterCondition> filters )
	{

		for ( FilterCondition filter : filters )
		{
			if ( filter.getExpression( ) != null
					&& filter.getExpression( ).startsWith( "measure[" ) ) //$NON-NLS-1$
			{
				builder.addFilter( null, null, null,
						createEngineFilterExpression( filter, true ) );
				continue;
			}
			builder.addFilter( extractLevelName( filter.getColumnName( ) ),
					null, null, createEngineFilterExpression( filter, true ) );
		}
	}

	/**
	 * Wraps each condition in a FilterDefinition using the data set form of the expression, then
	 * replaces the builder's filters in one call, in the set's iteration order.
	 */
	private void addFilters( IQueryBuilder builder,
			Set<FilterCondition> filterList )
	{

		List<FilterDefinition> filters = new ArrayList<FilterDefinition>(
				filterList.size( ) );
		for ( FilterCondition filter : filterList )
		{
			filters.add( new FilterDefinition(
					createEngineFilterExpression( filter, false ) ) );
		}
		builder.setFilters( filters.toArray( new IFilterDefinition[0] ) );
	}

	private void addLevelSorts( ICubeQueryBuilder builder,
			Set<SortCriteria> sorts )
	{

		for ( SortCriteria sort : sorts )
		{
			String columnName = sort.getColumnName( );
			// Direction 0 is used only for "ASC". Any other value, including the "DES" that
			// createSortCriteria writes, gives 1. The sort key is the level expression of the
			// column name.
			builder.addSort( extractLevelName( columnName ),
					null,
					null,
					new ScriptExpression( JSExpressionUtil.getLevelExpression( columnName ) ),
					"ASC".equals( sort.getSortDirection( ) ) ? 0 : 1, //$NON-NLS-1$
					2,
					null );
		}
	}

	@Override
	public boolean allowRemoteExecution( )
	{

		return true;
	}

	/**
	 * Returns the value column first, then the display column if one is given. For example ("id",
	 * null) gives ["id"] and ("id", "name") gives ["id", "name"]. The cube min/max path reads
	 * column 0 of each row, which relies on this order.
	 */
	private Collection<String> createColumnList( String valueColumnName,
			String displayColumnName )
	{

		Collection<String> result = new ArrayList<String>( );
		result.add( valueColumnName );
		if ( displayColumnName != null )
		{
			result.add( displayColumnName );
		}
		return result;
	}

	/**
	 * Builds the engine filter from a FilterCondition. When the condition has no expression, it
	 * falls back to data["col"] for cubes or dataSetRow["col"] for data sets, with the column name
	 * quoted. For example "eq" on Country with operand1 " US " gives dataSetRow["Country"] ==
	 * "US".
	 */
	private IBaseExpression createEngineFilterExpression(
			FilterCondition filterCondition, boolean cubeSelector )
	{

		Integer operator = ENGINE_OPERATORS_MAP.get( filterCondition.getOperation( ) );
		// An operator missing from ENGINE_OPERATORS_MAP yields null instead of an exception.
		if ( operator == null )
		{
			return null;
		}

		String expr = filterCondition.getExpression( );
		if ( expr == null )
		{
			if ( cubeSelector )
			{
				expr = "data[" //$NON-NLS-1$
						+ quoteString( filterCondition.getColumnName( ) ) + "]"; //$NON-NLS-1$
			}
			else
			{
				expr = "dataSetRow[" //$NON-NLS-1$
						+ quoteString( filterCondition.getColumnName( ) ) + "]"; //$NON-NLS-1$
			}
		}

		// IN and NOT IN take their list from operand3. Each entry becomes a constant, and for
		// cubes a null entry becomes "".
		if ( operator == ConditionalExpression.OP_IN
				|| operator == ConditionalExpression.OP_NOT_IN )
		{
			String[] operand = filterCondition.getOperand3( );
			List<IScriptExpression> operands = new ArrayList<IScriptExpression>( );
			for ( String value : operand )
			{
				if ( value == null && cubeSelector )
				{
					value = ""; //$NON-NLS-1$
				}
				operands.add( ScriptExpressionUtil.createConstantExpression( value ) );
			}
			return new ConditionalExpression( ScriptExpressionUtil.createJavaScriptExpression( expr ),
					operator,
					operands );

		}

		// For every other operator, operand1 is trimmed. On cubes a null operand1 becomes ""
		// first, while on data sets it stays null.
		String operator1 = filterCondition.getOperand1( );
		if ( operator1 == null && cubeSelector )
		{
			operator1 = ""; //$NON-NLS-1$
		}
		if ( operator1 != null )
		{
			operator1 = operator1.trim( );
		}

		// The second operand is used only when present, for between and not-between. A trimmed
		// constant is built from it.
		IScriptExpression operator2 = null;
		String str = filterCondition.getOperand2( );
		if ( str != null )
		{
			operator2 = ScriptExpressionUtil.createConstantExpression( str.trim( ) );
		}
		return new ConditionalExpression( ScriptExpressionUtil.createJavaScriptExpression( expr ),
				operator,
				ScriptExpressionUtil.createConstantExpression( operator1 ),
				operator2 );
	}

	/**
	 * Builds a condition from a linked selector's values. For in and not-in, the literal text
	 * "null" in double quotes becomes a real null, so ["a", "\"null\""] gives ["a", null]. between
	 * and not-between need at least two values.
	 */
	private FilterCondition createFilterCondition( String[] operandvalues,
			String columnName, String filterExpr, String operation )
	{

		FilterCondition filterCondition = new FilterCondition( );
		if ( filterExpr != null )
		{
			filterCondition.setExpression( filterExpr );
		}
		filterCondition.setColumnName( columnName );
		filterCondition.setOperation( operation );

		if ( "in".equals( operation ) || "not-in".equals( operation ) ) { //$NON-NLS-1$ //$NON-NLS-2$
			String[] operand = new String[operandvalues.length];
			for ( int i = 0; i < operandvalues.length; i++ )
			{
				operand[i] = operandvalues[i] != null ? ( "\"null\"".equals( operandvalues[i] ) ? //$NON-NLS-1$
						null : operandvalues[i] ) : null;
			}
			filterCondition.setOperand3( operand );
		}
		else if ( "between".equals( operation ) || "not-between".equals( operation ) ) //$NON-NLS-1$ //$NON-NLS-2$
		{
			// Ranges take the first two values as their ends; any further values are ignored.
			filterCondition.setOperand1( operandvalues[0] );
			filterCondition.setOperand2( operandvalues[1] );
		}
		else
		{
			// Single-value operators use only the first value, and operand2 is set to an empty
			// string.
			filterCondition.setOperand1( operandvalues[0] );
			filterCondition.setOperand2( "" ); //$NON-NLS-1$
		}
		return filterCondition;
	}

	/**
	 * Filters are combined in this order: values pushed from linked selectors, then slicers, then
	 * the search text. The returned set is the one created by getFilterPrecedingValues, and the
	 * fetch methods add selection filters to it.
	 */
	private Set<FilterCondition> createFilters( IIVSelector selector )
			throws IVExecutionException
	{

		Set<FilterCondition> filters = getFilterPrecedingValues( selector.getGadget( ) );
		filters.addAll( createSlicerFilter( selector ) );
		if ( searchFilter != null )
		{
			int index = 0;
			// searchColumnIndex defaults to 0 when it is absent or empty. For example "1" reads
			// column name bindings[1][1]. A non-numeric index throws NumberFormatException.
			if ( searchColumnIndex != null
					&& !"".equalsIgnoreCase( searchColumnIndex ) ) //$NON-NLS-1$
			{
				index = Integer.parseInt( searchColumnIndex );
			}
			String searchColumnName = selector.getBindings( )[index][1];
			// A group selector is searched only when the search column is the column being
			// fetched; other selectors are always searched.
			if ( !selector.isGroupSelector( )
					|| searchColumnName.equals( fetchColumn ) )
			{
				String displayPattern = null;
				boolean cubeSelector = selector.isCubeBased( );
				FormatValue format = FormatConverter.to( selector.getDisplayFormat( ) );
				// For group selectors, the column's own locale-aware format replaces the
				// selector-wide display format, so the search filter uses the pattern of that
				// column.
				if ( selector instanceof IVGroupDataSelector )
				{
					IVGroupDataSelector groupSelector = (IVGroupDataSelector) selector;
					IColumnSettingHandle setting = groupSelector.getColumnSetting( searchColumnName );
					format = FormatConverter.to( groupSelector.getFormat( setting,
							ULocale.forLocale( context.getLocale( ) ) ) );
				}
				if ( format != null )
				{
					displayPattern = format.getPattern( );
				}
				FilterCondition filter = createSearchFilter( searchColumnName,
						cubeSelector,
						searchFilter,
						displayPattern );
				filters.add( filter );
			}
		}
		return filters;
	}

	/**
	 * Extends the base options (pattern and list limit) with the gadget name, the data-object flag
	 * and the name of the cube or data set being read.
	 */
	private InputOptions createInputOptions( String targetName, String pattern )
	{

		InputOptions options = super.createInputOptions( pattern,
				ivSelector.getListLimit( ) );
		options.setOption( "BIRTDashboardGadget", ivSelector.getGadget( ).getName( ) ); //$NON-NLS-1$
		options.setOption( "isFromDataObject", Boolean.TRUE ); //$NON-NLS-1$

		options.setOption( "DataObject", targetName ); //$NON-NLS-1$
		return options;
	}

	/**
	 * Turns each slicer into a constant condition. For in and not-in, value1List expressions are
	 * converted to strings, and the quoted "null" becomes null as in createFilterCondition; other
	 * operators copy value1 and value2. A null slicer list gives an empty list.
	 */
	private List<FilterCondition> createSlicerFilter( IIVSelector selector )
	{

		List<FilterCondition> filters = new ArrayList<FilterCondition>( );
		List<IIVFilter> slicers = selector.getSlicer( );
		if ( slicers != null )
		{
			for ( IIVFilter filterText : slicers )
			{
				FilterCondition fc = new FilterCondition( );
				fc.setExpression( filterText.getExpression( ) );
				fc.setOperation( filterText.getOperator( ) );
				if ( "in".equals( fc.getOperation( ) ) || "not-in".equals( fc.getOperation( ) ) ) { //$NON-NLS-1$ //$NON-NLS-2$
					if ( filterText.getValue1List( ) != null )
					{
						List<Expression> expression = filterText.getValue1List( );
						String[] operand = new String[expression.size( )];
						int i = 0;
						for ( Expression exp : expression )
						{
							operand[i] = exp.toString( );
							operand[i] = operand[i] != null ? ( "\"null\"".equals( operand[i] ) ? //$NON-NLS-1$
									null : operand[i] ) : null;
							i++;
						}
						fc.setOperand3( operand );
					}
				}
				else
				{
					fc.setOperand1( filterText.getValue1( ) );
					fc.setOperand2( filterText.getValue2( ) );
				}
				fc.setScriptId( "constant" ); //$NON-NLS-1$
				filters.add( fc );
			}
		}
		return filters;
	}

	/**
	 * Only an exact lowercase "desc" gives "DES". Any other value, including null or "DESC", sorts
	 * ascending.
	 */
	private SortCriteria createSortCriteria( String sortKey,
			String sortDirection )
	{

		SortCriteria sort = new SortCriteria( );
		sort.setColumnName( sortKey );
		sort.setSortDirection( "desc".equals( sortDirection ) ? //$NON-NLS-1$ 
				"DES" : "ASC" ); //$NON-NLS-1$ //$NON-NLS-2$
		return sort;
	}

	/**
	 * Puts the fetched JSON under "selectorData" and appends it to the response as a Selector
	 * update with action None. It returns null, so no further handler is chained.
	 */
	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{

		Data data = new Data( );

		try
		{
			JSON json = fetchResultSet( ivSelector );
			JSONObject result = new JSONObject( );

			result.put( "selectorData", json ); //$NON-NLS-1$
			data.setJson( result.toString( ) );
		}
		catch ( JSONException e )
		{
			throw createExecutionException( e );
		}

		Update update = createUpdateData( "Selector", UpdateDataAction.None, data ); //$NON-NLS-1$
		appendUpdate( response, update );

		return null;
	}

	private String extractLevelName( String originalName )
	{

		// If there is "/" in the column name, it should be a level name like
		// "dimension/hierarchy/level".
		// Otherwise it is a measure name.
		if ( originalName != null )
		{
			return originalName.replace( '/', '.' );
		}
		return originalName;
	}

	/**
	 * Cube path. It selects the value column and the display column that the cube maps to it,
	 * applies filters and sorts, extracts the result set into a buffer, and converts it to JSON.
	 */
	private JSON fetchCubeData( IIVSelector selector,
			Set<FilterCondition> filters ) throws IVExecutionException
	{

		IIVCube cube = selector.getCube( );
		String sortDirection = selector.getSortDirection( );
		// fetchColumn wins over the selector's column. The display column is looked up through
		// IVSelector, so the selector must be that class.
		String bindingName = fetchColumn != null ? fetchColumn
				: selector.getColumnName( );
		String valueColumnName = extractLevelName( bindingName );
		String displayColumnName = extractLevelName( ( (IVSelector) selector ).getDisplayColumnWhenCube( bindingName ) );

		ByteArrayOutputStream bout = new ByteArrayOutputStream( );
		Collection<String> columnList = createColumnList( valueColumnName,
				displayColumnName );
		// The default sort uses the selector's column and direction. When no direction is set, the
		// result is unsorted.
		Set<SortCriteria> sortList = null;
		if ( sortDirection != null )
		{
			sortList = new HashSet<SortCriteria>( );
			sortList.add( createSortCriteria( selector.getColumnName( ),
					sortDirection ) );
		}
		else
		{
			sortList = Collections.emptySet( );
		}
		String displayPattern = null;

		//filters for selection
		Set<FilterCondition> selectedFilters = filters;
		// selectedFilters is the same set object as filters, so selection filters added here are
		// also visible to the caller's set. Columns and value rows are paired by index.
		if ( selectedColumn != null )
		{
			String[] selectedColumns = JsonUtil.stringToArray( selectedColumn );
			String[][] selectedValues = JsonUtil.StringToDimensionArray( selectedValue );

			for ( int i = 0; i < selectedColumns.length; ++i )
			{
				FilterCondition filter = createSelectionColumnFilter( selectedColumns[i],
						true,
						selectedValues[i],
						null );
				selectedFilters.add( filter );
			}
		}

		// A group selector sorts by the direction of the fetched column's own setting, replacing
		// the default sort.
		if ( selector instanceof IVGroupDataSelector )
		{
			IVGroupDataSelector groupSelector = (IVGroupDataSelector) selector;
			IColumnSettingHandle setting = groupSelector.getColumnSetting( bindingName );
			sortDirection = setting.getSortDirection( );
			sortList = new HashSet<SortCriteria>( );
			sortList.add( createSortCriteria( bindingName, sortDirection ) );
		}

		// Min/max modes sort ascending on the value column, because makeJsonResultSet takes the
		// first and last cube rows as the range ends. No display pattern is set in these modes.
		if ( fetchMode == FETCH_MODE_MINMAX_DOUBLE
				|| fetchMode == FETCH_MODE_MINMAX_DATE )
		{
			sortList = new HashSet<SortCriteria>( );
			sortList.add( createSortCriteria( valueColumnName, "ASC" ) ); //$NON-NLS-1$
		}
		else
		{
			// Group selectors format with the fetched column's pattern; others use the
			// selector-wide display format.
			if ( ivSelector instanceof IVGroupDataSelector )
			{
				IVGroupDataSelector groupSelector = (IVGroupDataSelector) selector;
				displayPattern = getDisplayPattern( groupSelector, bindingName );
			}
			else
			{
				displayPattern = getDisplayPattern( selector );
			}
		}
		// If the builder returns a query definition, that definition is run. Otherwise the same
		// columns, filters and sorts go to extractCubeResultSet directly.
		ICubeQueryDefinition qd = null;
		InputOptions options = createInputOptions( cube.getName( ),
				displayPattern );
		try
		{
			ICubeQueryBuilder builder = QueryBuilderFactory.getInstance( )
					.createCubeQueryBuilder( cube.getCubeHandle( ) );
			builder.setSelectColumns( columnList.toArray( new String[] {} ) );
			addFilters( builder, selectedFilters );
			addLevelSorts( builder, sortList );
			qd = builder.build( );
		}
		catch ( BirtException e )
		{
			throw new IVExecutionException( e );
		}

		String docName = context.getTransientDocName( );
		try
		{
			if ( qd != null )
			{
				context.getReportService( ).extractCubeResultSetByQueryDefinition( docName,
						cube.getName( ),
						qd,
						options,
						bout,
						columnList.toArray( new String[] {} ) );
			}
			else
			{
				context.getReportService( ).extractCubeResultSet( docName,
						cube.getName( ),
						columnList,
						selectedFilters,
						sortList,
						options,
						bout );
			}

			// The extracted bytes are decoded as UTF-8 and parsed against the same column list, so
			// column names in the data match what makeJsonResultSet looks for.
			ResultSetData data = context.getReportDataService( ).getResultSetData( bout.toString( "UTF-8" ), //$NON-NLS-1$
					columnList,
					false );
			return makeJsonResultSet( data, valueColumnName, displayColumnName );
		}
		catch ( UnsupportedEncodingException e )
		{
			// Every Java platform supports UTF-8, so this branch is not expected to run in
			// practice.
			return null;
		}
		catch ( ReportServiceException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Pick-list path for a data mart parameter. The parent values are sent only when the parameter
	 * belongs to a cascading group. An empty entry is allowed when the parameter is not required.
	 */
	private JSON fetchDataMartParameterData(
			IIVSelector selector,
			IIVDataMartParameter dataMartParameter,
			String cascadingGroupName, List<ReportParameterValue> values )
			throws IVExecutionException
	{

		Collection<NameValuePair> result = null;
		try
		{
			// The document is the data mart file plus ".datadesign", placed under the resource
			// folder with exactly one slash between them. For example folder "res" and file
			// "sales" give "res/sales.datadesign".
			String documentName = dataMartParameter.getDataMart( ).getFileName( );
			documentName += ".datadesign"; //$NON-NLS-1$

			String resourceFolder = context.getResourceFolder( );
			if ( resourceFolder != null )
			{
				if ( !resourceFolder.endsWith( "/" ) ) //$NON-NLS-1$
				{
					resourceFolder += "/"; //$NON-NLS-1$
				}
				documentName = resourceFolder + documentName;
			}

			// The engine is told not to add a blank entry and to return at most the selector's
			// list limit. makeJsonResultSet decides later whether to add a null row.
			InputOptions options = context.getReportServiceInputOptions( );
			options.setOption( "connectionHandle", null ); //$NON-NLS-1$
			options.setOption( "PickListAppendBlank", Boolean.FALSE ); //$NON-NLS-1$
			options.setOption( "PickListCountLimit", //$NON-NLS-1$
					(long) selector.getListLimit( ) );

			result = context.getReportService( )
					.getParameterPickList( documentName,
							dataMartParameter.getName( ),
							cascadingGroupName,
							cascadingGroupName != null ? values : null,
							null,
							options,
							new OutputOptions( ) );

		}
		catch ( ReportServiceException ex )
		{
			throw new IVExecutionException( ex );
		}
		return makeJsonResultSet( result, !dataMartParameter.isRequired( ) );
	}

	/**
	 * Data set path. In min/max modes it builds a query that returns one row with MIN and MAX
	 * aggregates. Otherwise it extracts the value and display columns with filters and a sort.
	 */
	private JSON fetchDataSetData( IIVSelector selector,
			Set<FilterCondition> filters ) throws JSONException,
			IVExecutionException
	{

		// Query the dataset to get the data.
		IIVDataSet dataset = selector.getDataSet( );
		// fetchColumn and fetchDisplayColumn win over the selector's own column names.
		String valueColumnName = fetchColumn != null ? fetchColumn
				: selector.getColumnName( );
		String displayColumnName = fetchDisplayColumn != null ? fetchDisplayColumn
				: selector.getDisplayColumn( );
		String sortDirection = selector.getSortDirection( );

		String docName = context.getTransientDocName( );
		Collection<String> columnList = null;
		String displayPattern = null;
		Set<SortCriteria> sortList = null;
		QueryDefinition queryDefinition = null;
		IQueryBuilder builder;

		// Passed to getResultSetData: -1 for list output, 1 for the min/max query.
		int minMaxDateFlag = -1;

		//filters for selection
		Set<FilterCondition> selectedFilters = filters;
		if ( selectedColumn != null )
		{
			String[] selectedColumns = JsonUtil.stringToArray( selectedColumn );
			String[][] selectedValues = JsonUtil.StringToDimensionArray( selectedValue );

			for ( int i = 0; i < selectedColumns.length; ++i )
			{
				FilterCondition filter = createSelectionColumnFilter( selectedColumns[i],
						false,
						selectedValues[i],
						null );
				selectedFilters.add( filter );
			}
		}

		// A group selector takes its sort direction from the fetched column's setting. This
		// direction is used only in the list branch below.
		if ( selector instanceof IVGroupDataSelector )
		{
			IVGroupDataSelector groupSelector = (IVGroupDataSelector) selector;
			IColumnSettingHandle setting = groupSelector.getColumnSetting( valueColumnName );
			sortDirection = setting.getSortDirection( );
		}

		// Min/max modes build the data set's query, apply the filters, and clear any bindings the
		// builder made. Only the two aggregate bindings remain, and they are the only columns
		// extracted.
		if ( fetchMode == FETCH_MODE_MINMAX_DOUBLE
				|| fetchMode == FETCH_MODE_MINMAX_DATE )
		{
			try
			{
				builder = QueryBuilderFactory.getInstance( )
						.createQueryBuilder( dataset.getDataSetHandle( ) );
				addFilters( builder, selectedFilters );
				queryDefinition = builder.build( );

				if ( queryDefinition.getBindings( ) != null )
				{
					queryDefinition.getBindings( ).clear( );
				}
				String flexiableExpression = JSExpressionUtil.dataField2Expression( valueColumnName );
				// Both bindings read the same column expression; only their aggregate function
				// differs.
				Binding minBin = new Binding( "minValue", new ScriptExpression( flexiableExpression ) ); //$NON-NLS-1$
				Binding maxBin = new Binding( "maxValue", new ScriptExpression( flexiableExpression ) ); //$NON-NLS-1$
				minBin.setAggrFunction( "MIN" ); //$NON-NLS-1$
				maxBin.setAggrFunction( "MAX" ); //$NON-NLS-1$
				queryDefinition.addBinding( minBin );
				queryDefinition.addBinding( maxBin );
				columnList = new HashSet<String>( 2 );
				columnList.add( minBin.getBindingName( ) );
				columnList.add( maxBin.getBindingName( ) );
				minMaxDateFlag = 1;
			}
			catch ( BirtException e )
			{
				throw new IVExecutionException( e );
			}
		}
		else
		{
			// Both names have their last separator replaced so they match the column names of the
			// extracted data; the sort uses the replaced display name.
			String valueColumn = JSExpressionUtil.repaceLastSeparator( valueColumnName );
			String displayColumn = JSExpressionUtil.repaceLastSeparator( displayColumnName );

			columnList = createColumnList( valueColumn, displayColumn );

			if ( ivSelector instanceof IVGroupDataSelector )
			{
				IVGroupDataSelector groupSelector = (IVGroupDataSelector) selector;
				displayPattern = getDisplayPattern( groupSelector, valueColumnName );
			}
			else
			{
				displayPattern = getDisplayPattern( selector );
			}
			if ( sortDirection != null )
			{
				sortList = new HashSet<SortCriteria>( );
				sortList.add( createSortCriteria( displayColumn,
						sortDirection ) );
			}
			else
			{
				sortList = Collections.emptySet( );
			}
		}

		ByteArrayOutputStream bout = new ByteArrayOutputStream( );
		InputOptions options = createInputOptions( dataset.getName( ),
				displayPattern );
		// For minmaxdate, entry 2 of the locale-neutral flag map is set to true. The map is read
		// from options and must already be there, otherwise put throws NullPointerException.
		if ( fetchMode == FETCH_MODE_MINMAX_DATE )
		{
			Map<Integer, Boolean> flags = (Map<Integer, Boolean>) options.getOption( "dataExtractionLocaleNeutralFlags" ); //$NON-NLS-1$
			flags.put( 2, Boolean.TRUE );
			options.setOption( "dataExtractionLocaleNeutralFlags", //$NON-NLS-1$
					flags );
		}
		try
		{
			// A query definition exists only in min/max modes; the list modes go through
			// extractResultSet.
			if ( queryDefinition != null )
			{
				context.getReportService( ).extractResultSetByQueryDefinition( docName,
						dataset.getName( ),
						queryDefinition,
						options,
						bout );
			}
			else
			{
				// Each filter's operation is rewritten in place from its name to its symbolic
				// operator, for example "between" to "BETWEEN". This mutates the FilterCondition
				// objects in the shared set.
				for ( FilterCondition filter : selectedFilters )
				{
					String operation = filter.getOperation( );
					String op = JREM_OPERATORS_MAP.get( operation );
					if ( op == null )
					{
						// Null checks are expressed as comparisons: is-null uses "=" and
						// is-not-null uses "<>".
						if ( "is-null".equals( operation ) ) { //$NON-NLS-1$
							op = JREM_OPERATORS_MAP.get( "eq" ); //$NON-NLS-1$
						}
						else if ( "is-not-null".equals( operation ) ) { //$NON-NLS-1$
							op = JREM_OPERATORS_MAP.get( "ne" ); //$NON-NLS-1$
						}
					}
					if ( op != null )
					{
						filter.setOperation( op );
					}
				}
				// filters and selectedFilters are the same set, so the selection filters and the
				// rewritten operators are included here.
				context.getReportService( ).extractResultSet( docName,
						dataset.getName( ),
						columnList,
						filters,
						sortList,
						0,
						options,
						bout );
			}

			// The aggregate query's single row is parsed with flag 1; list output is parsed with
			// -1.
			ResultSetData data = context.getReportDataService( ).getResultSetData( bout.toString( "UTF-8" ), columnList, false, minMaxDateFlag ); //$NON-NLS-1$
			return makeJsonResultSet( data, valueColumnName, displayColumnName );
		}
		catch ( UnsupportedEncodingException e )
		{
			return null;
		}
		catch ( ReportServiceException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Builds a constant "in" filter over one column. The expression comes from JSExpressionUtil
	 * and is set only when it is non-empty; otherwise only the column name identifies the target.
	 */
	protected final FilterCondition createSelectionColumnFilter(
			String columnName, boolean cubeSelector, String[] values,
			String displayColumn )
	{

		FilterCondition filter = new FilterCondition( );
		String filterExpr = JSExpressionUtil.getCaseSensitiveColumnExpression( columnName,
				cubeSelector,
				displayColumn );
		if ( filterExpr != null && filterExpr.length( ) > 0 )
		{
			filter.setExpression( filterExpr );
		}
		filter.setColumnName( columnName );
		filter.setOperation( "in" ); //$NON-NLS-1$
		filter.setOperand3( values );
		filter.setScriptId( "constant" ); //$NON-NLS-1$
		return filter;
	}

	/**
	 * Pick-list path for a report parameter. It works like the data mart path, but the caller
	 * supplies the document and the empty-entry rule. In application mode the resource folder is
	 * also passed as the app path.
	 */
	private JSON fetchReportParameterData( IIVSelector selector,
			String documentName, String cascadingGroupName,
			String parameterName, List<ReportParameterValue> values,
			boolean valueNoneSupported ) throws IVExecutionException
	{

		Collection<NameValuePair> result = null;
		try
		{
			InputOptions options = context.getReportServiceInputOptions( );
			options.setOption( "connectionHandle", null ); //$NON-NLS-1$
			options.setOption( "PickListAppendBlank", Boolean.FALSE ); //$NON-NLS-1$
			options.setOption( "PickListCountLimit", (long) selector.getListLimit( ) ); //$NON-NLS-1$
			if ( context.isApplicationMode( ) )
			{
				options.setOption( "infoapp.apppath", //$NON-NLS-1$
						context.getResourceFolder( ) );
			}
			result = context.getReportService( ).getParameterPickList( documentName,
					parameterName,
					cascadingGroupName,
					cascadingGroupName != null ? values : null,
					null,
					options,
					new OutputOptions( ) );
		}
		catch ( ReportServiceException ex )
		{
			throw new IVExecutionException( ex );
		}
		return makeJsonResultSet( result, valueNoneSupported );
	}

	/**
	 * The sources are checked in this order: cube, data set, data mart parameter, report
	 * parameter. Only the first two build filters. A selector with none of these returns just its
	 * current selection.
	 */
	private JSON fetchResultSet( IIVSelector selector )
			throws IVExecutionException
	{

		if ( selector.isCubeBased( ) )
		{
			return fetchCubeData( selector, createFilters( selector ) );
		}
		else if ( selector.isDataSetBased( ) )
		{
			return fetchDataSetData( selector, createFilters( selector ) );
		}
		else if ( selector.isDataMartParameterBased( ) )
		{
			return processDataMartParameter( selector );
		}
		else if ( selector.isReportParameterBased( ) )
		{
			return processReportParameter( selector );
		}
		else
		{
			return getSelectedValue( selector );
		}
	}

	/**
	 * Returns the pattern of the selector-wide display format, or null when there is no format.
	 */
	private String getDisplayPattern( IIVSelector selector )
			throws IVExecutionException
	{

		String displayPattern = null;
		FormatValue format = FormatConverter.to( selector.getDisplayFormat( ) );
		if ( format != null )
		{
			displayPattern = format.getPattern( );
		}
		return displayPattern;
	}

	/**
	 * A null selector gives null instead of an exception.
	 */
	private String getDisplayDataType( IIVSelector selector )
			throws IVExecutionException
	{

		String displayDataType = null;
		if ( selector != null )
		{
			displayDataType = selector.getDisplayDataType( );
		}
		return displayDataType;
	}

	/**
	 * Chooses the column setting's format by display data type, ignoring case. String types use
	 * the string format; decimal, float and integer use the number format; datetime, date, time
	 * and "date-time" use the date-time format. Any other type, or null, gives null.
	 */
	private String getDisplayPattern( IVGroupDataSelector groupSelector,
			String bindingName ) throws IVExecutionException
	{

		String pattern = null;
		IColumnSettingHandle setting = groupSelector.getColumnSetting( bindingName );
		String type = groupSelector.getDisplayDataType( setting );
		if ( type != null )
		{
			if ( ResultSetDataType.String.getValue( )
					.equalsIgnoreCase( type ) )
			{
				pattern = setting.getStringFormat( );
			}
			else if ( ResultSetDataType.Decimal.getValue( )
					.equalsIgnoreCase( type )
					|| ResultSetDataType.Float.getValue( )
							.equalsIgnoreCase( type )
					|| ResultSetDataType.Integer.getValue( )
							.equalsIgnoreCase( type ) )
			{
				pattern = setting.getNumberFormat( );
			}
			else if ( ResultSetDataType.Datetime.getValue( )
					.equalsIgnoreCase( type )
					|| ResultSetDataType.Date.getValue( )
							.equalsIgnoreCase( type )
					|| ResultSetDataType.Time.getValue( )
							.equalsIgnoreCase( type )
					|| "date-time".equalsIgnoreCase(type) )//$NON-NLS-1$
			{
				pattern = setting.getDateTimeFormat( );
			}
		}

		return pattern;
	}

	/**
	 * Collects filters pushed by gadgets linked through SELECT_EVENT with filter semantics. Only
	 * linked gadgets whose content is a selector contribute. Each contributing selector adds one
	 * condition for its current values.
	 */
	private Set<FilterCondition> getFilterPrecedingValues( IIVGadget gadget )
			throws IVExecutionException
	{

		Set<FilterCondition> filters = new HashSet<FilterCondition>( );

		// Each subscription names a gadget whose selection filters this one.
		List<IIVGadgetEvent> subscriptions = gadget.getSubscriptionEvents( "SELECT_EVENT", "SEMANTIC_filter" ); //$NON-NLS-1$ //$NON-NLS-2$
		if ( !subscriptions.isEmpty( ) )
		{
			for ( IIVGadgetEvent event : subscriptions )
			{
				IIVGadget linkedGadget = event.getGadget( );
				// Group selectors may filter several columns. applyTo is a JSON object that maps
				// each column of the linked selector to the column it filters here.
				if ( linkedGadget.getGadgetContent( ) instanceof IIVSelector )
				{
					IIVSelector selector = (IIVSelector) linkedGadget.getGadgetContent( );
					if ( selector instanceof IVGroupDataSelector )
					{
						IVGroupDataSelector groupSelector = (IVGroupDataSelector) selector;
						IColumnSettingHandle setting = null;
						// Each key/value pair of applyTo becomes one in filter. A malformed
						// applyTo adds no filter at all for that selector.
						String applyTo = event.getApplyTo( );
						if ( applyTo != null )
						{
							try
							{
								org.json.JSONObject json = new org.json.JSONObject( applyTo );
								Iterator<String> iKeys = json.keys( );
								while ( iKeys.hasNext( ) )
								{
									String column = iKeys.next( );
									String value = (String) json.get( column );
									setting = groupSelector.getColumnSetting( column );
									applyfilterByColumnSetting( groupSelector,
											setting,
											value,
											filters );
								}
							}
							catch ( org.json.JSONException e1 )
							{
								// a malformed column mapping is skipped
							}
						}
						else
						{
							// Without applyTo, every column setting filters on its own value
							// column.
							List<IColumnSettingHandle> settings = groupSelector.getAllColumnSettings( );
							if ( settings != null && settings.size( ) > 0 )
							{
								int size = settings.size( );
								for ( int j = 0; j < size; j++ )
								{
									setting = settings.get( j );
									applyTo = setting.getValueColumn( );
									applyfilterByColumnSetting( groupSelector,
											setting,
											applyTo,
											filters );
								}
							}
						}
					}
					else
					{
						// A plain selector with no current values adds no filter.
						String[] values = selector.getLocaleNeutralValues( );
						if ( values == null || values.length <= 0 )
						{
							continue;
						}
						// Without applyTo, the filter targets the linked selector's own column.
						// For cubes the target becomes a level expression.
						String applyTo = event.getApplyTo( );
						String filterExpr = null;
						if ( applyTo == null )
						{
							applyTo = selector.getColumnName( );
						}
						if ( selector.isCubeBased( ) )
						{
							filterExpr = JSExpressionUtil.getLevelExpression( applyTo );
						}
						// When no operator is configured, it is derived from the values. More than
						// one value gives between for a slider and in for others; a single value
						// gives eq. For example a slider holding ["10","20"] gives between 10 and
						// 20.
						String operator = selector.getOperator( );
						if ( operator == null )
						{
							if ( values.length > 1 )
							{
								if ( selector instanceof IVSliderDataSelector )
								{
									operator = "between";
								}
								else
								{
									operator = "in";
								}
							}
							else
							{
								operator = "eq";
							}
						}

						// For data sets, a path with a slash after its first character, such as
						// "a/b", is turned into a data field expression.
						if ( applyTo.lastIndexOf( "/" ) > 0 && !selector.isCubeBased( ) ) //$NON-NLS-1$
						{
							filterExpr = JSExpressionUtil.dataField2Expression( applyTo );
						}
						FilterCondition fc = createFilterCondition( values,
								applyTo,
								filterExpr,
								operator );
						fc.setScriptId( "constant" ); //$NON-NLS-1$
						filters.add( fc );
					}
				}
			}
		}
		return filters;
	}

	/**
	 * Adds one filter for the values a group selector holds in one column. A setting with no
	 * values adds nothing. The target expression is chosen as in getFilterPrecedingValues: a level
	 * expression for cubes, a data field expression for data set paths with a slash after the
	 * first character.
	 */
	private void applyfilterByColumnSetting( IVGroupDataSelector groupSelector,
			IColumnSettingHandle setting, String applyTo,
			Set<FilterCondition> filters ) throws IVExecutionException
	{

		String[] values = groupSelector.getLocaleNeutralValues( setting );
		if ( values == null || values.length <= 0 )
		{
			return;
		}

		String filterExpr = null;
		if ( groupSelector.isCubeBased( ) )
		{
			filterExpr = JSExpressionUtil.getLevelExpression( applyTo );
		}
		else
		{
			if ( applyTo.lastIndexOf( "/" ) > 0 ) //$NON-NLS-1$
			{
				filterExpr = JSExpressionUtil.dataField2Expression( applyTo );
			}
		}
		String operator = groupSelector.getOperator( );
		// Group selections are always filtered with "in", whatever operator the selector defines.
		operator = "in";
		FilterCondition fc = createFilterCondition( values,
				applyTo,
				filterExpr,
				operator );
		fc.setScriptId( "constant" ); //$NON-NLS-1$
		filters.add( fc );
	}

	/**
	 * Asks the report service whether the gadget named in the request JSON is generated, allowing
	 * the context's waiting time. prepareExecution fails when this returns false.
	 */
	private boolean getGadgetGenerationStatus( ) throws IVExecutionException
	{

		InputOptions options = context.getReportServiceInputOptions( );
		options.setOption( "GadgetGenerationWaitingTime", //$NON-NLS-1$
				String.valueOf( context.getGenerationWaitingTime( ) ) );
		options.setOption( "BIRTDashboardGadget", //$NON-NLS-1$
				operation.getData( ).getJson( ) );

		try
		{
			return context.getReportService( )
					.checkGadgetGenerationStatus( context.getTransientDocName( ),
							options );
		}
		catch ( ReportServiceException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Walks the chain of parameter parents through SELECT_EVENT subscriptions with parameter
	 * semantics and returns one value per parent selector. Each new value is inserted at the
	 * front, so the farthest ancestor comes first. The result is a list, empty when there are no
	 * parents.
	 */
	private List<ReportParameterValue> getParameterPrecedingValues(
			IIVGadget gadget, boolean dataMartParameter )
	{

		List<ReportParameterValue> values = new ArrayList<ReportParameterValue>( );
		IIVGadget currentGadget = gadget;
		// The walk ends when a gadget has no parameter subscription or when it returns to a gadget
		// with the starting gadget's id. A parent whose content is not a selector adds no value,
		// but the walk continues through it.
		do
		{
			List<IIVGadgetEvent> subscriptions = currentGadget.getSubscriptionEvents( "SELECT_EVENT", //$NON-NLS-1$
					"SEMANTIC_parameter" ); //$NON-NLS-1$
			if ( !subscriptions.isEmpty( ) )
			{
				// Only the first subscription is followed, so each gadget has at most one parent
				// in the chain.
				IIVGadgetEvent event = subscriptions.get( 0 );
				currentGadget = event.getGadget( );
				if ( currentGadget.getGadgetContent( ) instanceof IIVSelector )
				{
					IIVSelector selector = (IIVSelector) currentGadget.getGadgetContent( );

					String[] precedingValue = selector.getLocaleNeutralValues( );
					ReportParameterValue rpValue = new ReportParameterValue( );

					// A parent with no selection still adds an entry, marked as null.
					rpValue.setIsValueNull( precedingValue == null );
					if ( dataMartParameter )
					{
						rpValue.setName( selector.getDataMartParameter( )
								.getName( ) );
					}
					else
					{
						// Report parameter names may carry a group prefix. For example
						// "Region/City" gives the name "City".
						String reportParameterName = selector.getReportParameterName( );
						String[] reportParameterStrArray = reportParameterName.split( "/" ); //$NON-NLS-1$
						if ( reportParameterStrArray.length > 1 )
						{
							rpValue.setName( reportParameterStrArray[1] );
						}
						else
						{
							rpValue.setName( reportParameterStrArray[0] );
						}
					}
					if ( precedingValue == null )
					{
						rpValue.setValue( null );
					}
					else if ( precedingValue.length > 1 )
					{
						List<Object> tableValues = new ArrayList<Object>(
								precedingValue.length );
						for ( String aValue : precedingValue )
						{
							tableValues.add( aValue );
						}
						rpValue.setTableValue( tableValues );
					}
					else
					{
						rpValue.setValue( precedingValue[0] );
					}
					// Several values go in as a table value, and a single value as a plain value.
					values.add( 0, rpValue );
				}
			}
			else
			{
				currentGadget = null;
			}
		} while ( currentGadget != null && currentGadget.getId( ) != gadget.getId( ) );
		return values;
	}

	/**
	 * Returns the selector of the first parameter parent. It returns null when the selector or
	 * gadget is null, when there is no such subscription, or when the parent's content is not a
	 * selector.
	 */
	private IIVSelector getPrecedingSelector( IIVSelector selector )
	{

		IIVGadget gadget = selector == null ? null : selector.getGadget( );
		if ( gadget != null )
		{
			List<IIVGadgetEvent> subscriptions = gadget.getSubscriptionEvents( "SELECT_EVENT", //$NON-NLS-1$
					"SEMANTIC_parameter" ); //$NON-NLS-1$
			if ( !subscriptions.isEmpty( ) )
			{
				IIVGadgetEvent event = subscriptions.get( 0 );
				gadget = event.getGadget( );
				if ( gadget.getGadgetContent( ) instanceof IIVSelector )
				{
					return (IIVSelector) gadget.getGadgetContent( );
				}
			}
		}
		return null;
	}

	/**
	 * A row is the pair [value, formatted], and the formatted text falls back to the value. For
	 * example ("7", null) gives ["7","7"].
	 */
	private JSON getRowValue( String value, String formattedValue )
	{

		JSONArray json = new JSONArray( );
		if ( formattedValue == null )
		{
			formattedValue = value;
		}
		JsonUtil.add( json, value );
		JsonUtil.add( json, formattedValue );
		return json;
	}

	/**
	 * Optionally places a [null, localized null label] row first, then adds each row not already
	 * present. The first copy of a duplicate keeps its place, and a data row equal to the null row
	 * is dropped.
	 */
	private Collection<JSON> getRowValues( Collection<JSON> data,
			boolean isNullable )
	{

		Collection<JSON> result = new ArrayList<JSON>( );
		JSONArray jsonRow = new JSONArray( );

		// If the value column is nullable, append a null value at the beginning
		// of the data collection.
		if ( isNullable )
		{
			String nullDispValue = IVResources.getString( "com.obvivio.iv.resource.Control", //$NON-NLS-1$
					"data.nullValue" );
			JsonUtil.add( jsonRow, null );
			JsonUtil.add( jsonRow, nullDispValue );
			result.add( jsonRow );
		}

		// contains compares whole [value, formatted] arrays, so rows with the same value but
		// different labels are both kept.
		for ( JSON jsonData : data )
		{
			if ( !result.contains( jsonData ) )
			{
				result.add( jsonData );
			}
		}

		return result;
	}

	/**
	 * Describes the selector's current selection. "selectedValue" appears only when values exist,
	 * while "formattedValues" is always present, possibly empty.
	 */
	private JSONObject getSelectedValue( IIVSelector selector )
			throws IVExecutionException

	{

		JSONObject jsonSelected = new JSONObject( );
		String[] values = selector.getLocaleNeutralValues( );

		// Values are the locale-neutral form the engine compares against; the formatted list below
		// is for display.
		if ( values != null && values.length > 0 )
		{
			JSONArray valuesJson = new JSONArray( );
			for ( String value : values )
			{
				JsonUtil.add( valuesJson, value );
			}
			jsonSelected.put( "selectedValue", valuesJson ); //$NON-NLS-1$
		}
		JSONArray formattedJsonArray = new JSONArray( );
		IVSelectorMetaData metaData = new IVSelectorMetaData( selector, context );
		// Metadata entries may be plain strings, which are used as is, or objects whose
		// "displayValue" is used when present. Entries of other types are skipped.
		JSONArray formattedJson = metaData.makeJSONValues( values );
		if ( formattedJson != null )
		{
			for ( int i = 0; i < formattedJson.size( ); i++ )
			{
				Object obj = formattedJson.get( i );
				if ( obj instanceof String )
				{
					JsonUtil.add( formattedJsonArray, obj );
				}
				else if ( obj instanceof JSONObject )
				{
					JSONObject json = (JSONObject) obj;
					String displayValue = JsonUtil.getString( json,
							"displayValue" ); //$NON-NLS-1$

					if ( displayValue != null )
					{
						JsonUtil.add( formattedJsonArray, displayValue );
					}
				}
			}
		}
		jsonSelected.put( "formattedValues", formattedJsonArray ); //$NON-NLS-1$
		return jsonSelected;
	}

	/**
	 * Builds the response from a parameter pick list, where each pair's name is the display text
	 * and its value is the stored value. The current selection object is extended with "rowCount"
	 * and "rows".
	 */
	private JSONObject makeJsonResultSet(
			Collection<NameValuePair> dataToDisplayInSelector,
			boolean withEmptyItem ) throws IVExecutionException
	{
		JSONObject jsonResult = getSelectedValue( ivSelector );
		JSONArray jsonRows = new JSONArray( );
		if ( fetchMode == FETCH_MODE_MINMAX_DOUBLE
				|| fetchMode == FETCH_MODE_MINMAX_DATE )
		{
			JSONArray jsonRow = new JSONArray( );
			NameValuePair[] result = dataToDisplayInSelector.toArray( new NameValuePair[0] );

			// An empty pick list leaves the row empty. The first and last entries are taken as the
			// range ends, so the list must come back ordered.
			if ( result.length > 0 )
			{
				String sStart = result[0].getValue( );
				String sEnd = result[result.length - 1].getValue( );
				// A blank first entry is skipped when more exist. For example ["", "5", "9"] gives
				// the range 5 to 9.
				if ( ( sStart == null || "".equals( sStart.trim( ) ) ) && result.length > 1 ) //$NON-NLS-1$
				{
					sStart = result[1].getValue( );
				}
				// processMinMaxValues orders the two ends and skips them if they cannot be
				// converted.
				processMinMaxValues( jsonRow, sStart, sEnd );
			}
			JsonUtil.add( jsonRows, jsonRow );
		}
		else
		{
			Collection<JSON> result = new ArrayList<JSON>( );
			String nullDispValue = IVResources.getString( "com.obvivio.iv.resource.Control", //$NON-NLS-1$
					"data.nullValue" );
			String emptyDispValue = IVResources.getString( "com.obvivio.iv.resource.Control", //$NON-NLS-1$
					"data.emptyValue" );

			String formattedValue = null;
			for ( NameValuePair entry : dataToDisplayInSelector )
			{
				String value = entry.getValue( );
				String displayValue = entry.getName( );
				// When the list already holds a null entry, the extra empty item is turned off so
				// the null row does not appear twice.
				if ( displayValue == null )
				{
					withEmptyItem = false;
					displayValue = nullDispValue;
				}
				else if ( displayValue.length( ) <= 0 )
				{
					displayValue = emptyDispValue;
				}
				// The display text is formatted with the selector's display data type, its display
				// pattern and the request locale. formattedValue first holds the type name and
				// then the formatted text.
				formattedValue = getDisplayDataType( ivSelector );
				formattedValue = IVDataTypeUtil.getFormattedValue( displayValue,
						formattedValue,
						getDisplayPattern( ivSelector ),
						context.getLocale( ) );
				result.add( getRowValue( value, formattedValue ) );
			}
			// withEmptyItem may have been turned off above by a null entry.
			jsonRows.addAll( getRowValues( result, withEmptyItem ) );
		}

		jsonResult.put( "rowCount", jsonRows.size( ) ); //$NON-NLS-1$
		jsonResult.put( "rows", jsonRows ); //$NON-NLS-1$
		return jsonResult;
	}

	/**
	 * Builds the response from an extracted result set. It finds which columns hold the value and
	 * the display text, then emits either [value, display] rows or one [min, max] row.
	 * "columnNames" lists the requested names as given, with "" for a missing display column.
	 */
	protected JSONObject makeJsonResultSet( ResultSetData resultSet,
			String valueColumnName, String displayColumnName )
			throws JSONException, IVExecutionException
	{

		JSONObject jsonResult = getSelectedValue( ivSelector );
		int valueColumnIndex = 0;
		int displayColumnIndex = -1;
		if ( displayColumnName == null )
		{
			displayColumnName = ""; //$NON-NLS-1$
		}

		// Create data rows and column names.
		JSONArray jsonRows = new JSONArray( );

		// For cube and data set selectors, the names are converted the same way as the extracted
		// columns so that the comparisons below match.
		List<String> columnNames = Arrays.asList( resultSet.getColumnNames( )
				.getString( ) );
		String valueColumn = valueColumnName;
		String displayColumn = displayColumnName;
		if ( ivSelector.isCubeBased( ) || ivSelector.isDataSetBased( ) )
		{
			valueColumn = JSExpressionUtil.repaceLastSeparator( valueColumn );
			displayColumn = JSExpressionUtil.repaceLastSeparator( displayColumn );
		}

		// The value column is the first match; when nothing matches, index 0 is kept.
		for ( int i = 0; i < columnNames.size( ); i++ )
		{
			if ( valueColumn.equals( columnNames.get( i ) ) )
			{
				valueColumnIndex = i;
				break;
			}
		}

		// The display column is the last match. With value and display both "id", the columns are
		// ["id","id"], which gives value index 0 and display index 1.
		for ( int i = columnNames.size( ) - 1; i >= 0; i-- )
		{
			if ( displayColumn.equals( columnNames.get( i ) ) )
			{
				displayColumnIndex = i;
				break;
			}
		}
		// A missing display column means each row shows its value.
		if ( displayColumnIndex < 0 )
		{
			displayColumnIndex = valueColumnIndex;
		}
		JSONArray jsonColumnNames = new JSONArray( );
		jsonColumnNames.add( valueColumnName );
		jsonColumnNames.add( displayColumnName );
		jsonResult.put( "columnNames", jsonColumnNames ); //$NON-NLS-1$
		ResultSetRow[] data = resultSet.getRow( );

		// Cube min/max reads column 0 of the first and last rows, which are sorted ascending. Data
		// set min/max reads columns 0 and 1 of its single aggregate row.
		if ( fetchMode == FETCH_MODE_MINMAX_DOUBLE
				|| fetchMode == FETCH_MODE_MINMAX_DATE )
		{
			JSONArray jsonRow = new JSONArray( );
			String sStart = null;
			String sEnd = null;
			if ( ivSelector != null && data != null && data.length > 0 )
			{
				if ( ivSelector.isCubeBased( ) )
				{
					sStart = data[0].getColumnValue( )[0];
					sEnd = data[data.length - 1].getColumnValue( )[0];
				}
				else if ( ivSelector.isDataSetBased( ) )
				{
					sStart = data[0].getColumnValue( )[0];
					sEnd = data[0].getColumnValue( )[1];
				}
			}
			// minmax emits numbers parsed with the request locale. An end that parses to infinity
			// is kept as its original text; minmaxdate emits both ends as text.
			if ( fetchMode == FETCH_MODE_MINMAX_DOUBLE )
			{
				if ( sStart != null )
				{
					JsonUtil.add( jsonRow, Double.valueOf( parseDouble( sStart ) ) );
				}
				if ( sEnd != null )
				{
					if ( !Double.valueOf( parseDouble( sEnd ) ).isInfinite( ) )
					{
						JsonUtil.add( jsonRow, Double.valueOf( parseDouble( sEnd ) ) );
					}
					else
					{
						JsonUtil.add( jsonRow, sEnd );
					}
				}
			}
			else
			{
				if ( sStart != null )
				{
					JsonUtil.add( jsonRow, sStart );
				}
				if ( sEnd != null )
				{
					JsonUtil.add( jsonRow, sEnd );
				}
			}
			jsonRows.add( jsonRow );
		}
		else
		{
			Collection<JSON> result = new ArrayList<JSON>( );
			// Each kept row becomes [value, display], with localized labels for null and empty
			// display text. Duplicates are removed and no null row is added.
			for ( ResultSetRow row : data )
			{
				String[] columnValue = row.getColumnValue( );
				// Rows too short for either index are skipped instead of failing.
				if ( columnValue == null || valueColumnIndex >= columnValue.length
						|| displayColumnIndex >= columnValue.length )
					continue;
				String value = columnValue[valueColumnIndex];
				String displayValue = columnValue[displayColumnIndex];
				if ( displayValue == null )
				{
					displayValue = IVResources.getString( "com.obvivio.iv.resource.Control", //$NON-NLS-1$
							"data.nullValue" );
				}
				else if ( displayValue.length( ) <= 0 )
				{
					displayValue = IVResources.getString( "com.obvivio.iv.resource.Control", //$NON-NLS-1$
							"data.emptyValue" );
				}

				result.add( getRowValue( value, displayValue ) );
			}
			jsonRows.addAll( getRowValues( result, false ) );
		}

		jsonResult.put( "rowCount", jsonRows.size( ) ); //$NON-NLS-1$
		jsonResult.put( "rows", jsonRows ); //$NON-NLS-1$
		return jsonResult;
	}

	/**
	 * Parses a number using the request locale; a value that fails to convert gives 0.
	 */
	private double parseDouble( String sValue )
	{

		try
		{
			return DataTypeUtil.toDouble( sValue, context.getLocale( ) );
		}
		catch ( CoreException ex )
		{
			return 0;
		}

	}

	/**
	 * Order matters: the operands and mode are read first, then the target id. The element is
	 * resolved only after generation has finished, and if it has not, error 48 is thrown with the
	 * request JSON.
	 */
	@Override
	public void prepareExecution( ) throws IVExecutionException
	{

		super.prepareExecution( );
		searchFilter = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"searchString" ); //$NON-NLS-1$
		searchColumnIndex = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"searchColumnIndex" ); //$NON-NLS-1$
		fetchColumn = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"fetchColumn" ); //$NON-NLS-1$
		fetchDisplayColumn = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"fetchDisplayColumn" ); //$NON-NLS-1$
		selectedValue = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"selectedValue" ); //$NON-NLS-1$
		selectedColumn = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"selectedColumn" ); //$NON-NLS-1$

		// This local variable hides the field of the same name, so the field is assigned through
		// this.
		String fetchMode = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"fetchMode" ); //$NON-NLS-1$
		if ( "minmax".equalsIgnoreCase( fetchMode ) ) { //$NON-NLS-1$
			this.fetchMode = FETCH_MODE_MINMAX_DOUBLE;
		}
		else if ( "minmaxdate".equalsIgnoreCase( fetchMode ) ) //$NON-NLS-1$
		{
			this.fetchMode = FETCH_MODE_MINMAX_DATE;
		}
		else
		{
			this.fetchMode = FETCH_MODE_NORMAL;
		}

		// The target id is either a plain element id or an instance id, whose component id is
		// used. An id that is neither leaves designId unchanged.
		String targetId = operation.getTarget( ).getId( );
		if ( ReportIdType.Selector == operation.getTarget( ).getType( ) )
		{
			try
			{
				designId = Integer.parseInt( targetId );
			}
			catch ( NumberFormatException e )
			{
				InstanceID instanceId = InstanceID.parse( targetId );
				if ( instanceId != null )
				{
					designId = instanceId.getComponentID( );
				}
			}
		}

		// Wait for the document generation to be finished.
		if ( !getGadgetGenerationStatus( ) )
		{
			// Thrown when the gadget is not generated within the waiting time; the selector is not
			// resolved.
			throw new IVExecutionException( 48,
					new Object[]{operation.getData( ).getJson( )} );
		}

		// The design element is resolved by designId: a gadget item yields its content when that
		// is a selector, and a data selector element is wrapped directly.
		reportDesignHandle = context.getReportDesignHandle( );
		DesignElementHandle gadgetHandle = reportDesignHandle.getElementByID( designId );

		if ( gadgetHandle instanceof IGadgetItemHandle )
		{
			IIVElement element = new IVGadget( reportDesignHandle,
					(IGadgetItemHandle) gadgetHandle ).getGadgetContent( );
			if ( element instanceof IIVSelector )
			{
				ivSelector = (IIVSelector) element;
			}
		}
		else if ( gadgetHandle instanceof IDataSelectorHandle )
		{
			// A standalone data selector element becomes an IVSelector over the same design.
			IDataSelectorHandle handle = (IDataSelectorHandle) gadgetHandle;
			ivSelector = new IVSelector( reportDesignHandle, handle );
		}
		else
		{
			// Any other element, or no element, leaves ivSelector null.
			ivSelector = null;
		}
	}

	/**
	 * Data mart path. Parameters in a cascading group collect their parents' values first; the
	 * pick list is then fetched with those values.
	 */
	private JSON processDataMartParameter( IIVSelector selector )
			throws IVExecutionException
	{

		List<ReportParameterValue> values = null;
		IIVDataMartParameter dataMartParameter = selector.getDataMartParameter( );
		String cascadingGroupName = dataMartParameter.getCascadingGroupName( );

		if ( cascadingGroupName != null )
		{
			// There are dependencies, obtain the parent's values.
			values = getParameterPrecedingValues( selector.getGadget( ), true );

			// Show nothing when the required parent has no selection.
			if ( values == null )
			{
				IIVSelector parentSelector = getPrecedingSelector( selector );
				boolean required = false;

				if ( parentSelector != null )
				{
					IIVDataMartParameter parentParameter = parentSelector.getDataMartParameter( );
					if ( parentParameter != null )
					{
						required = parentParameter.isRequired( );
					}
				}
				if ( required )
				{
					return makeJsonResultSet( Collections.<NameValuePair>emptySet( ),
							!dataMartParameter.isRequired( ) );
				}
			}
		}
		// Parent values are sent only when a cascading group exists; fetchDataMartParameterData
		// passes null otherwise.
		return fetchDataMartParameterData( selector,
				dataMartParameter,
				cascadingGroupName,
				values );
	}

	/**
	 * Adds the two range ends to the row in ascending order. A row with no ends added means the
	 * values could not be converted.
	 */
	private void processMinMaxValues( JSONArray jsonRow, String sStart,
			String sEnd )
	{

		if ( fetchMode == FETCH_MODE_MINMAX_DOUBLE )
		{
			// minmax parses with Double.parseDouble, not the locale-aware parseDouble, so the
			// values must be plain numbers such as "3.5". Other text throws NumberFormatException
			// out of this method.
			double nStart = Double.parseDouble( sStart );
			double nEnd = Double.parseDouble( sEnd );
			// Reversed ends are swapped. For example "9" and "2" give [2.0, 9.0].
			if ( nStart > nEnd )
			{
				double nTemp = nStart;
				nStart = nEnd;
				nEnd = nTemp;
			}
			JsonUtil.add( jsonRow, Double.valueOf( nStart ) );
			JsonUtil.add( jsonRow, Double.valueOf( nEnd ) );
		}
		else
		{
			// Dates are only compared; the original strings are emitted, swapped when the start is
			// later than the end.
			try
			{
				Date dStart = DataTypeUtil.toDate( sStart );
				Date dEnd = DataTypeUtil.toDate( sEnd );
				if ( dStart.compareTo( dEnd ) > 0 )
				{
					JsonUtil.add( jsonRow, sEnd );
					JsonUtil.add( jsonRow, sStart );
				}
				else
				{
					JsonUtil.add( jsonRow, sStart );
					JsonUtil.add( jsonRow, sEnd );
				}
			}
			catch ( BirtException e )
			{
				// ignore.
			}
		}
	}

	/**
	 * Report parameter path. A "group/param" name selects a cascading group and collects parent
	 * values, while a plain name fetches without a group or parent values.
	 */
	private JSON processReportParameter( IIVSelector selector )
			throws IVExecutionException
	{

		List<ReportParameterValue> values = null;
		String paramName = selector.getReportParameterName( );

		if ( paramName != null )
		{
			String reportDesignName = selector.getReportParameterFileName( );
			String groupName = null;
			// For example "Region/City" gives group "Region" and parameter "City".
			String[] paramNameSplits = paramName.split( "/" );
			if ( paramNameSplits.length > 1 )
			{
				groupName = paramNameSplits[0];
				paramName = paramNameSplits[1];

				// There are dependencies, obtain the parent values.
				values = getParameterPrecedingValues( selector.getGadget( ),
						false );

				// Show nothing when the required parent has no selection.
				if ( values == null )
				{
					return makeJsonResultSet( Collections.<NameValuePair>emptySet( ),
							false );
				}
			}
			// The selector's no-value setting decides whether the pick list gets a leading null
			// row.
			return fetchReportParameterData( selector,
					reportDesignName,
					groupName,
					paramName,
					values,
					selector.isNoValueSupported( ) );
		}

		// A selector without a report parameter name yields null as its result.
		return null;
	}
	
	/**
	 * Wraps the text in double quotes and escapes any inner double quote with a backslash, so that
	 * the column name can be used in data["..."] or dataSetRow["..."] expressions.
	 */
	private String quoteString( String source )
	{
		return "\"" + source.replace( "\"", "\\\"" ) + "\"";
	}
}
