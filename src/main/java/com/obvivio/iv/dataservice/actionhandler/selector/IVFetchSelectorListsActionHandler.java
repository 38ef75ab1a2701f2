/*
 * Answers a selector's request for its list of choices. prepareExecution reads the request
 * operands and the fetch mode, checks that the gadget has been generated, and resolves the target
 * design element into ivSelector. doExecute then calls fetchResultSet, which merges three kinds of
 * filters and routes the query to a cube path or a data set path: filters from selector gadgets
 * this gadget subscribes to, the selector's own slicers, and an optional search string. For a
 * group selector, each column setting is queried in order, and every later column is filtered by
 * the selections of all earlier ones. Each query result becomes a JSON object with column names,
 * rows, a row count and the selected values, and the whole array is returned as a "Selector"
 * update. prepareExecution has to run before doExecute, because doExecute depends on the fields it
 * sets.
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
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFilter;
import com.obvivio.iv.model.dashboard.IIVGadget;
import com.obvivio.iv.model.dashboard.IIVGadgetEvent;
import com.obvivio.iv.model.dashboard.IIVSelector;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.impl.dashboard.IVGadget;
import com.obvivio.iv.model.impl.dashboard.IVGroupDataSelector;
import com.obvivio.iv.model.impl.dashboard.IVSelector;
import com.obvivio.iv.model.impl.dashboard.IVSliderDataSelector;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVParameterAccessor;
import com.obvivio.iv.utility.JsonUtil;
import com.obvivio.reportapi.engine.FilterCondition;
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
import java.util.Collection;
import java.util.Collections;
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
import org.eclipse.birt.data.engine.api.IDataQueryDefinition;
import org.eclipse.birt.data.engine.api.IFilterDefinition;
import org.eclipse.birt.data.engine.api.IScriptExpression;
import org.eclipse.birt.data.engine.api.querydefn.ConditionalExpression;
import org.eclipse.birt.data.engine.api.querydefn.FilterDefinition;
import org.eclipse.birt.data.engine.api.querydefn.ScriptExpression;
import org.eclipse.birt.data.engine.api.querydefn.ScriptExpressionUtil;
import org.eclipse.birt.data.engine.olap.api.query.ICubeQueryDefinition;
import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVFetchSelectorListsActionHandler extends AbstractDataServiceActionHandler
{

	/**
	 * Maps filter operation names to the integer operator codes passed to ConditionalExpression.
	 * createEngineFilterExpression returns null for any name that is not a key here, such as
	 * "is-null".
	 */
	private static Map<String, Integer> ENGINE_OPERATORS_MAP = new HashMap<String, Integer>( );

	/**
	 * Possible values of fetchMode, which prepareExecution picks from the "fetchMode" operand.
	 * Modes 1 and 2 make makeJsonResultSet return one min/max row instead of the list of values.
	 */
	private static final int FETCH_MODE_NORMAL = 0;
	private static final int FETCH_MODE_MINMAX_DOUBLE = 1;
	private static final int FETCH_MODE_MINMAX_DATE = 2;

	/**
	 * Maps operation names to the textual operators that fetchDataSetData writes into each filter
	 * before calling extractResultSet. There are no entries for "not-like" or "is-false".
	 * "is-null" and "is-not-null" are handled separately and borrow the "eq" and "ne" entries.
	 */
	private static Map<String, String> JREM_OPERATORS_MAP;

	static
	{
		ENGINE_OPERATORS_MAP.put( "like", 13 );
		ENGINE_OPERATORS_MAP.put( "not-like", 20 );
		ENGINE_OPERATORS_MAP.put( "eq", 1 );
		ENGINE_OPERATORS_MAP.put( "ne", 2 );
		ENGINE_OPERATORS_MAP.put( "le", 4 );
		ENGINE_OPERATORS_MAP.put( "lt", 3 );
		ENGINE_OPERATORS_MAP.put( "ge", 5 );
		ENGINE_OPERATORS_MAP.put( "gt", 6 );
		ENGINE_OPERATORS_MAP.put( "between", 7 );
		ENGINE_OPERATORS_MAP.put( "not-between", 8 );
		ENGINE_OPERATORS_MAP.put( "in", 22 );
		ENGINE_OPERATORS_MAP.put( "not-in", 23 );
		ENGINE_OPERATORS_MAP.put( "is-true", 11 );
		ENGINE_OPERATORS_MAP.put( "is-false", 12 );

		JREM_OPERATORS_MAP = new HashMap<String, String>( );
		JREM_OPERATORS_MAP.put( "eq", "=" );
		JREM_OPERATORS_MAP.put( "ne", "<>" );
		JREM_OPERATORS_MAP.put( "le", "<=" );
		JREM_OPERATORS_MAP.put( "lt", "<" );
		JREM_OPERATORS_MAP.put( "ge", ">=" );
		JREM_OPERATORS_MAP.put( "gt", ">" );
		JREM_OPERATORS_MAP.put( "between", "BETWEEN" );
		JREM_OPERATORS_MAP.put( "not-between", "NOT BETWEEN" );
		JREM_OPERATORS_MAP.put( "in", "IN" );
		JREM_OPERATORS_MAP.put( "not-in", "NOT IN" );
		JREM_OPERATORS_MAP.put( "is-true", "TRUE" );
		JREM_OPERATORS_MAP.put( "like", "LIKE" );

	}

	/**
	 * Set by prepareExecution from the target id. It stays null when the design element is neither
	 * a gadget item holding a selector nor a data selector handle.
	 */
	protected IIVSelector ivSelector;
	/**
	 * The raw "searchString" operand. When it is non-null, createFilters adds a search filter on
	 * the column picked by searchColumnIndex.
	 */
	protected String searchFilter;
	/**
	 * A decimal index into the selector's binding rows, kept as a string. Null or empty means
	 * column 0.
	 */
	protected String searchColumnIndex;
	/**
	 * This and the next three fields are copied from the request operands of the same names in
	 * prepareExecution.
	 */
	protected String fetchColumn;
	protected String fetchDisplayColumn;
	protected String selectedValue;
	protected String selectedColumn;
	/**
	 * The selector's design element id. It is parsed in prepareExecution either as a plain integer
	 * or as the component id of an instance id, and is only assigned when the target type is
	 * Selector.
	 */
	protected long designId;
	protected ReportDesignHandle reportDesignHandle;

	// 0: Fetch normal values
	// 1: Fetch double min/max values
	// 2: Fetch date time min/max values
	protected int fetchMode;

	public IVFetchSelectorListsActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects getUpdatedObjects,
			GetUpdatedObjectsResponse response )
	{
		super( context, operation, getUpdatedObjects, response );
	}

	/**
	 * Adds each condition to the cube query. A condition whose expression starts with "measure["
	 * is added without a level target. Every other condition targets the level named by its
	 * column, with slashes turned into dots. Expressions are built in cube mode, so a condition
	 * without an expression falls back to data["column"].
	 */
	private void addFilters( ICubeQueryBuilder queryBuilder, Set<FilterCondition> filters )
	{
		for ( FilterCondition condition : filters )
		{
			if ( condition.getExpression() != null
					&& condition.getExpression( ).startsWith( "measure[" ) )
			{
				queryBuilder.addFilter( null,
						null,
						null,
						createEngineFilterExpression( condition, true ) );
			}
			else
			{
				queryBuilder.addFilter( extractLevelName( condition.getColumnName( ) ),
						null,
						null,
						createEngineFilterExpression( condition, true ) );
			}
		}
	}

	/**
	 * Turns every condition into a FilterDefinition and replaces all of the builder's filters with
	 * one setFilters call. The expressions are built in data set mode, so a condition without an
	 * expression falls back to dataSetRow["column"].
	 */
	private void addFilters( IQueryBuilder queryBuilder,
			Set<FilterCondition> filters )
	{
		List<IFilterDefinition> filterList = new ArrayList<IFilterDefinition>( filters.size( ) );

		for ( FilterCondition condition : filters )
		{
			filterList.add( new FilterDefinition( createEngineFilterExpression( condition,
					false ) ) );
		}

		IFilterDefinition[] filterArray = filterList.toArray( new IFilterDefinition[0] );
		queryBuilder.setFilters( filterArray );
	}

	/**
	 * Each criterion sorts on the level derived from its column name. "ASC" becomes direction 0
	 * and any other value, such as the "DES" produced by createSortCriteria, becomes 1.
	 */
	private void addLevelSorts( ICubeQueryBuilder queryBuilder,
			Set<SortCriteria> sorts )
	{
		for ( SortCriteria criteria : sorts )
		{
			String columnName = criteria.getColumnName( );
			queryBuilder.addSort( extractLevelName( columnName ),
					null,
					null,
					new ScriptExpression( JSExpressionUtil.getLevelExpression( columnName ) ),
					"ASC".equals( criteria.getSortDirection( ) ) ? 0 : 1,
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
	 * The value column is always first. The display column is appended only when it is non-null,
	 * so the list holds one or two names, and the two may be identical.
	 */
	private Collection<String> createColumnList( String valueColumn,
			String displayColumn )
	{
		Collection<String> columnList = new ArrayList<String>( );
		columnList.add( valueColumn );

		if ( displayColumn != null )
		{
			columnList.add( displayColumn );
		}

		return columnList;
	}

	/**
	 * Turns a FilterCondition into an engine ConditionalExpression, or returns null if the
	 * operation name is unknown. If the condition has no explicit expression, the column is
	 * referenced by its quoted name: data["Region"] for cubes and dataSetRow["Region"] for data
	 * sets.
	 */
	private IBaseExpression createEngineFilterExpression(
			FilterCondition condition, boolean cubeBased )
	{
		IBaseExpression expression = null;
		Integer operator = ENGINE_OPERATORS_MAP.get( condition.getOperation( ) );

		if ( operator == null )
		{
			return null;
		}

		String expr = condition.getExpression( );

		if ( expr == null )
		{
			// create from columName if expression is not set.
			if ( cubeBased )
			{
				// quoteString escapes embedded quotes and backslashes. For example, a column named
				// a"b becomes data["a\"b"].
				expr = "data["
						+ quoteString( condition.getColumnName( ) )
						+ "]";
			}
			else
			{
				expr = "dataSetRow["
						+ quoteString( condition.getColumnName( ) )
						+ "]";
			}
		}

		// 22: IN, 23: NOT IN
		if ( operator.intValue( ) == 22
				|| operator.intValue( ) == 23 )
		{
			// IN and NOT IN read their values from operand3, which must be set for these
			// operations. A value with a comma after its first character is split, so "A,B" gives
			// two constants, A and B. ",A" stays a single value because indexOf returns 0.
			String[] values = condition.getOperand3( );
			List<IScriptExpression> exprsList = new ArrayList<IScriptExpression>( );
			for ( String str : values )
			{
				// for string type of IN/NOT IN, str.indexOf(",")>0
				if ( str != null && str.indexOf( "," ) > 0 )
				{
					for ( String s : str.split( "," ) )
					{
						if ( str == null && cubeBased )
						{
							s = "";
						}
						exprsList.add( ScriptExpressionUtil.createConstantExpression( s ) );
					}
				}
				else
				{
					// In cube mode a null value becomes an empty string constant. Data set filters
					// keep the null.
					if ( str == null && cubeBased )
					{
						str = "";
					}

					exprsList.add( ScriptExpressionUtil.createConstantExpression( str ) );
				}
			}

			expression = new ConditionalExpression( ScriptExpressionUtil.createJavaScriptExpression( expr ),
					operator.intValue( ),
					exprsList );
		}
		else
		{
			// Other operators use operand1 and operand2, and both are trimmed, so " 10 " is
			// compared as "10". In cube mode a missing operand1 becomes "". A missing operand2
			// gives a null second operand.
			String operand1 = condition.getOperand1( );

			if ( operand1 == null && cubeBased )
			{
				operand1 = "";
			}

			if ( operand1 != null )
			{
				operand1 = operand1.trim( );
			}

			IScriptExpression operand1Expr = ScriptExpressionUtil.createConstantExpression( operand1 );

			IScriptExpression operand2Expr = null;

			String operand2 = condition.getOperand2( );
			if ( operand2 != null )
			{
				operand2Expr = ScriptExpressionUtil.createConstantExpression( operand2.trim( ) );
			}

			expression = new ConditionalExpression( ScriptExpressionUtil.createJavaScriptExpression( expr ),
					operator.intValue( ),
					operand1Expr,
					operand2Expr );
		}
		return expression;
	}

	/**
	 * Builds a condition from locale neutral selector values. The expression is set only when one
	 * is passed, which is the cube level expression. The column name is always set. Callers must
	 * pass at least one value, and at least two for between and not-between.
	 */
	private FilterCondition createFilterCondition( String[] localeNeutralValues,
			String columnName, String expressionText, String operator )
	{
		FilterCondition condition = new FilterCondition( );

		if ( expressionText != null )
		{
			condition.setExpression( expressionText );
			condition.setColumnName( columnName );
		}
		else
		{
			condition.setColumnName( columnName );
		}

		condition.setOperation( operator );

		if ( "in".equals( operator ) || "not-in".equals( operator ) )
		{

			String[] exprs = new String[localeNeutralValues.length];

			for ( int i = 0; i < localeNeutralValues.length; i++ )
			{
				// Values written as the literal "null" in quotes become real nulls. For example,
				// {"A", "\"null\""} becomes {"A", null}.
				exprs[i] = localeNeutralValues[i] != null ? ( ( "\"null\"".equals( localeNeutralValues[i] ) ) ? null
						: localeNeutralValues[i] )
						: null;
			}

			condition.setOperand3( exprs );
		}
		else if ( "between".equals( operator ) || "not-between".equals( operator ) )
		{
			condition.setOperand1( localeNeutralValues[0] );
			condition.setOperand2( localeNeutralValues[1] );
		}
		else
		{
			condition.setOperand1( localeNeutralValues[0] );
			// Single-value operators take the first value and an empty second operand. Any values
			// after the first are ignored.
			condition.setOperand2( "" ); //$NON-NLS-1$
		}

		return condition;
	}

	/**
	 * Starts from the set returned by getFilterPrecedingValues and adds the slicer filters, then
	 * the search filter if there is one. Because the result is a HashSet, duplicates are dropped
	 * according to FilterCondition's equality.
	 */
	private Set<FilterCondition> createFilters( IIVSelector selector )
			throws IVExecutionException
	{
		Set<FilterCondition> filters = getFilterPrecedingValues( selector.getGadget( ) );
		List<FilterCondition> slicerFilters = createSlicerFilter( selector );
		filters.addAll( slicerFilters );

		if ( searchFilter != null )
		{
			int colIndex = 0;
			if ( searchColumnIndex != null
					&& !"".equalsIgnoreCase( searchColumnIndex ) )
			{
				// A non-numeric index makes Integer.parseInt throw NumberFormatException. The
				// index must also be within the selector's bindings array.
				colIndex = Integer.parseInt( searchColumnIndex );
			}
			// The search column is the second entry of the chosen binding row.
			String columnName = selector.getBindings( )[colIndex][1];
			boolean cubeBased = selector.isCubeBased( );

			// The pattern comes from the selector's display format. For group selectors it is
			// replaced by the chosen column setting's format, resolved in the context locale.
			FormatValue formatValue = FormatConverter.to( selector.getDisplayFormat( ) );
			if ( selector instanceof IVGroupDataSelector )
			{
				IVGroupDataSelector dataSelector = (IVGroupDataSelector) selector;

				formatValue = FormatConverter.to( dataSelector.getFormat( dataSelector.getColumnSetting( columnName ),
						ULocale.forLocale( context.getLocale( ) ) ) );
			}
			String pattern = formatValue == null ? null
					: formatValue.getPattern( );
			filters.add( createSearchFilter( columnName,
					cubeBased,
					searchFilter,
					pattern ) );

		}
		return filters;
	}

	/**
	 * Adds the gadget name, a data object flag and a data object name to the base options, which
	 * are built from the pattern and the selector's list limit. Both callers pass the cube or data
	 * set name as the data object name.
	 */
	private InputOptions createInputOptions( String transientDocName,
			String dateTimePattern )
	{
		InputOptions options = super.createInputOptions( dateTimePattern,
				ivSelector.getListLimit( ) );

		String gadgetName = ivSelector.getGadget( ).getName( );
		options.setOption( "BIRTDashboardGadget", gadgetName ); //$NON-NLS-1$
		options.setOption( "isFromDataObject", Boolean.TRUE );
		options.setOption( "DataObject", transientDocName );

		return options;
	}

	/**
	 * Creates one "constant" filter for each slicer of the selector. in and not-in take their
	 * values from value1List, converted with toString, and the quoted "null" becomes null. If
	 * value1List is null, operand3 is left unset. Other operators copy value1 and value2 directly.
	 */
	private List<FilterCondition> createSlicerFilter( IIVSelector selector )
	{
		List<FilterCondition> filters = new ArrayList<FilterCondition>( );
		List<IIVFilter> slicers = selector.getSlicer( );
		if ( slicers != null )
		{
			for ( IIVFilter slicer : slicers )
			{
				FilterCondition filter = new FilterCondition( );
				filter.setExpression( slicer.getExpression( ) );
				filter.setOperation( slicer.getOperator( ) );
				if ( "in".equals( filter.getOperation( ) )
						|| "not-in".equals( filter.getOperation( ) ) )
				{
					if ( slicer.getValue1List( ) != null )
					{
						List<Expression> expression = slicer.getValue1List( );
						String[] ins = new String[expression.size( )];
						int i = 0;
						for ( Expression exp : expression )
						{
							ins[i] = exp.toString( );
							ins[i] = ins[i] != null ? ( ( "\"null\"".equals( ins[i] ) ) ? null
									: ins[i] )
									: null;

							i++;
						}
						filter.setOperand3( ins );
					}
				}
				else
				{
					filter.setOperand1( slicer.getValue1( ) );
					filter.setOperand2( slicer.getValue2( ) );
				}
				filter.setScriptId( "constant" );
				filters.add( filter );
			}
		}
		return filters;
	}

	/**
	 * Only the exact lowercase "desc" produces "DES". Null, "DESC" and every other input produce
	 * "ASC".
	 */
	private SortCriteria createSortCriteria( String columnName,
			String sortDirection )
	{
		SortCriteria sort = new SortCriteria( );
		sort.setColumnName( columnName );

		String sortDir = "ASC";
		if ( "desc".equals( sortDirection ) )
			sortDir = "DES";

		sort.setSortDirection( sortDir );
		return sort;
	}

	/**
	 * Wraps the fetched JSON under the key "selectorData" and appends it to the response as a
	 * "Selector" update with no data action. JSON errors are converted into the handler's
	 * execution exception.
	 */
	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		Data selectorData = new Data( );

		try
		{
			JSON json = fetchResultSet( ivSelector );
			JSONObject selectorDataJson = new JSONObject( );
			selectorDataJson.put( "selectorData", json );
			selectorData.setJson( selectorDataJson.toString( ) );
		}
		catch ( JSONException e )
		{
			throw createExecutionException( e );
		}

		Update update = createUpdateData( "Selector", UpdateDataAction.None,
				selectorData );

		appendUpdate( response, update );
		return null;
	}

	/**
	 * Converts a slash path into a dotted level name, so "Geo/Country" becomes "Geo.Country". Null
	 * passes through unchanged.
	 */
	private String extractLevelName( String columnName )
	{
		if ( columnName != null )
		{
			return columnName.replace( '/', '.' );
		}
		return columnName;
	}

	/**
	 * Only group selectors produce entries. For any other selector type the result is an empty
	 * array. Each query selects the value and display levels. For column i, every earlier column j
	 * adds an in filter on j's selected values. For example, with the settings Country, City and
	 * Street, where Country has a selection and City has none, queries run for Country and City,
	 * and the loop stops at Street.
	 */
	private JSON fetchCubeData( IIVSelector selector,
			Set<FilterCondition> combinedFilters ) throws IVExecutionException
	{
		JSONArray list = new JSONArray( );
		IIVCube cube = selector.getCube( );

		if ( this.ivSelector instanceof IVGroupDataSelector )
		{
			IVGroupDataSelector groupQurtzSelector = (IVGroupDataSelector) this.ivSelector;
			List allSettings = groupQurtzSelector.getAllColumnSettings( );
			for ( int i = 0; i < allSettings.size( ); i++ )
			{
				IColumnSettingHandle settingHandle = (IColumnSettingHandle) allSettings.get( i );
				if ( i == 0
						|| ( allSettings.get( i ) != null
								&& ( (IColumnSettingHandle) allSettings.get( i - 1 ) ).getSelectedValues( ) != null && ( (IColumnSettingHandle) allSettings.get( i - 1 ) ).getSelectedValues( )
								.size( ) > 0 ) )
				{
					String valueColumn = settingHandle.getValueColumn( );
					String displayColumn = settingHandle.getDisplayColumn( );

					String valueColumnName = extractLevelName( valueColumn );
					String displayColumnName = extractLevelName( displayColumn );
					Collection<String> columnsNameList = createColumnList( valueColumnName,
							displayColumnName );
					// The sort uses the value column, and only when its setting has a sort
					// direction. Otherwise the criteria set is empty.
					final String sortDirection = groupQurtzSelector.getColumnSetting( valueColumn )
							.getSortDirection( );
					Set<SortCriteria> sortCriteria = null;
					if ( sortDirection != null )
					{
						sortCriteria = new HashSet<SortCriteria>( );
						sortCriteria.add( createSortCriteria( valueColumn,
								sortDirection ) );
					}
					else
					{
						sortCriteria = Collections.emptySet( );
					}

					FilterCondition filterCondition = null;

					String pattern = getDisplayPattern( (IVGroupDataSelector) selector,
							valueColumn );
					// Each column gets a new set, so the cascade filters added for column i do not
					// stay in combinedFilters or reach the next column's query.
					Set<FilterCondition> copyfilters = copyfilters( combinedFilters );
					if ( i > 0 )
					{

						for ( int j = i; j > 0; j-- )
						{
							// Selected values are passed through processCommanInSelectedValues,
							// and the quoted "null" becomes null. Empty strings are kept on this
							// path, unlike in fetchDataSetData.
							List values = ( (IVGroupDataSelector) selector ).processCommanInSelectedValues( (IColumnSettingHandle) allSettings.get( j - 1 ),
									null );
							String[] filterVals = new String[values.size( )];
							for ( int k = 0; k < values.size( ); k++ )
							{
								String v = (String) values.get( k );
								filterVals[k] = v != null ? ( ( "\"null\"".equals( v ) ) ? null
										: v )
										: null;
							}

							filterCondition = createSelectionColumnFilter( ( (IColumnSettingHandle) allSettings.get( j - 1 ) ).getValueColumn( ),
									true,
									filterVals,
									null );
							copyfilters.add( filterCondition );
						}

					}
					ICubeQueryDefinition qd = null;
					String[] columnNames = columnsNameList.toArray( new String[0] );
					// The display pattern of the value column is passed as the options' date time
					// pattern.
					InputOptions options = createInputOptions( cube.getName( ),
							pattern );
					try
					{
						// When the builder returns a definition, extraction uses it together with
						// the column names. When it returns null, the filter and sort sets are
						// passed directly to extractCubeResultSet.
						ICubeQueryBuilder queryBuilder = QueryBuilderFactory.getInstance( )
								.createCubeQueryBuilder( cube.getCubeHandle( ) );
						queryBuilder.setSelectColumns( columnNames );
						addFilters( queryBuilder, copyfilters );
						addLevelSorts( queryBuilder, sortCriteria );
						qd = queryBuilder.build( );
					}
					catch ( BirtException e )
					{
						throw new IVExecutionException( e );
					}

					String transientDocName = context.getTransientDocName( );
					ByteArrayOutputStream stream = new ByteArrayOutputStream( );
					try
					{
						if ( qd != null )
						{
							context.getReportService( )
									.extractCubeResultSetByQueryDefinition( transientDocName,
											cube.getName( ),
											qd,
											options,
											stream,
											columnNames );
						}
						else
						{

							context.getReportService( )
									.extractCubeResultSet( transientDocName,
											cube.getName( ),
											columnsNameList,
											copyfilters,
											sortCriteria,
											options,
											stream );
						}
						// The extracted stream is decoded as UTF-8 and parsed into rows keyed by
						// the column list. The platform always supports UTF-8, so the empty catch
						// below does not run in practice.
						ResultSetData data = context.getReportDataService( )
								.getResultSetData( stream.toString( "UTF-8" ),
										columnsNameList,
										false );
						// The result is placed at index i; the break below ensures that every
						// earlier column was also added to the list.
						list.add( i,
								makeJsonResultSet( data,
										valueColumn,
										displayColumnName,
										settingHandle ) );
					}
					catch ( UnsupportedEncodingException e )
					{
						// Ignore.
					}
					catch ( ReportServiceException e )
					{
						throw new IVExecutionException( e );
					}
				}
				else
				{
					break;
				}
			}
		}
		return list;
	}

	/**
	 * Follows the same cascade as fetchCubeData but uses data set extraction. Column names go
	 * through repaceLastSeparator, and a missing display column falls back to the value column, so
	 * the column list always holds two names. Selectors other than group selectors return an empty
	 * array.
	 */
	private JSON fetchDataSetData( IIVSelector selector,
			Set<FilterCondition> combinedFilters )
			throws JSONException, IVExecutionException
	{
		JSONArray list = new JSONArray( );
		IIVDataSet dataSet = selector.getDataSet( );
		String transientDocName = context.getTransientDocName( );

		IDataQueryDefinition dataQueryDefinition = null;
		int extractMode = -1;
		Collection<String> columnsNameList = null;

		if ( this.ivSelector instanceof IVGroupDataSelector )
		{
			IVGroupDataSelector groupQurtzSelector = (IVGroupDataSelector) this.ivSelector;

			List allSettings = groupQurtzSelector.getAllColumnSettings( );
			for ( int i = 0; i < allSettings.size( ); i++ )
			{
				IColumnSettingHandle settingHandle = (IColumnSettingHandle) allSettings.get( i );
				// The same cascade rule as the cube path applies: the first column whose
				// predecessor has no selection ends the loop through the break below.
				if ( i == 0
						|| ( allSettings.get( i ) != null
								&& ( (IColumnSettingHandle) allSettings.get( i - 1 ) ).getSelectedValues( ) != null && ( (IColumnSettingHandle) allSettings.get( i - 1 ) ).getSelectedValues( )
								.size( ) > 0 ) )
				{
					String valueColumn = settingHandle.getValueColumn( );
					String displayColumn = settingHandle.getDisplayColumn( );

					String valueColumnName = JSExpressionUtil.repaceLastSeparator( valueColumn );
					String displayColumnName = JSExpressionUtil.repaceLastSeparator( displayColumn != null ? displayColumn
							: valueColumn );
					columnsNameList = createColumnList( valueColumnName,
							displayColumnName );
					// The sort direction is read from the value column's setting. The criteria
					// built from it below sort on the display column name.
					final String sortDirection = groupQurtzSelector.getColumnSetting( valueColumn )
							.getSortDirection( );

					String pattern = getDisplayPattern( groupQurtzSelector,
							valueColumn );

					FilterCondition filterCondition = null;

					Set<FilterCondition> cFilters = copyfilters( combinedFilters );

					if ( i > 0 )
					{

						for ( int j = i; j > 0; j-- )
						{
							List values = ( (IVGroupDataSelector) selector ).processCommanInSelectedValues( (IColumnSettingHandle) allSettings.get( j - 1 ),
									null );
							String[] filterVals = new String[values.size( )];
							for ( int k = 0; k < values.size( ); k++ )
							{
								String v = (String) values.get( k );
								// Both the quoted "null" and empty strings become null before the
								// in filter is built for an earlier column.
								filterVals[k] = v != null ? ( ( "\"null\"".equals( v ) ) ? null
										: ( "".equals( v ) ? null : v ) )
										: null;
							}

							filterCondition = createSelectionColumnFilter( ( (IColumnSettingHandle) allSettings.get( j - 1 ) ).getValueColumn( ),
									false,
									filterVals,
									null );
							cFilters.add( filterCondition );
						}

					}

					Set<SortCriteria> sortCriteria = null;
					if ( sortDirection != null )
					{
						sortCriteria = new HashSet<SortCriteria>( );
						sortCriteria.add( createSortCriteria( displayColumnName,
								sortDirection ) );
					}
					else
					{
						sortCriteria = Collections.emptySet( );
					}

					ByteArrayOutputStream stream = new ByteArrayOutputStream( );

					InputOptions options = createInputOptions( dataSet.getName( ),
							pattern );

					// In min/max date mode, the entry under key 2 of the options' locale-neutral
					// flag map is set to TRUE. This relies on the options already holding that
					// map.
					if ( fetchMode == FETCH_MODE_MINMAX_DATE )
					{
						Map propsMap = (Map) options.getOption( "dataExtractionLocaleNeutralFlags" );
						propsMap.put( 2,
								Boolean.TRUE );
						options.setOption( "dataExtractionLocaleNeutralFlags",
								propsMap );
					}

					try
					{
						if ( dataQueryDefinition != null )
						{
							context.getReportService( )
									.extractResultSetByQueryDefinition( transientDocName,
											dataSet.getName( ),
											dataQueryDefinition,
											options,
											stream );

						}
						else
						{
							// Rewrites each filter's operation in place into textual form, for
							// example "eq" to "=", "not-in" to "NOT IN" and "is-null" to "=".
							// Names without a mapping stay as they are. copyfilters only copies
							// references, so the shared FilterCondition objects are changed as
							// well. On later columns their operations are already textual, have no
							// map entry, and are left unchanged.
							for ( FilterCondition fc : cFilters )
							{
								String operation = fc.getOperation( );
								String jremOperation = JREM_OPERATORS_MAP.get( operation );

								if ( jremOperation == null )
								{
									if ( "is-null".equals( operation ) )
									{
										jremOperation = JREM_OPERATORS_MAP.get( "eq" );
									}
									else if ( "is-not-null".equals( operation ) )
									{
										jremOperation = JREM_OPERATORS_MAP.get( "ne" );
									}
								}

								if ( jremOperation != null )
								{
									fc.setOperation( jremOperation );
								}
							}
							
							context.getReportService( )
									.extractResultSet( transientDocName,
											dataSet.getName( ),
											columnsNameList,
											cFilters,
											sortCriteria,
											0,
											options,
											stream );
						}
					}
					catch ( ReportServiceException e )
					{
						throw new IVExecutionException( e );
					}

					try
					{
						ResultSetData data = context.getReportDataService( )
								.getResultSetData( stream.toString( "UTF-8" ),
										columnsNameList,
										false,
										extractMode );
						list.add( i,
								makeJsonResultSet( data,
										valueColumn,
										displayColumn,
										settingHandle ) );
					}
					catch ( UnsupportedEncodingException e )
					{
						// Ignore.
					}
				}
				else
				{
					break;
				}
			}
		}
		return list;
	}

	/**
	 * Makes a shallow copy: a new HashSet holding the same FilterCondition objects. Null or empty
	 * input gives an empty set. Adding to the copy leaves the source set unchanged, but changing
	 * an element changes it in both sets.
	 */
	private Set<FilterCondition> copyfilters(
			Set<FilterCondition> combinedFilters )
	{
		Set<FilterCondition> copyfilters = new HashSet<FilterCondition>( );
		if ( combinedFilters != null && combinedFilters.size( ) > 0 )
		{
			for ( Iterator<FilterCondition> iterator = combinedFilters.iterator( ); iterator.hasNext( ); )
			{
				FilterCondition filterCondition = iterator.next( );
				copyfilters.add( filterCondition );
			}
		}
		return copyfilters;
	}

	/**
	 * Builds an "in" condition that restricts the column to the given selection values. The
	 * expression from JSExpressionUtil is set only when it is non-empty. Without it,
	 * createEngineFilterExpression falls back to the quoted column name.
	 */
	protected final FilterCondition createSelectionColumnFilter(
			String columnName, boolean cubeBased, String[] selection,
			String scriptId )
	{
		FilterCondition colFilter = new FilterCondition( );

		String expression = JSExpressionUtil.getCaseSensitiveColumnExpression( columnName,
				cubeBased,
				scriptId );
		if ( expression != null && expression.length( ) > 0 )
			colFilter.setExpression( expression );
		colFilter.setColumnName( columnName );
		colFilter.setOperation( "in" );
		colFilter.setOperand3( selection );
		colFilter.setScriptId( "constant" );

		return colFilter;
	}

	/**
	 * The cube check comes first, so a selector that reports both kinds takes the cube path. A
	 * selector that reports neither returns null. Filters are rebuilt on every call.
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

		return null;
	}

	/**
	 * Picks the string, number or date-time format from the column setting, based on the display
	 * data type compared case-insensitively. "date-time" is also accepted alongside the enum
	 * values. A null or unrecognised type gives null.
	 */
	private String getDisplayPattern( IVGroupDataSelector dataSelector,
			String columnName ) throws IVExecutionException
	{
		String pattern = null;
		IColumnSettingHandle columnSettings = dataSelector.getColumnSetting( columnName );
		String dataType = dataSelector.getDisplayDataType( columnSettings );
		if ( dataType == null )
		{

		}
		else if ( ResultSetDataType.String.getValue( )
				.equalsIgnoreCase( dataType ) )
		{
			pattern = columnSettings.getStringFormat( );
		}
		else if ( ResultSetDataType.Decimal.getValue( )
				.equalsIgnoreCase( dataType )
				|| ResultSetDataType.Float.getValue( )
						.equalsIgnoreCase( dataType )
				|| ResultSetDataType.Integer.getValue( )
						.equalsIgnoreCase( dataType ) )
		{
			pattern = columnSettings.getNumberFormat( );
		}
		else if ( ResultSetDataType.Datetime.getValue( )
				.equalsIgnoreCase( dataType )
				|| ResultSetDataType.Date.getValue( )
						.equalsIgnoreCase( dataType )
				|| ResultSetDataType.Time.getValue( )
						.equalsIgnoreCase( dataType )
				|| "date-time".equalsIgnoreCase( dataType ) )
		{
			pattern = columnSettings.getDateTimeFormat( );
		}
		return pattern;
	}

	/**
	 * Collects filters from every gadget whose SELECT_EVENT with id "SEMANTIC_filter" this gadget
	 * subscribes to. Only transmitters whose content is a selector contribute. Group selectors add
	 * one in filter for each column setting that has selected values. Other selectors add a single
	 * filter built from their locale neutral values.
	 */
	private Set<FilterCondition> getFilterPrecedingValues( IIVGadget gadget )
			throws IVExecutionException
	{
		Set<FilterCondition> filters = new HashSet<FilterCondition>( );

		String eventId = "SEMANTIC_filter";

		List<IIVGadgetEvent> events = gadget.getSubscriptionEvents( "SELECT_EVENT",
				eventId );

		if ( !events.isEmpty( ) )
		{
			for ( IIVGadgetEvent event : events )
			{
				IIVGadget transmitter = event.getGadget( );

				if ( transmitter.getGadgetContent( ) instanceof IIVSelector )
				{
					IIVSelector selector = (IIVSelector) transmitter.getGadgetContent( );

					if ( selector instanceof IVGroupDataSelector )
					{
						IVGroupDataSelector dataSelector = (IVGroupDataSelector) selector;
						String applyTo = event.getApplyTo( );
						if ( applyTo != null )
						{
							org.json.JSONObject jsObj;
							try
							{
								// ApplyTo is read as a JSON object that maps a column setting key
								// to a target column. For example, {"Country":"Customers/Country"}
								// filters Customers/Country by the selection of the Country
								// setting. If parsing fails, this event is skipped.
								jsObj = new org.json.JSONObject( applyTo );
								Iterator keysItr = jsObj.keys( );
								while ( keysItr.hasNext( ) )
								{
									String key = (String) keysItr.next( );

									String value = (String) jsObj.get( key );
									IColumnSettingHandle columnSettingHandle = dataSelector.getColumnSetting( key );
									applyfilterByColumnSetting( dataSelector,
											columnSettingHandle,
											value,
											filters );
								}
							}
							catch ( org.json.JSONException e )
							{
								continue;
							}
						}
						else
						{
							// Without ApplyTo, each column setting filters its own value column.
							List allSettings = dataSelector.getAllColumnSettings( );
							if ( allSettings != null
									&& allSettings.size( ) > 0 )
							{
								for ( int i = 0; i < allSettings.size( ); i++ )
								{
									IColumnSettingHandle columnSettingHandle = (IColumnSettingHandle) allSettings.get( i );

									applyfilterByColumnSetting( dataSelector,
											columnSettingHandle,
											columnSettingHandle.getValueColumn( ),
											filters );

								}
							}
						}
					}
					else
					{
						String[] neutralValues = selector.getLocaleNeutralValues( );

						if ( neutralValues != null && neutralValues.length > 0 )
						{
							String applyTo = event.getApplyTo( );
							if ( applyTo == null )
							{
								// Without an ApplyTo entry, fall back to the
								// selector's column name
								applyTo = selector.getColumnName( );
							}

							String levelExpression = null;

							if ( selector.isCubeBased( ) )
							{
								levelExpression = JSExpressionUtil.getLevelExpression( applyTo );
							}

							// If the selector has no operator, the default depends on the values.
							// Two or more values give "between" for slider selectors and "in" for
							// others, and a single value gives "eq". For example, {"10","20"} on a
							// slider filters between 10 and 20.
							String operator = selector.getOperator( );
							if ( operator == null )
							{
								if ( neutralValues.length > 1 )
								{
									if ( selector instanceof IVSliderDataSelector )
										operator = "between";
									else
										operator = "in";
								}
								else
								{
									operator = "eq";
								}
							}

							FilterCondition filter = createFilterCondition( neutralValues,
									applyTo,
									levelExpression,
									operator );
							filter.setScriptId( "constant" );
							filters.add( filter );
						}
					}
				}
			}
		}

		return filters;
	}

	/**
	 * Adds an "in" filter for the column setting's locale neutral values, targeted at applyTo. The
	 * filter uses the level expression only for cube selectors. Nothing is added when the setting
	 * has no values.
	 */
	private void applyfilterByColumnSetting( IVGroupDataSelector dataSelector,
			IColumnSettingHandle columnSettingHandle, String applyTo,
			Set<FilterCondition> filters ) throws IVExecutionException
	{
		String[] neutralValues = dataSelector.getLocaleNeutralValues( columnSettingHandle );

		if ( neutralValues != null && neutralValues.length > 0 )
		{
			String levelExpression = null;

			if ( dataSelector.isCubeBased( ) )
			{
				levelExpression = JSExpressionUtil.getLevelExpression( applyTo );
			}

			dataSelector.getOperator( );

			FilterCondition filter = createFilterCondition( neutralValues,
					applyTo,
					levelExpression,
					"in" );
			filter.setScriptId( "constant" );
			filters.add( filter );
		}
	}

	/**
	 * Asks the report service whether this gadget has been generated in the transient document. It
	 * passes the configured waiting time and the request JSON under "BIRTDashboardGadget", and
	 * wraps service errors in IVExecutionException.
	 */
	private boolean getGadgetGenerationStatus( ) throws IVExecutionException
	{
		InputOptions inputOption = null;

		inputOption = context.getReportServiceInputOptions( );
		inputOption.setOption( "GadgetGenerationWaitingTime",
				String.valueOf( context.getGenerationWaitingTime( ) ) );
		inputOption.setOption( "BIRTDashboardGadget", // $NON-NLS-1$
				operation.getData( ).getJson( ) );
		try
		{
			return context.getReportService( )
					.checkGadgetGenerationStatus( context.getTransientDocName( ),
							inputOption );
		}
		catch ( ReportServiceException e )
		{
			throw new IVExecutionException( e );
		}
	}

	/**
	 * Returns a two-element [value, display] array. A null display value falls back to the value,
	 * so ("US", null) gives ["US","US"].
	 */
	private JSON getRowValue( String value, String displayValue )
	{
		JSONArray row = new JSONArray( );
		String nextValue = displayValue;

		if ( nextValue == null )
		{
			nextValue = value;
		}

		JsonUtil.add( row, value );
		JsonUtil.add( row, nextValue );

		return row;
	}

	/**
	 * Removes duplicate rows, judged by equals, while keeping the order in which rows first
	 * appear. The contains check scans the whole list, so the cost grows quadratically with the
	 * row count. When supportNULLValue is true, a leading [null, localized null label] row is
	 * added. makeJsonResultSet passes false.
	 */
	private Collection<JSON> getRowValues( Collection<JSON> rowValues,
			boolean supportNULLValue )
	{
		Collection<JSON> resultRowValues = new ArrayList<JSON>( );

		JSONArray row = new JSONArray( );
		if ( supportNULLValue )
		{
			JsonUtil.add( row, null );

			String nullValue = IVResources.getString( "com.obvivio.iv.resource.Control", //$NON-NLS-1$
					"data.nullValue" ); //$NON-NLS-1$
			JsonUtil.add( row, nullValue );
			resultRowValues.add( row );
		}

		for ( JSON row2d : rowValues )
		{
			if ( !resultRowValues.contains( row2d ) )
			{
				resultRowValues.add( row2d );
			}
		}

		return resultRowValues;
	}

	/**
	 * Adds the column's locale neutral values under "selectedValue". The key is left out when
	 * there are none.
	 */
	private void setSelectedValue( JSONObject json,
			IVGroupDataSelector dataSelector, IColumnSettingHandle columnSetting )
			throws IVExecutionException
	{
		String[] neutralValues = dataSelector.getLocaleNeutralValues( columnSetting );

		if ( neutralValues != null && neutralValues.length > 0 )
		{
			JSONArray selectedValArr = new JSONArray( );
			for ( String v : neutralValues )
			{
				JsonUtil.add( selectedValArr, v );
			}
			json.put( "selectedValue", selectedValArr );
		}
	}

	/**
	 * Objects are filled only for group selectors; other selectors get an empty object. The value
	 * index is the first actual column that equals the separator-adjusted name or the slash-to-dot
	 * name, and it defaults to 0. The display index is found by scanning from the end, so for
	 * columns ["Country","Country"] the value index is 0 and the display index is 1.
	 */
	protected JSONObject makeJsonResultSet( ResultSetData data,
			String columnName, String displayColumnName,
			IColumnSettingHandle columnSetting ) throws JSONException,
			IVExecutionException
	{
		JSONObject json = new JSONObject( );

		if ( ivSelector instanceof IVGroupDataSelector )
		{
			int valueIndex = 0;
			int displayIndex = -1;

			// A null display name becomes "". The equals checks below then work, and "columnNames"
			// reports [column, ""].
			if ( displayColumnName == null )
			{
				displayColumnName = "";
			}
			JSONArray cols = new JSONArray( );
			String[] actualColumNames = (String[]) data.getColumnNames( )
					.getString( );

			String valueColumnName = columnName;
			String displayName = displayColumnName;

			if ( ivSelector.isCubeBased( ) || ivSelector.isDataSetBased( ) )
			{
				valueColumnName = JSExpressionUtil.repaceLastSeparator( columnName );
				displayName = JSExpressionUtil.repaceLastSeparator( displayColumnName );
			}
			for ( int i = 0; i < actualColumNames.length; i++ )
			{
				if ( valueColumnName.equals( actualColumNames[i] )
						|| columnName.replaceAll( "/", "." )
								.equals( actualColumNames[i] ) )
				{
					valueIndex = i;
					break;
				}
			}
			for ( int i = actualColumNames.length - 1; i >= 0; i-- )
			{
				if ( displayName.equals( actualColumNames[i] ) )
				{
					displayIndex = i;
					break;
				}
			}

			if ( displayIndex < 0 )
			{
				displayIndex = valueIndex;
			}

			// "columnNames" reports the names as they were passed in, not the resolved actual
			// names.
			cols.add( columnName );
			cols.add( displayColumnName );

			json.put( "columnNames", cols );

			ResultSetRow[] resultsetRows = data.getRow( );

			JSONArray rows = new JSONArray( );

			if ( fetchMode != FETCH_MODE_MINMAX_DOUBLE
					&& fetchMode != FETCH_MODE_MINMAX_DATE )
			{
				// Get the row values from the data Set
				Collection<JSON> rowValues = new ArrayList<JSON>( );

				for ( ResultSetRow row : resultsetRows )
				{
					String[] row2d = row.getColumnValue( );
					// Rows too short for either index are skipped. A null display becomes the
					// localized null label and an empty one becomes the localized empty label. The
					// value is kept as it is.
					if ( row2d != null && valueIndex < row2d.length
							&& displayIndex < row2d.length )
					{
						String value = row2d[valueIndex];
						String displayValue = row2d[displayIndex];
						if ( displayValue == null )
						{
							displayValue = IVResources.getString( "com.obvivio.iv.resource.Control",
									"data.nullValue" );
						}
						else if ( displayValue.length( ) <= 0 )
						{
							displayValue = IVResources.getString( "com.obvivio.iv.resource.Control",
									"data.emptyValue" );
						}

						JSON nextRowValue = getRowValue( value, displayValue );
						rowValues.add( nextRowValue );
					}
				}

				Collection<JSON> finalRowValues = getRowValues( rowValues, false );
				rows.addAll( finalRowValues );

			}
			else
			{
				// Extract the min and max boundary values.
				JSONArray arr = new JSONArray( );
				String minValue = null;
				String maxValue = null;

				// For cubes, the minimum is the first value of the first row and the maximum is
				// the first value of the last row. For data sets, both are read from the first
				// row's first two columns.
				if ( ivSelector != null && resultsetRows != null
						&& resultsetRows.length > 0 )
				{
					if ( ivSelector.isCubeBased( ) )
					{
						minValue = resultsetRows[0].getColumnValue( )[0];
						maxValue = resultsetRows[resultsetRows.length - 1].getColumnValue( )[0];
					}
					else if ( ivSelector.isDataSetBased( ) )
					{
						minValue = resultsetRows[0].getColumnValue( )[0];
						maxValue = resultsetRows[0].getColumnValue( )[1];
					}
				}

				// Double mode converts the values with parseDouble, so an unparseable value
				// becomes 0.0. Date mode outputs the raw strings. In either case rows holds one
				// array, so rowCount is 1.
				if ( fetchMode == FETCH_MODE_MINMAX_DOUBLE )
				{
					if ( minValue != null )
					{
						JsonUtil.add( arr, Double.valueOf( parseDouble( minValue ) ) );
					}
					if ( maxValue != null )
					{
						JsonUtil.add( arr, Double.valueOf( parseDouble( maxValue ) ) );
					}
				}
				else
				{
					if ( minValue != null )
					{
						JsonUtil.add( arr, minValue );
					}
					if ( maxValue != null )
					{
						JsonUtil.add( arr, maxValue );
					}
				}
				rows.add( arr );
			}

			// In normal mode rowCount is the number of rows left after duplicates are removed.
			json.put( "rowCount", rows.size( ) );
			json.put( "rows", rows );

			if ( ivSelector instanceof IVGroupDataSelector )
			{

				IVGroupDataSelector dataSector = (IVGroupDataSelector) ivSelector;
				this.setSelectedValue( json, dataSector, columnSetting );
			}

		}

		return json;
	}

	/**
	 * Converts the string with DataTypeUtil in the context locale and returns 0 if it throws
	 * CoreException.
	 */
	private double parseDouble( String value )
	{
		double doubleValue = 0;

		try
		{
			doubleValue = DataTypeUtil.toDouble( value, context.getLocale( ) );
		}
		catch ( CoreException e )
		{
			// Ignore.
		}

		return doubleValue;
	}

	@Override
	public void prepareExecution( ) throws IVExecutionException
	{
		// Read the operand there.
		super.prepareExecution( );
		// Operands are read after super.prepareExecution. A missing operand gives null.
		searchFilter = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"searchString" );

		searchColumnIndex = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"searchColumnIndex" );

		fetchColumn = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"fetchColumn" );

		fetchDisplayColumn = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"fetchDisplayColumn" );

		selectedValue = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"selectedValue" );

		selectedColumn = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"selectedColumn" );

		String fetchModeStr = IVParameterAccessor.getSoapOperand( operation.getOprand( ),
				"fetchMode" );
		// The comparison ignores case. "minmax" gives mode 1, "minmaxdate" gives mode 2, and any
		// other value, including null, gives mode 0.
		if ( "minmax".equalsIgnoreCase( fetchModeStr ) )
		{
			fetchMode = FETCH_MODE_MINMAX_DOUBLE;
		}
		else if ( "minmaxdate".equalsIgnoreCase( fetchModeStr ) )
		{
			fetchMode = FETCH_MODE_MINMAX_DATE;
		}
		else
		{
			fetchMode = FETCH_MODE_NORMAL;
		}

		String handleId = operation.getTarget( ).getId( );
		if ( ReportIdType.Selector == operation.getTarget( ).getType( ) )
		{
			try
			{
				// An id such as "42" is parsed directly. A non-numeric id is parsed as an
				// InstanceID and its component id is used. If that parse returns null, designId
				// keeps its earlier value.
				designId = Integer.parseInt( handleId );
			}
			catch ( NumberFormatException e )
			{
				InstanceID instanceID = InstanceID.parse( handleId );
				if ( instanceID != null )
				{
					designId = instanceID.getComponentID( );
				}
			}
		}

		// Fails with error 48, carrying the request JSON, before any design lookup when the gadget
		// is not reported as generated.
		if ( !getGadgetGenerationStatus( ) )
		{
			throw new IVExecutionException( 48,
					new Object[]{ operation.getData( ).getJson( ) } );
		}

		reportDesignHandle = context.getReportDesignHandle( );
		DesignElementHandle element = reportDesignHandle.getElementByID( designId );

		// A gadget item gives ivSelector only when its content is a selector. Otherwise ivSelector
		// keeps its previous value. A data selector handle is wrapped directly in an IVSelector.
		if ( element instanceof IGadgetItemHandle )
		{
			IIVGadget gadget = new IVGadget( reportDesignHandle,
					(IGadgetItemHandle) element );
			IIVElement item = gadget.getGadgetContent( );
			if ( item instanceof IIVSelector )
			{
				ivSelector = (IIVSelector) item;
			}
		}
		else if ( element instanceof IDataSelectorHandle )
		{
			IDataSelectorHandle selectorHandle = (IDataSelectorHandle) element;
			ivSelector = new IVSelector( reportDesignHandle, selectorHandle );
		}
		else
		{
			// TODO: Log error message here
			ivSelector = null;
		}
	}

	/**
	 * Backslashes are escaped before quotes, so the backslashes added for quotes are not doubled.
	 * For example, a"b\c becomes "a\"b\\c". The input must be non-null.
	 */
	private String quoteString( String str )
	{
		StringBuilder b = new StringBuilder( );
		b.append( "\"" );
		str = str.replace( "\\", "\\\\" ).replace( "\"", "\\\"" );
		b.append( str );
		b.append( "\"" );
		return b.toString( );
	}

}
