package com.obvivio.da.helper;

import com.obvivio.birt.report.data.adapter.query.api.IQueryFactory;
import com.obvivio.birt.report.data.adapter.query.api.QueryFactory;
import com.obvivio.birt.report.engine.api.ICubeQueryBuilder;
import com.obvivio.birt.report.engine.api.QueryBuilderFactory;
import com.obvivio.birt.report.model.api.DataMartCubeHandle;
import com.obvivio.birt.report.model.api.DataMartDataSourceHandle;
import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.da.context.IDAContext;
import com.obvivio.da.datatype.DAExtractionData;
import com.obvivio.da.datatype.DAFilter;
import com.obvivio.da.datatype.DAFilterCondition;
import com.obvivio.da.datatype.DAFilterOperatorAndValue;
import com.obvivio.da.datatype.DAMemberValue;
import com.obvivio.da.exception.DAExecutionException;
import com.obvivio.da.model.crosstab.IDACrosstab;
import com.obvivio.da.model.crosstab.helper.DAFilterHelper;
import com.obvivio.da.model.crosstab.impl.DACrosstab;
import com.obvivio.da.model.cube.impl.DACube;
import com.obvivio.da.model.data.IDADataMart;
import com.obvivio.da.model.data.IDADataMartParameter;
import com.obvivio.da.model.data.impl.DADataMart;
import com.obvivio.da.model.impl.DAColumnBinding;
import com.obvivio.da.utility.DAEvalUtil;
import com.obvivio.da.utility.DAExpressionUtil;
import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.schemas.ArrayOfString;
import com.obvivio.schemas.ResultSetData;
import com.obvivio.schemas.ResultSetRow;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.data.IDimLevel;
import org.eclipse.birt.core.exception.BirtException;
import org.eclipse.birt.data.engine.api.IBaseExpression;
import org.eclipse.birt.data.engine.api.IDataQueryDefinition;
import org.eclipse.birt.data.engine.api.IFilterDefinition;
import org.eclipse.birt.data.engine.api.querydefn.Binding;
import org.eclipse.birt.data.engine.api.querydefn.ConditionalExpression;
import org.eclipse.birt.data.engine.api.querydefn.FilterDefinition;
import org.eclipse.birt.data.engine.core.DataException;
import org.eclipse.birt.data.engine.olap.api.query.ICubeQueryDefinition;
import org.eclipse.birt.report.data.adapter.api.DataRequestSession;
import org.eclipse.birt.report.data.adapter.api.DataSessionContext;
import org.eclipse.birt.report.data.adapter.api.IModelAdapter;
import org.eclipse.birt.report.item.crosstab.core.de.CrosstabReportItemHandle;
import org.eclipse.birt.report.item.crosstab.core.de.DimensionViewHandle;
import org.eclipse.birt.report.model.api.DataSourceHandle;
import org.eclipse.birt.report.model.api.Expression;
import org.eclipse.birt.report.model.api.ParamBindingHandle;
import org.eclipse.birt.report.model.api.PropertyHandle;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.service.api.ExportedResultSet;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ImporterTopLevel;

/**
 * Every member is static, so the class works as a utility and keeps no per-call state beyond the
 * static query factory and the caller's context.
 */
public class DADataExtractionHelper
{
	/**
	 * getLevelExpression uses this to split a slash-separated level path such as "Geo/Country"
	 * into its parts.
	 */
	private static final Pattern PATTERN_LEVEL_SEPARATOR = Pattern.compile( "/" ); //$NON-NLS-1$
	
	/**
	 * These OP_ strings are the operation names stored on FilterCondition objects.
	 * convertToEngineOperator produces them from the lowercase crosstab operators, and
	 * ENGINE_OPERATORS_MAP turns them into numeric engine codes.
	 */
	public static final String OP_EQUAL = "=";//$NON-NLS-1$
	public static final String OP_NOT_EQUAL = "<>";//$NON-NLS-1$
	public static final String OP_LESS_THAN = "<";//$NON-NLS-1$
	public static final String OP_LESS_THAN_OR_EQUAL = "<=";//$NON-NLS-1$
	public static final String OP_GREATER_THAN_OR_EQUAL = ">=";//$NON-NLS-1$
	public static final String OP_GREATER_THAN = ">";//$NON-NLS-1$
	public static final String OP_BETWEEN = "BETWEEN";//$NON-NLS-1$
	public static final String OP_NOT_BETWEEN = "NOT BETWEEN";//$NON-NLS-1$
	public static final String OP_TRUE = "TRUE";//$NON-NLS-1$
	public static final String OP_FALSE = "FALSE";//$NON-NLS-1$
	public static final String OP_LIKE = "LIKE";//$NON-NLS-1$
	public static final String OP_NOT_LIKE = "NOT LIKE";//$NON-NLS-1$
	public static final String OP_IN = "IN";//$NON-NLS-1$
	public static final String OP_NOT_IN = "NOT IN";//$NON-NLS-1$
	public static final String OP_IS_NULL = "IS-NULL";//$NON-NLS-1$
	public static final String OP_IS_NOT_NULL = "IS-NOT-NULL";//$NON-NLS-1$
	
	// Maps the engine operator names to the data engine's conditional-expression operator codes
	public static Map<String, Integer> ENGINE_OPERATORS_MAP = new HashMap<String, Integer>( );
	/**
	 * Each OP_ constant gets an entry, so createEngineFilterExpression returns null only for
	 * operation strings outside this set. The IN and NOT IN codes are also compared by value in
	 * createEngineFilterExpression, so the two places must agree.
	 */
	static
	{
		ENGINE_OPERATORS_MAP.put( OP_LIKE, Integer.valueOf( 13 ) );
		ENGINE_OPERATORS_MAP.put( OP_NOT_LIKE, Integer.valueOf( 20 ) );
		ENGINE_OPERATORS_MAP.put( OP_EQUAL, Integer.valueOf( 1 ) );
		ENGINE_OPERATORS_MAP.put( OP_NOT_EQUAL, Integer.valueOf( 2 ) );
		ENGINE_OPERATORS_MAP.put( OP_LESS_THAN_OR_EQUAL, Integer.valueOf( 4 ) );
		ENGINE_OPERATORS_MAP.put( OP_LESS_THAN, Integer.valueOf( 3 ) );
		ENGINE_OPERATORS_MAP.put( OP_GREATER_THAN_OR_EQUAL, Integer.valueOf( 5 ) );
		ENGINE_OPERATORS_MAP.put( OP_GREATER_THAN, Integer.valueOf( 6 ) );
		ENGINE_OPERATORS_MAP.put( OP_BETWEEN, Integer.valueOf( 7 ) );
		ENGINE_OPERATORS_MAP.put( OP_NOT_BETWEEN, Integer.valueOf( 8 ) );
		ENGINE_OPERATORS_MAP.put( OP_IN, Integer.valueOf( 22 ) );
		ENGINE_OPERATORS_MAP.put( OP_NOT_IN, Integer.valueOf( 23 ) );
		ENGINE_OPERATORS_MAP.put( OP_TRUE, Integer.valueOf( 11 ) );
		ENGINE_OPERATORS_MAP.put( OP_FALSE, Integer.valueOf( 12 ) );
		ENGINE_OPERATORS_MAP.put( OP_LIKE, Integer.valueOf( 13 ) );
		ENGINE_OPERATORS_MAP.put( OP_NOT_LIKE, Integer.valueOf( 20 ) );
		ENGINE_OPERATORS_MAP.put( OP_IS_NULL, Integer.valueOf( 9 ) );
		ENGINE_OPERATORS_MAP.put( OP_IS_NOT_NULL, Integer.valueOf( 10 ) );
	}
	
	/**
	 * Specifies the default quote (escape) character to use
	 */
	private static final char DEFAULT_QUOTE_CHARACTER = '\"';
	/**
	 * The comma is both sent to the service as the "DataSep" option and used by extractRows to
	 * split fields, so the two uses must stay the same character.
	 */
	private static final char DEFAULT_SEPARATOR = ',';
	/**
	 * getQueryFactory fills this lazily on first use and then hands the same instance to every
	 * later caller.
	 */
	private static IQueryFactory qFactory = null;
	/**
	 * Only the sorted, display-name overload of extractCubeData passes this as the time zone id,
	 * and it ends up as the "TimeZoneID" option.
	 */
	public static final String GMT_TIME_ZONE = "GMT"; //$NON-NLS-1$
	
	/**
	 * Extracts the column values in a resultset of BIRT cube. The resultset
	 * extracted will only contain distinct values
	 * 
	 * @param context
	 *            context
	 * @param defaultIid
	 *            default reportlet instance id
	 * @param columnNames
	 *            a collection of column names in
	 *            <code>dimension.level.attribute</code> format
	 * @return a list of string array that contains all distinct values for a
	 *         column
	 * @throws DAExecutionException
	 */
	public static List<String[]> extractResultSet(
			IDAContext context,String defaultIid, Collection<String> columnNames, String startLevel )
			throws DAExecutionException
	{
		// Passes empty filter and sort sets and turns locale-neutral formatting off, so no column
		// formatter reaches the service.
		List<String> rowData = extractResultSetData(
				context, defaultIid, columnNames, Collections.EMPTY_SET,
				Collections.EMPTY_SET, startLevel, false, null);
		return extractRows( rowData );
	}
	
	/**
	 * Extracts the column values in a resultset of BIRT cube. The resultset
	 * extracted will only contain distinct values
	 * 
	 * @param context
	 *            context
	 * @param defaultIid
	 *            default reportlet instance id
	 * @param columnNames
	 *            a collection of column names in
	 *            <code>dimension.level.attribute</code> format
	 * @param filters
	 *            filter conditions
	 * @param sorts
	 *            sort conditions
	 * @return a list of string array that contains all distinct values for a
	 *         column
	 * @throws DAExecutionException
	 */
	public static List<String[]> extractResultSet(
			IDAContext context, String defaultIid, Collection<String> columnNames,
			Set<FilterCondition> filters, Set<SortCriteria> sorts, String startLevel,  Map<Object, String> columnFormatter )
			throws DAExecutionException
	{
		// Locale-neutral output is requested only when a non-empty formatter map is given; an
		// empty map behaves the same as null.
		List<String> rowData = extractResultSetData(
				context, defaultIid, columnNames, filters,
				sorts, startLevel, columnFormatter != null && columnFormatter.size() > 0, columnFormatter );
		return extractRows( rowData );
	}

	/**
	 * Paging variant: the full distinct result is fetched and parsed on every call, and only the
	 * requested window is converted into rows.
	 */
	public static DAExtractionData extractResultSet(
			IDAContext context, String defaultIid, Collection<String> columnNames,
			Set<FilterCondition> filters, Set<SortCriteria> sorts,int offSet, int fetchSize, String startLevel, boolean isLocaleNeutral, Map<Object, String> columnFormatter )
			throws DAExecutionException
	{		
		List<String> rowData = extractResultSetData(
				context, defaultIid, columnNames, filters,
				sorts, startLevel, isLocaleNeutral, columnFormatter );
		boolean hasMoreItems = false;
		int rowCount = rowData.size();
		int endId = offSet + fetchSize - 1;
		if ( endId >= ( rowCount - 1 ))
		{
			hasMoreItems = false;
			endId = rowCount - 1;
		}
		else
		{
			hasMoreItems = true;
		}
		
		DAExtractionData extractionData = new DAExtractionData();
		extractionData.setHasMore( hasMoreItems );
		// subList starts at offSet, so offSet must lie between 0 and rowCount. When offSet equals
		// rowCount, the result is an empty window with hasMore false.
		List<String[] >rows = extractRows( rowData.subList( offSet, endId + 1 ) ); 

		extractionData.setValues(rows );
		return extractionData;
	}
	
	/**
	 * Shared core of the extractResultSet overloads. It first asks the service for the cube result
	 * sets of the reportlet, then extracts the requested columns of the first one as CSV, and
	 * returns the distinct non-empty lines still unparsed.
	 */
	private static List<String> extractResultSetData(
			IDAContext context, String defaultIid, Collection<String> columnNames,
			Set<FilterCondition> filters, Set<SortCriteria> sorts, String startLevel, boolean isLocaleNeutral, Map<Object, String> columnFormatter )
			throws DAExecutionException
	{
		// The bookmark and the optional starting level set here are in place before the metadata
		// lookup, so they decide which cube result sets come back.
		InputOptions io = context.getReportServiceInputOptions( );
		io.setOption( "bookmark", context.getReportletBookmark( ) ); //$NON-NLS-1$
		io.setOption( "isFromDataObject", "false" );//$NON-NLS-1$ //$NON-NLS-2$
		if( startLevel != null )
		{
			// The starting level is sent in dotted form, so "Geo/Country" becomes "Geo.Country".
			io.setOption( "BIRTCubeMirrorStartingLevel", DADataExtractionHelper.extractLevelName( startLevel ) ); //$NON-NLS-1$
		}

		// The reportlet's own instance id takes precedence, and defaultIid is used only when the
		// context has none.
		String iid = context.getReportletIid( );
		if ( iid == null )
			iid = defaultIid;
		// Null filter or sort sets are replaced by empty sets, so the service always receives
		// non-null collections.
		if ( filters == null )
			filters = Collections.EMPTY_SET;
		if ( sorts == null )
			sorts = Collections.EMPTY_SET;

		List<ExportedResultSet> exportedRsList = null;
		String docName = context.getReportDocumentName( );
		try {
			exportedRsList = context.getReportService( ).getCubeResultSetsMetadata( docName, iid, io);
		} catch (ReportServiceException e) {
			throw new DAExecutionException(e);
		}
		if ( exportedRsList != null && exportedRsList.size( ) > 0 )
		{
			// Only the first exported result set is used, and any others are ignored.
			ExportedResultSet exportedRS = exportedRsList.get(0);

			io.setOption( "DataSep", DEFAULT_SEPARATOR ); //$NON-NLS-1$
			io.setOption( "dataExtractionEncoding", //$NON-NLS-1$
					"UTF-8" );//$NON-NLS-1$
			io.setOption( "exportDataType", Boolean.FALSE ); //$NON-NLS-1$
			io.setOption( "dataExtractionDistinctValuesOnly", Boolean.TRUE ); //$NON-NLS-1$
			io.setOption( "dataExtractionDateTimeFormat", //$NON-NLS-1$
					"a" ); //$NON-NLS-1$
			// Once an instance id is known, the bookmark is cleared so that the extraction
			// addresses the instance and not the bookmark used for the lookup.
			if ( iid != null )
			{
				io.setOption( "instanceId", iid ); //$NON-NLS-1$
				io.setOption( "bookmark", null ); //$NON-NLS-1$
			}
			io.setOption( "dataExtractionColumnHeaderFormat", Boolean.FALSE ); //$NON-NLS-1$
			// When output is not locale-neutral, any column formatter is left out entirely.
			if( isLocaleNeutral )
			{
			    io.setOption( "dataExtractionLocaleNeutralFormat", Boolean.TRUE ); //$NON-NLS-1$
			    if( columnFormatter != null )
			    {
			    	io.setOption( "dataExtractionColumnFormatter", columnFormatter ); //$NON-NLS-1$
			    }
			}
			else
			{
				io.setOption( "dataExtractionLocaleNeutralFormat", Boolean.FALSE ); //$NON-NLS-1$
			}
		    // The whole extract is buffered in memory before it is decoded.
		    ByteArrayOutputStream outputStream = new ByteArrayOutputStream( );
		    String resultSetData = null;

			try {
				context.getReportService( )
						.extractCubeResultSet( docName,
								exportedRS.getQueryName( ),
								columnNames,
								filters,
								sorts,
								io,
								outputStream );

			} catch (ReportServiceException e) {
				throw new DAExecutionException(e);
			}
			
		    try
			{
				resultSetData = outputStream.toString( "UTF-8"); //$NON-NLS-1$
			}
			catch ( UnsupportedEncodingException e )
			{
				throw new DAExecutionException(e);
			}
			
			if ( resultSetData != null )
			{
				// Lines are split on "\n" and deduplicated before CSV parsing, so empty lines
				// disappear and two identical lines count as one row.
				return distinctValues( resultSetData.split( "\n" ) );
			}
		}

		// Also reached when the metadata call returns null or an empty list, so callers get an
		// empty list and never null.
		return Collections.emptyList( );
	}

	/**
	 * Any direction other than a case-insensitive "desc", null included, becomes "asc".
	 */
	public static SortCriteria createSortCriteria(String columnName, String direction)
	{
		SortCriteria sortCriteria = new SortCriteria();
		sortCriteria.setColumnName(columnName);
		String order;
		if ("desc".equalsIgnoreCase(direction))  //$NON-NLS-1$
		{
			order = "desc"; //$NON-NLS-1$
		}
		else
		{
			order = "asc";  //$NON-NLS-1$
		}
		sortCriteria.setSortDirection(order);
		return sortCriteria;
	}
	
	/**
	 * Minimal CSV parser for the lines produced by the extraction. It honours double-quoted
	 * fields, doubled quotes inside quotes and the comma separator, and returns one String array
	 * per line.
	 */
	private static List<String[]> extractRows( List<String> lines )
	{

		List<String[]> allElements = new ArrayList<String[]>( );

		// for each 'CSV' line
		for ( String line : lines )
		{
			// Parsing stops at the first null entry; the lists passed from this class come from
			// String.split and contain none.
			if ( line == null )
			{
				break;
			}

			List<String> oneLineValue = new ArrayList<String>( );
			StringBuffer sb = null;
			// inQuotes tracks whether the scan is inside a quoted field; a comma seen while it is
			// true is kept as part of the value.
			boolean inQuotes = false;
			do
			{
				if ( inQuotes )
				{
					if ( sb == null )
					{
						sb = new StringBuffer( );
					}
					// continuing a quoted section, reappend newline
					sb.append( "\n" ); //$NON-NLS-1$
					if ( line == null )
					{
						break;
					}
				}
				for ( int i = 0; i < line.length( ); i++ )
				{
					char c = line.charAt( i );
					// Inside quotes, a doubled quote yields one literal quote, so "a""b" parses to
					// a"b.
					if ( c == DEFAULT_QUOTE_CHARACTER )
					{
						// this gets complex... the quote may end a quoted
						// block, or escape another quote.
						// do a 1-char lookahead:
						if ( inQuotes // we are in quotes, therefore there can
								// be escaped quotes in here.
								&& line.length( ) > ( i + 1 ) // there is
																// indeed another
																// character to
																// check.
								&& line.charAt( i + 1 ) == DEFAULT_QUOTE_CHARACTER )
						{
							// ..and that char. is a quote also.
							if ( sb == null )
							{
								sb = new StringBuffer( );
							}
							// have 2 double quote in a line, convert to one
							// double quote in result
							sb.append( line.charAt( i + 1 ) );
							// skip processing the second DEFAULT_QUOTE_CHARACTER
							i++;
						}
						else
						{
							// toggle state-these are the end or start quotes.
							// Do not include them on the output though:
							inQuotes = !inQuotes;
							if ( sb == null )
							{
								sb = new StringBuffer( );
							}
							// semi-lame special case eliminating quotes at
							// start/end fields, when surrounded by separator:
							//   ,",field,"                        -> ,field,
							//   ,"",                              -> ,,
							//   "ab,cd",ef                        -> ab,cd,ef
							//   "ab,cd",ef,\r\n        -> ab,cd,ef,<EOL>
							if ( (i > 2)
									&& (line.charAt( i - 1 ) != DEFAULT_SEPARATOR)
									&& (line.length( ) > (i + 1)))
							{
								if ( line.charAt( i + 1 ) != DEFAULT_SEPARATOR )
								{
									// include the quote
									sb.append( c );
								}
							}
						}
					}
					else if ( c == DEFAULT_SEPARATOR && !inQuotes )
					{						
						// A separator outside quotes closes the current field. A field with no
						// characters is stored as null, not as "", so a,,b gives "a", null and
						// "b".
						oneLineValue.add( sb == null ? null
								: sb.toString( ) );
						sb = null;
					}
					else
					{
						// none of many possibilities, just include it
						if ( sb == null )
						{
							sb = new StringBuffer( );
						}
						sb.append( c );
					}
				}
			}
			while ( inQuotes );
								
			// A line that is exactly two quotes becomes a single empty-string value; otherwise the
			// pending buffer becomes the last field, which is null when the line ends with a
			// separator.
			if ( line.equals( "\"\"" ) )
			{
				//if the result equals \"\", just return empty string
				oneLineValue.add( "" );
			}
			else
			{
				oneLineValue.add( sb == null ? null
						: sb.toString( ) );
			}
			sb = null;
			// Rows may have different lengths, because each row gets as many values as its own
			// line has fields.
			allElements.add( oneLineValue.toArray( new String[0] ) );
		}
		return allElements;
	}	

	/**
	 * Sub-function used by the <code>extractResultSet</code>
	 * 
	 * @param af
	 *            A string array that contains cube dimension level data
	 * @return a list of distinct string values
	 */
	private static List<String> distinctValues(String[] af )
	{
		// Keeps the first occurrence of each value in input order and drops null and "" entries,
		// so a trailing newline in the payload adds nothing.
		List<String> arraylist = null;
		arraylist = new ArrayList<String>( );
		for ( int i = 0; i < af.length; i++ )
		{
			String s = af[i];
			if ( s != null && !s.equals( "" ) && !arraylist.contains( s ) )
			{
				arraylist.add( s );
			}
		}

		return arraylist;
	}

	/**
	 * Check if the number of the elements is more than the Threshold
	 * 
	 * @param result
	 * @param threshold
	 * @return true if the result has more elements than the threshold
	 * @throws DAExecutionException
	 */
	public static boolean reachDimensionSizeThreshold(List<String[]>result, int threshold ) throws DAExecutionException
	{
		// The test is strictly greater than, so 100 rows against a threshold of 100 gives false
		// and 101 gives true; a null list always gives false.
		if (result != null && result.size() > threshold)
		{
			return true;
		}
		return false;
	}

	/**
	 * Replaces the slash character ('/') in <code>levelName</code> with a
	 * dot ('.'). If <code>levelName</code> is null, this method will return
	 * null.
	 * 
	 * @param levelName
	 * @return the level name with dots as separators
	 */
	public static String extractLevelName( String levelName )
	{
		if ( levelName != null )
			return levelName.replace( '/', '.' );
		return levelName;
	}
	
	/**
	 * A null input gives an empty list. Otherwise every name is converted from slash to dot form
	 * and input order and duplicates are kept.
	 */
	private static Collection<String> getColumnNames( Collection<String> columnNames )
	{
		if ( columnNames == null )
		{
			return Collections.EMPTY_LIST; 
		}
		
		Collection<String> newColumnNames = new ArrayList<String>();
		Iterator<String> iter = columnNames.iterator();
		while(iter.hasNext())
		{
			newColumnNames.add(extractLevelName( iter.next()));
		}
		return newColumnNames;
	}
	
	/**
	 * Builds "dimension.level" names from crosstab dimension views; the LinkedHashSet keeps
	 * first-seen order and drops repeats.
	 */
	private static Collection<String> getColumnNames( List<DimensionViewHandle> dimViews )
	{
		Collection<String> columnNames = new LinkedHashSet<String>();
		
		if ( dimViews == null )
			return columnNames;
		
		Iterator<DimensionViewHandle> iter = dimViews.iterator( );
		
		while ( iter.hasNext( ) )
		{
			DimensionViewHandle handle = iter.next( );
			
			String dimName = handle.getCubeDimensionName( );
			// Levels for which DAExpressionUtil.getLevelName returns null are skipped, and the
			// rest of the dimension's levels are still processed.
			for ( int i = 0, cnt = handle.getLevelCount( ); i < cnt; i++ )
			{
				String levelName = DAExpressionUtil.getLevelName( handle.getLevel( i )
						.getCubeLevelName( ) );
				
				if ( levelName != null )
				{
					columnNames.add( dimName + "." + levelName );
				}
			}			
		}

		return columnNames;		
	}
	
	/**
	 * dimNameList and levelNamesList are matched by position: dimension i takes the names in
	 * levelNamesList[i]. For example, dims [Geo, Time] with levels [[Country, City]] yield
	 * Geo.Country and Geo.City, and Time adds nothing because it has no level list.
	 */
	public static Collection<String> getColumnNames( IDAContext context,CubeHandle baseCube, List<String> dimNameList, List<List<String>> levelNamesList, boolean needDisplayNames ) throws DAExecutionException
	{
		Collection<String> columnNames = new LinkedHashSet<String>();
	
		if ( baseCube == null || dimNameList == null || levelNamesList == null )
			return columnNames;

		int iLevel = 0;
		String dimName;
		List<String> levelNames;

		// The DACube wrapper is only consulted when display names are requested; a null context
		// gives it a null design handle.
		DACube daCube = new DACube( context != null ? context.getReportDesignHandle() : null, baseCube );

		for ( Iterator<String> iter = dimNameList.iterator( ); iter.hasNext( ); )
		{
			dimName = iter.next( );

			// Dimensions beyond the end of levelNamesList are skipped, but iLevel still advances
			// so that later positions stay aligned.
			if ( levelNamesList.size( ) > iLevel )
			{
		
				levelNames = levelNamesList.get( iLevel );

				for ( Iterator<String> iter2 = levelNames.iterator( ); iter2.hasNext( ); )
				{
					String levelName = iter2.next( );

					String columnName = dimName + "." + levelName;//$NON-NLS-1$

					// When a level has its "displayColumnName" property set, the column refers to
					// the display value instead, for example Geo.Country.DisplayName.
					if ( needDisplayNames )
					{
						LevelHandle levelHandle = daCube.findLevel( dimName,
								levelName );

						if ( levelHandle != null )
						{
							PropertyHandle ph = levelHandle.getPropertyHandle( "displayColumnName" ); //$NON-NLS-1$

							if ( ph != null && ph.isSet( ) )
							{
								columnName = columnName + ".DisplayName";//$NON-NLS-1$
							}
						}
					}

					columnNames.add( columnName );
				}
			}

			iLevel++;
		}
		return columnNames;
	}
	
	/**
	 * Builds a cube query that selects the given columns, applies the crosstab's filters for the
	 * given axis, and carries the crosstab's measure bindings.
	 */
	private static IDataQueryDefinition createQueryDefinitionForCubeExtract(
			IDAContext context,
			IDACrosstab crosstab, int axisType, Collection<String> columnNames ) throws DAExecutionException
	{
		ICubeQueryDefinition cubeQuery = null;
		try
		{
			// The builder works on the crosstab's cube handle, so the column names must be valid
			// for that cube.
			ICubeQueryBuilder builder = QueryBuilderFactory.getInstance( )
					.createCubeQueryBuilder( crosstab.getCube( )
							.getCubeHandle( ) );
			
			builder.setSelectColumns( columnNames.toArray( new String[]{} ));
			
			addFilters( builder, getFiltersForCubeExtract( context, crosstab.getCrosstabHandle( ), axisType ) );
			
			cubeQuery = builder.build( );
			
			// Bindings are added after build, because addBindings works on the finished
			// ICubeQueryDefinition and not on the builder.
			addBindings( cubeQuery, context, crosstab );
		}
		catch ( BirtException e )
		{
			throw new DAExecutionException( e );
		}
		
		return cubeQuery;
	}
	
	/**
	 * Adds one data-engine binding to cubeQuery for each crosstab column binding whose cube
	 * expression is a single measure reference. Each such binding gets an aggregate-on list, an
	 * aggregate function, an adapted expression and a data type.
	 */
	private static void addBindings( ICubeQueryDefinition cubeQuery, IDAContext context,
			IDACrosstab crosstab )
			throws DAExecutionException
	{
		Map<String, DAColumnBinding> bindings;
		Map cachedMap = context.getCachedMap( );
		DataRequestSession session = null;
		bindings = null;

		// The binding map is cached in the context under "columnBindings" and shared with
		// parseExpression, so it is read from the crosstab only on the first call for that
		// context.
		if ( cachedMap.containsKey( "columnBindings" ) ) //$NON-NLS-1$
		{
			bindings = (Map<String, DAColumnBinding>) cachedMap.get( "columnBindings" ); //$NON-NLS-1$
		}
		else
		{
			bindings = crosstab.getAvailableBindingMap( );
			cachedMap.put( "columnBindings", bindings ); //$NON-NLS-1$
		}
		
		IModelAdapter modelAdapter = null;
		try
		{

		// A temporary data session in direct-presentation mode supplies the model adapter that
		// turns report expressions into engine expressions; the outer finally shuts it down.
		try
		{
			DataSessionContext sessionContext = new DataSessionContext( DataSessionContext.MODE_DIRECT_PRESENTATION,
					crosstab.getCrosstabHandle(  ).getModuleHandle(  ) );
			session = DataRequestSession.newSession( sessionContext );
			modelAdapter = session.getModelAdaptor( );
		}
		catch ( BirtException ex )
		{
			throw new DAExecutionException( ex );
		}
		for ( DAColumnBinding daCb : bindings.values( ) )
		{
			String jsExpr = daCb.getJsExpression( IBirtExpressionParser.BindingType.CUBE );
			// Empty expressions and plain dimension references with two or three bracketed names
			// are skipped, and of the rest only a single measure["name"] reference produces a
			// binding.
			if ( jsExpr != null
					&& jsExpr.trim( ).length( ) > 0
					&& !jsExpr.matches( "dimension(\\[\"[^\"]+\"\\]){2,3}" ) ) //$NON-NLS-1$ //$NON-NLS-2$
			{
				// Only measure bindings are added to the query
				if ( jsExpr.matches( "measure\\[\"[^\"]+\"\\]" ) ) //$NON-NLS-1$
				{
					Binding binding = new Binding( daCb.getName( ) );
					try
					{
						// An explicit aggregate-on list is copied as is. Without one, the measure
						// is aggregated on the innermost level of axis 0 and of axis 1, each added
						// only when it is not null.
						List<String> aggregateOn = daCb.getAggregateOnList( );
						if ( aggregateOn != null && aggregateOn.size( ) > 0 )
						{
							for ( String aggregate : aggregateOn )
							{
								binding.addAggregateOn( aggregate );
							}
						}
						else
						{
							// Add the lowest level
							String resLevel = crosstab.getInnerMostLevelName( 0 );
							if ( resLevel != null )
							{
								binding.addAggregateOn( resLevel );
							}
							resLevel = crosstab.getInnerMostLevelName( 1 );
							if ( resLevel != null )
							{
								binding.addAggregateOn( resLevel );
							}
						}
						String aggFunc = daCb.getAggregateFunction( );

						// A missing or blank aggregate function defaults to SUM.
						if ( aggFunc == null || aggFunc.trim( ).length( ) <= 0 )
						{
							aggFunc = "SUM"; //$NON-NLS-1$
						}
						binding.setAggrFunction( aggFunc );
						
						// The expression is adapted as JavaScript through the session's model
						// adapter, so the query receives an engine expression and not the raw
						// string.
						IBaseExpression adaptedExpr = modelAdapter.adaptExpression( new Expression( daCb.getJsExpression( IBirtExpressionParser.BindingType.CUBE ), "javascript" ) ); //$NON-NLS-1$
						
						binding.setExpression( adaptedExpr );
						binding.setDataType( daCb.getDataTypeCode( crosstab.getCube( ) ) );
						cubeQuery.addBinding( binding );
					}
					catch ( DataException e )
					{
						throw new DAExecutionException( e );
					}
				}
			}
		}
		}
		finally
		{
			// The session is shut down even when adapting an expression fails, so each call
			// releases the session it opened.
			if ( session != null )
			{
				session.shutdown( );
			}
		}
	}
	
	/**
	 * Every FilterCondition becomes one FilterDefinition, in the set's iteration order. An
	 * operation that createEngineFilterExpression does not recognise yields a definition wrapping
	 * null, because nothing here removes such entries.
	 */
	private static void addFilters( ICubeQueryBuilder builder,
			Set<FilterCondition> filters )
	{
		List<IFilterDefinition> engineFilters = new ArrayList<IFilterDefinition>( filters.size( ) );
		for ( FilterCondition fc : filters )
		{
			engineFilters.add( new FilterDefinition( createEngineFilterExpression( fc ) ) );
		}
		builder.setFilters( engineFilters.toArray( new IFilterDefinition[0] )  );
	}
	
	/**
	 * Creates a data engine conditional expression from a filter condition.
	 * Returns null if the operator is not supported.
	 */
	public static IBaseExpression createEngineFilterExpression( FilterCondition fc )
	{
		// Returns null when the operation string is absent from ENGINE_OPERATORS_MAP, a null
		// operation included.
		Integer engineOp = ENGINE_OPERATORS_MAP.get( fc.getOperation( ) );
		if ( engineOp == null )
			return null;

		String expr = fc.getExpression( );
		// When no explicit expression is set, the column name is wrapped as a JavaScript data
		// expression, so a column "Geo.Country" becomes a row-data reference to that name.
		if ( expr == null )
			expr = ExpressionUtil.createJSDataExpression( fc.getColumnName( ) );

		// IN / NOT IN take a list of values
		if ( engineOp.intValue( ) == 22 
				|| engineOp.intValue( ) == 23 )
		{
			// IN and NOT IN read their values only from operand3, which must be non-null for these
			// operators; operand1 and operand2 are ignored.
			String[] operands = fc.getOperand3( );
			List<String> values = new ArrayList<String>( );
			for ( int j = 0; j < operands.length; j++ )
			{
				values.add( operands[j] );
			}
			return new ConditionalExpression( expr, engineOp.intValue( ), values );
		}
		else
		{
			// Operands are trimmed before use. Operators that take one or no operand receive null
			// for the missing ones, and BETWEEN uses both.
			String operand1 = fc.getOperand1( );
			if ( operand1 != null )
				operand1 = operand1.trim( );
			String operand2 = fc.getOperand2( );
			if ( operand2 != null )
				operand2 = operand2.trim( );
			return new ConditionalExpression( expr, engineOp.intValue( ), operand1, operand2 );
		}
	}
	
	/**
	 * Collects the crosstab's filters of the "DataSet" kind as FilterConditions that carry a
	 * column name. Filters that cannot be converted are dropped silently, and the resulting
	 * HashSet has no particular order.
	 */
	public static Set<FilterCondition> getSlicerFilters( IDACrosstab crosstab )
	{
		Set<FilterCondition> result = new HashSet<FilterCondition>( );
		 List<DAFilterCondition> filterConditions = DAFilterHelper.getCrosstabFilters( crosstab.getCrosstabHandle( ), "DataSet" ); //$NON-NLS-1$
		if ( filterConditions != null )
		{
			boolean isLinkedDataModel = crosstab.isLinkedDataModel( );
			for ( DAFilterCondition fc : filterConditions )
			{
				FilterCondition engineFilter = createFilterCondition( fc, isLinkedDataModel );
				if ( engineFilter != null )
				{
					result.add( engineFilter );
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Converts one crosstab filter condition and attaches the column name it refers to. It returns
	 * null when the conversion fails or when the filter's expression does not resolve to a column
	 * name.
	 */
	private static FilterCondition createFilterCondition( DAFilterCondition fc,
			boolean isLinkedDataModel )
	{
		if ( fc == null )
		{
			return null;
		}

		DAFilterOperatorAndValue opVel = fc.getOperatorAndValue( );
		String operator = opVel != null ? opVel.getOperator( ) : null;
		FilterCondition engineFilter = convertToFilterCondition( fc );
		if ( engineFilter != null )
		{
			// Boolean is-true and is-false filters are returned without a column name, taking
			// whatever expression convertToFilterCondition put on them.
			if ( "is-true".equalsIgnoreCase( operator ) //$NON-NLS-1$
					|| "is-false".equalsIgnoreCase( operator ) ) //$NON-NLS-1$
			{
				return engineFilter;
			}
			// The filter's expression is used only to work out the target column, for example
			// dimension["Geo"]["Country"] becomes "Geo.Country".
			if ( fc.getExpression( ) != null )
			{
				String expr = convertToFilterColumnName( fc.getExpression( )
						.getStringExpression( ), fc.getExpression( ).getType( ), isLinkedDataModel );
				if ( expr != null && expr.trim( )
						.length( ) > 0 )
				{
					engineFilter.setColumnName( expr );
					return engineFilter;
				}
			}
		}

		return null;
	}
	
	/**
	 * Merges two sources of filters: the crosstab's own filter conditions, resolved to column
	 * names, and the filters that DACrosstab reports for cube extraction relative to baseAxis,
	 * resolved to level or measure expressions.
	 */
	private static Set<FilterCondition> getFiltersForCubeExtract( IDAContext context, CrosstabReportItemHandle crosstab, int baseAxis ) throws DAExecutionException
	{
		Set<FilterCondition> result = new HashSet<FilterCondition>( );

		// A fresh DACrosstab wrapper is built from the design handle so that its linked-data-model
		// flag and its axis-specific filters can be read.
		DACrosstab daCrosstab = new DACrosstab( context.getReportDesignHandle(),
				crosstab );

		List<DAFilterCondition> filterConditions = DAFilterHelper.getCrosstabFilters( crosstab );
		if ( filterConditions != null )
		{
			boolean isLinkedDataModel = daCrosstab.isLinkedDataModel( );
			for ( DAFilterCondition fc : filterConditions )
			{
				FilterCondition engineFilter = createFilterCondition( fc, isLinkedDataModel );
				if ( engineFilter != null )
				{
					result.add( engineFilter );
				}
			}
		}
		
		// add the crosstab filters for cube extraction relative to the base axis
		List<DAFilter> filters = daCrosstab.getCrosstabFiltersForCubeExtract( baseAxis );

		// For these filters the expression is built from the filter's level or measure, not from
		// its own expression.
		for ( DAFilter daFilter : filters )
		{
			FilterCondition engineFilter = convertToFilterCondition( daFilter.getCondition( ) );
			if ( engineFilter != null )
			{
				String expression = null;
				String levelName = daFilter.getLevelName( );
				String measureName = daFilter.getMeasureName( );
				// A level takes precedence over a measure. The level path uses dots, so
				// "Geo/Country" becomes a data expression on "Geo.Country".
				if ( levelName != null && levelName.trim( ).length( ) > 0 )
				{
					expression = ExpressionUtil.createJSDataExpression( levelName.replace( "/", "." ) ); //$NON-NLS-1$ //$NON-NLS-2$
				}
				else if ( measureName != null && measureName.trim( ).length( ) > 0 )
				{
					expression = ExpressionUtil.createJSMeasureExpression( measureName );
				}
				// Filters with neither a level nor a measure name are dropped.
				if ( expression != null )
				{
					engineFilter.setExpression( expression );
					result.add( engineFilter );
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Builds an equality filter for the member and then recurses into its first child only, so a
	 * chain Year=2020 with the child Quarter=Q1 yields two filters in the same result set. Further
	 * children at any depth are ignored.
	 */
	private static Set<FilterCondition> createFiltersFromMember( DAMemberValue memberValue, Set<FilterCondition> result )
	{
		if ( result == null )
		{
			result = new HashSet<FilterCondition>( );
		}

		// A member whose level has no full name contributes nothing, and its children are not
		// visited either.
		String levelId = memberValue.getLevel( ).getFullName( );
		if ( levelId == null )
		{
			return result;
		}

		String expr = ExpressionUtil.createJSDataExpression( levelId.replace( "/", "." ) ); //$NON-NLS-1$ //$NON-NLS-2$
		String vel = memberValue.getValue( );

		FilterCondition fc = new FilterCondition( );
		fc.setExpression( expr );
		fc.setOperation( OP_EQUAL );
		fc.setOperand1( vel );
		result.add( fc );

		if ( memberValue.getMembers( ) != null && memberValue.getMembers( ).size( ) > 0 )
		{
			createFiltersFromMember( memberValue.getMembers( )
					.get( 0 ), result );
		}
		
		return result;
	}
	
	/**
	 * Reduces a dimension or data-set-row reference to a dotted column path. It returns null for
	 * any other expression shape, including compound expressions that only contain such a
	 * reference.
	 */
	private static String convertToFilterColumnName( String expr, String type,
			boolean isLinkedDataModel )
	{
		if ( expr == null )
		{
			return null;
		}

		// BRE expressions are translated to JavaScript first, using the linked-data-model flag, so
		// that the pattern tests below can apply.
		if ( "bre".equalsIgnoreCase( type ) ) //$NON-NLS-1$
		{
			expr = DAExpressionUtil.convertBrdToJS( expr, isLinkedDataModel );
		}

		// Matches only a whole expression of two or three bracketed names after "dimension", for
		// example dimension["Geo"]["Country"]["Name"].
		if ( expr.matches( "dimension(\\[\"[^\"]+\"\\]){2,3}" ) ) //$NON-NLS-1$
		{
			// dimension expression
			Set<?> drls = null;
			try
			{
				// An unresolvable reference leaves drls null, and the method then falls through to
				// return null.
				drls = ExpressionUtil.getReferencedDimLevel( expr );
			}
			catch ( Exception e )
			{
				// If the expression refers to an invalid dimension/level,
				// parsing the expression may throw exceptions; they are ignored.
			}
			if ( drls != null && drls.size( ) > 0 )
			{
				// Only the first referenced dimension level is used. A result without a level name
				// returns null rather than the bare dimension name.
				IDimLevel drl = (IDimLevel) drls.iterator( ).next( );
				String tempExpr = "";//$NON-NLS-1$
				if ( drl.getDimensionName( ) != null )
				{
					tempExpr += drl.getDimensionName( );
					if ( drl.getLevelName( ) != null )
					{
						tempExpr += "." + drl.getLevelName( );//$NON-NLS-1$
						if ( drl.getAttrName( ) != null )
						{
							tempExpr += "." + drl.getAttrName( );//$NON-NLS-1$
						}
						return tempExpr;
					}
				}
			}
		}
		else if ( expr.matches( "dataSetRow(\\[\"[^\"]+\"\\]){1,2}" ) ) //$NON-NLS-1$
		{
			// Group 1 is the first bracketed name and group 3 the optional second one.
			Pattern p = Pattern.compile( "dataSetRow\\[\"([^\"]+)\"\\](\\[\"([^\"]+)\"\\])?" ); //$NON-NLS-1$
			Matcher m = p.matcher( expr );

			if ( m.find( ) )
			{
				String structName = m.group( 1 );
				String attributeName = structName;

				// With one name the structure doubles as the attribute: dataSetRow["Customer"]
				// gives "Customer.Customer", while dataSetRow["Customer"]["City"] gives
				// "Customer.City".
				if ( m.group( 2 ) != null )
				{
					attributeName = m.group( 3 );
				}
				return structName + "." + attributeName; //$NON-NLS-1$
			}
		}
		return null;
	}
	
	/**
	 * Rewrites the data["binding"] references in a non-BRE expression so that they name cube
	 * columns. It returns null when any reference cannot be used at the lowest level; BRE
	 * expressions are returned unchanged.
	 */
	private static String parseExpression( IDAContext context,
			IDACrosstab crosstab, Expression expression )
			throws DAExecutionException
	{
		String result = null;
		Map<String, DAColumnBinding> bindings;
		Map cachedMap = context.getCachedMap( );
		bindings = null;

		// This is the same "columnBindings" cache that addBindings uses, so whichever method runs
		// first fills it for the context.
		if ( cachedMap.containsKey( "columnBindings" ) ) //$NON-NLS-1$
		{
			bindings = (Map<String, DAColumnBinding>) cachedMap.get( "columnBindings" ); //$NON-NLS-1$
		}
		else
		{
			bindings = crosstab.getAvailableBindingMap( );
			cachedMap.put( "columnBindings", bindings ); //$NON-NLS-1$
		}

		boolean valid = true;


		String expr = expression.getStringExpression( );
		if ( !"bre".equalsIgnoreCase( expression.getType( ) ) ) //$NON-NLS-1$
		{
			String tempExpr = expr;

			// See if the expression fuzzy matches data[""]
			Pattern p = Pattern.compile( "data\\[\"([^\"]+)\"\\]", Pattern.CASE_INSENSITIVE ); //$NON-NLS-1$

			// The pattern ignores case when matching, but binding lookup is by the exact captured
			// name.
			Matcher m = p.matcher( expr );

			while ( m.find( ) )
			{
				// Only consider exact match
				String rName = m.group( 1 );
				// A reference to an unknown binding invalidates the whole expression, and the
				// method then returns null.
				if ( !bindings.containsKey( rName ) )
				{
					valid = false;
					break;
				}
				else
				{
					DAColumnBinding daCb = bindings.get( rName );
					String jsExpr = daCb.getJsExpression( IBirtExpressionParser.BindingType.CUBE );

					// Example: with a binding Country whose cube expression is
					// dimension["Geo"]["Country"], data["Country"] == "US" becomes
					// data["Geo.Country"] == "US".
					String targetName = convertToFilterColumnName( jsExpr, "javascript", crosstab.isLinkedDataModel( ) ); //$NON-NLS-1$
					if ( targetName != null )
					{
						// replaceFirst rewrites the first quoted occurrence of the name, which
						// matches the order in which the matcher finds the references.
						tempExpr = tempExpr.replaceFirst( "\"" + rName + "\"", "\"" + targetName + "\"" ); //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
					}
					else
					{
						// Measure, need to check if bound to lowest level
						if ( jsExpr.matches( "measure\\[\"[^\"]+\"\\]" ) ) //$NON-NLS-1$
						{
							// A measure bound with an explicit aggregate-on list is usable only
							// when that list contains the innermost level of each axis that has
							// one; a measure without such a list passes unchanged.
							List<String> aggregateOn = daCb.getAggregateOnList( );
							if ( aggregateOn != null && aggregateOn.size( ) > 0 )
							{
								String lowestRowLevel = crosstab.getInnerMostLevelName( 0 );
								if ( lowestRowLevel != null
										&& !aggregateOn.contains( lowestRowLevel ) )
								{
									valid = false;
									break;
								}

								String lowestColLevel = crosstab.getInnerMostLevelName( 1 );
								if ( lowestColLevel != null
										&& !aggregateOn.contains( lowestColLevel ) )
								{
									valid = false;
									break;
								}
							}
						}
						if ( !valid )
						{
							break;
						}
					}
				}
			}
			
			// When the expression is invalid, result stays null, so callers can tell a rejected
			// expression from an empty one.
			if ( valid )
			{
				result = tempExpr;
			}
		}
		else
		{
			result = expr;
		}
		return result;
	}
	
	/**
	 * Produces a FilterCondition holding an OP_ operation and quoted constant operands. It returns
	 * null for complex conditions, unknown operators, missing operands or any operand that is not
	 * a constant.
	 */
	private static FilterCondition convertToFilterCondition( DAFilterCondition filterCondition )
	{
		if ( filterCondition == null )
		{
			return null;
		}

		// Conditions that carry complex values are always rejected.
		if ( filterCondition.getComplexValue( ) != null
				&& filterCondition.getComplexValue( ).length > 0 )
		{
			// Does not handle complex condition at this moment
			return null;
		}
		
		FilterCondition result = null;
		DAFilterOperatorAndValue opVel = filterCondition.getOperatorAndValue( );
		Expression expr = filterCondition.getExpression( );
		
		if ( opVel != null )
		{
			String operator = opVel.getOperator( );

			// Operator names are mapped case-insensitively; a name with no mapping rejects the
			// whole condition.
			String engineOp = convertToEngineOperator( operator );

			if ( engineOp == null )
			{
				return null;
			}

			result = new FilterCondition( );

			List<Expression> operands = opVel.getValue1( );
			// At least one first-value operand is required for every operator, including the
			// boolean and null-test ones.
			if ( operands == null || operands.size( ) <= 0 )
			{
				return null;
			}
			result.setOperation( engineOp );

			// For in and not-in every non-null operand must be a constant. Each is quoted into
			// operand3, and null operands leave null slots at their positions.
			if ( "in".equals( operator ) //$NON-NLS-1$
					|| "not-in".equals( operator ) ) //$NON-NLS-1$
			{
				String[] valueArray = new String[operands.size( )];				
				for ( int i = 0; i < operands.size( ); i++ )
				{
					if( operands.get( i ) != null )
					{
						String stringExpr = operands.get( i ).getStringExpression( );
						if ( !DAExpressionUtil.isConstantValue( stringExpr ) )
						{
							result = null;
							return null;
						}
						valueArray[i] = DAExpressionUtil.quoteString( stringExpr );
					}
				}

				result.setOperand3( valueArray );
			}
			else if ( "between".equals( operator ) //$NON-NLS-1$
					|| "not-between".equals( operator ) ) //$NON-NLS-1$
			{
				// Between and not-between take the low bound from the first value list and the
				// high bound from getValue2; both must be constants.
				String stringExpr1 = operands.get( 0 ).getStringExpression( );
				String stringExpr2 = opVel.getValue2( ).getStringExpression( );				
				if ( DAExpressionUtil.isConstantValue( stringExpr1 )
						&& DAExpressionUtil.isConstantValue( stringExpr2 ) )
				{
					if( stringExpr1 != null )
					{
						result.setOperand1( DAExpressionUtil.quoteString( stringExpr1 ));
					}
					if( stringExpr2 != null )
					{
						result.setOperand2( DAExpressionUtil.quoteString( stringExpr2 ));
					}					
				}
				else
				{
					result = null;
					return null;
				}
			}
			else
			{
				// Any other operator uses only the first operand; the remaining operands are
				// ignored.
				String stringExpr = operands.get( 0 ).getStringExpression( );				
				if ( DAExpressionUtil.isConstantValue( stringExpr ) )
				{
					if( stringExpr != null )
					{
						stringExpr = DAExpressionUtil.quoteString( stringExpr );
						result.setOperand1( stringExpr );
					}
				}
				else
				{
					result = null;
					return null;
				}
			}
		}
		else if ( expr != null && expr.getStringExpression( ) != null )
		{
			// Without an operator, the condition's raw expression becomes the filter expression
			// and no operation is set.
			result = new FilterCondition( );
			result.setExpression( expr.getStringExpression( ) );
		}
		return result;
	}
	
	/**
	 * Maps a lowercase crosstab operator name, matched without regard to case, to its OP_
	 * constant, for example "ge" to ">=" and "not-in" to "NOT IN". Names it does not know, and
	 * null, give null.
	 */
	public static String convertToEngineOperator( String operator )
	{
		if ( operator == null )
		{
			return operator;
		}
		
		String engineOperator = null;
		
		if ( "between".equalsIgnoreCase( operator )) //$NON-NLS-1$
		{
			engineOperator = OP_BETWEEN ;
		}
		else if ( "eq".equalsIgnoreCase( operator )) //$NON-NLS-1$
		{
			engineOperator = OP_EQUAL;
		}
			else if ( "is-false".equalsIgnoreCase( operator )) //$NON-NLS-1$
		{
			engineOperator = OP_FALSE;
		}
		else if ( "gt".equalsIgnoreCase( operator )) //$NON-NLS-1$
		{
			engineOperator = OP_GREATER_THAN;
		}
			else if ( "ge".equalsIgnoreCase( operator )) //$NON-NLS-1$
		{
			engineOperator = OP_GREATER_THAN_OR_EQUAL;
		}
		else if ( "in".equalsIgnoreCase( operator )) //$NON-NLS-1$
		{
			engineOperator = OP_IN;
		}
			else if ( "lt".equalsIgnoreCase( operator )) //$NON-NLS-1$
		{
			engineOperator = OP_LESS_THAN;
		}
		else if ( "le".equalsIgnoreCase( operator )) //$NON-NLS-1$
		{
			engineOperator = OP_LESS_THAN_OR_EQUAL;
		}
			else if ( "like".equalsIgnoreCase( operator )) //$NON-NLS-1$
		{
			engineOperator = OP_LIKE;
		}
			else if ( "not-between".equalsIgnoreCase( operator )) //$NON-NLS-1$
		{
			engineOperator = OP_NOT_BETWEEN;
		}
		else if ( "ne".equalsIgnoreCase( operator )) //$NON-NLS-1$
		{
			engineOperator = OP_NOT_EQUAL;
		}
			else if ( "not-in".equalsIgnoreCase( operator ) ) //$NON-NLS-1$
		{
			engineOperator = OP_NOT_IN;
		}
		else if ( "not-like".equalsIgnoreCase( operator )) //$NON-NLS-1$
		{
			engineOperator = OP_NOT_LIKE;
		}
		else if ( "is-true".equalsIgnoreCase( operator ) ) //$NON-NLS-1$
		{
			engineOperator = OP_TRUE;
		}				
		else if ( "is-null".equalsIgnoreCase( operator ) ) //$NON-NLS-1$
		{
			engineOperator = OP_IS_NULL;
		}				
		else if ( "is-not-null".equalsIgnoreCase( operator ) ) //$NON-NLS-1$
		{
			engineOperator = OP_IS_NOT_NULL;
		}				
		
		return engineOperator;
	}
	
	/**
	 * Loads the factory once and reuses it. The second check turns a failed load into a
	 * BirtException with a message rather than a null return.
	 */
	private static IQueryFactory getQueryFactory( ) throws BirtException
	{
		if ( qFactory == null )
			qFactory = QueryFactory.getFactory( );
		if ( qFactory == null )
			throw new BirtException( "Cannot load Data Adapter Query plugin." ); //$NON-NLS-1$
		return qFactory;
	}	
	
	/**
	 * A null cube handle gives an empty list; otherwise all levels of the given dimension views
	 * are extracted, with no filters, sorting, formatting or time zone.
	 */
	public static List<String[]> extractCubeData( IDAContext context, CubeHandle handle,
			List<DimensionViewHandle> columns, int maxRows )
	throws DAExecutionException
	{
		List<String[]> rowData = new ArrayList<String[]>();
			
		if( handle == null)
			return rowData;
		
		return extractCubeData( context, handle, getColumnNames( columns ), null, null, maxRows, null, null, null );
	}
	
	/**
	 * The first entry of dimNameList picks the dimension whose axis decides which crosstab filters
	 * apply, so the list must be non-empty.
	 */
	public static List<String[]> extractCubeData( IDAContext context, CrosstabReportItemHandle crosstab, 
			List<String> dimNameList, List<List<String>> levelNameList, int maxRows ) throws DAExecutionException
	{
		List<String[]> rowData = new ArrayList<String[]>();
		
		if ( crosstab == null || crosstab.getCube( ) == null )
		{
			return rowData;
		}
		
		String dimName = dimNameList.get( 0 );
		if( dimName != null)
		{
			DimensionViewHandle dimHandle = crosstab.getDimension( dimName );
			if ( dimHandle != null )
			{
				// An empty list comes back when that dimension is not part of the crosstab.
				Set<FilterCondition> filters = getFiltersForCubeExtract( context, crosstab, dimHandle.getAxisType( ) );
				return extractCubeData(context, crosstab.getCube( ), getColumnNames( context, crosstab.getCube( ), dimNameList, levelNameList, false ), filters, null, maxRows, null, null, null);
			}
		}
	
		return rowData;
	}

	/**
	 * Same selection as the crosstab overload above, but the filters and measure bindings go into
	 * a cube query definition instead of being passed as FilterConditions.
	 */
	public static List<String[]> extractCubeDataWithFilter( IDAContext context, IDACrosstab daCrosstab,
			List<String> dimNameList, List<List<String>> levelNameList ) throws DAExecutionException
	{
		List<String[]> rowData = new ArrayList<String[]>( );
		CrosstabReportItemHandle crosstab = daCrosstab.getCrosstabHandle( );
		if ( crosstab == null || crosstab.getCube( ) == null )
		{
			return rowData;
		}

		String dimName = dimNameList.get( 0 );
		if ( dimName != null )
		{
			DimensionViewHandle dimHandle = crosstab.getDimension( dimName );
			if ( dimHandle != null )
			{
				int axisType = dimHandle.getAxisType( );
				Collection<String> columnNames = getColumnNames( context,
						crosstab.getCube( ),
						dimNameList,
						levelNameList,
						false );
				// The query selects the same dotted column names that are later used as the
				// result's column headers.
				IDataQueryDefinition qd = createQueryDefinitionForCubeExtract( context,
						daCrosstab,
						axisType,
						columnNames );
				return extractCubeDataByQueryDefinition( context,
						crosstab.getCube( ),
						columnNames,
						qd );
			}
		}

		return rowData;
	}
	
	/**
	 * Resolves column names, with display names when asked, and extracts without filters, using
	 * GMT as the time zone.
	 */
	public static List<String[]> extractCubeData( IDAContext context, CubeHandle baseCube, 
			List<String> dimNameList, List<List<String>> levelNameList, Set<SortCriteria> sortList, int maxRows, Map<Object, String> columnFormatter, boolean needDisplayName ) 
	throws DAExecutionException
	{
		List<String[]> rowData = new ArrayList<String[]>();
		
		if( baseCube == null)
			return rowData;
		
		return extractCubeData( context, baseCube, getColumnNames( context, baseCube, dimNameList, levelNameList, needDisplayName ), null, sortList, maxRows, columnFormatter, null, GMT_TIME_ZONE );
	}
	
	/**
	 * Paging variant: maxRows -1 fetches every row, and the list is then sliced with the same
	 * window arithmetic as extractResultSet, so offSet must lie between 0 and the row count.
	 */
	public static DAExtractionData extractCubeData( IDAContext context, CubeHandle baseCube, Collection<String> columnNames, 
	        Set<FilterCondition> filters, Set<SortCriteria> sortList, int offSet, int fetchSize, Map<Object, String> columnFormatter, String timeZoneId ) 
		throws DAExecutionException
		{
			List<String[]> rowData = extractCubeData(context, baseCube, columnNames, filters, sortList, -1,columnFormatter, null,timeZoneId);
			boolean hasMoreItems = false;
			int rowCount = rowData.size();
			int endId = offSet + fetchSize - 1;
			if ( endId >= ( rowCount - 1 ))
			{
				hasMoreItems = false;
				endId = rowCount - 1;
			}
			else
			{
				hasMoreItems = true;
			}

			DAExtractionData extractionData = new DAExtractionData();
			extractionData.setHasMore( hasMoreItems );
			// The returned values are a subList view of the fetched rows rather than a separate
			// list.
			extractionData.setValues(rowData.subList( offSet, endId + 1 ));
					
			return extractionData;
	}
	
	/**
	 * Paging over a query-definition extract; the full result is fetched first, then sliced.
	 */
	public static DAExtractionData extractCubeDataByQueryDefinition( IDAContext context, CubeHandle baseCube, Collection<String> columnNames, 
			IDataQueryDefinition qd,int offSet, int fetchSize  ) 
	throws DAExecutionException
	{
		List<String[]> rowData = extractCubeDataByQueryDefinition(context, baseCube, columnNames, qd);
		boolean hasMoreItems = false;
		int rowCount = rowData.size();
		int endId = offSet + fetchSize - 1;
		if ( endId >= ( rowCount - 1 ))
		{
			hasMoreItems = false;
			endId = rowCount - 1;
		}
		else
		{
			hasMoreItems = true;
		}

		DAExtractionData extractionData = new DAExtractionData();
		extractionData.setHasMore( hasMoreItems );
		extractionData.setValues(rowData.subList( offSet, endId + 1 ));
				
		return extractionData;
	}
	
	/**
	 * Chooses the data-mart or plain cube path by the runtime type of the cube handle, runs the
	 * given query definition from row 0 with no row limit, and returns each result row's values.
	 */
	public static List<String[]> extractCubeDataByQueryDefinition(
			IDAContext context, CubeHandle cube,
			Collection<String> columnNames, IDataQueryDefinition qd )
			throws DAExecutionException
	{
		assert ( context != null );
		assert ( cube != null );

		ResultSetData resultSet = null;
		IDADataMart dataMart = null;
		String driverTXL = null;
		Map<String, Object> parameters = null;
		String employeeObjName = null;

		boolean isDataMartCube = false;

		// Column names are converted from slash to dot form before they are sent and used as
		// headers.
		Collection<String> actualColumnNames = getColumnNames( columnNames );

		// For a data-mart cube, the data source URL, version, access type, data object name and
		// evaluated parameters all come from the data-mart wrapper.
		if ( cube instanceof DataMartCubeHandle )
		{
			DataSourceHandle handle = ( (DataMartCubeHandle) cube ).getDataSource( );
			employeeObjName = ( (DataMartCubeHandle) cube ).getDataObject( );
			dataMart = new DADataMart( context.getReportDesignHandle( ),
					(DataMartDataSourceHandle) handle );

			driverTXL = dataMart.getAccessType( );

			parameters = prepareDataMartParameters( dataMart );

			isDataMartCube = true;
		}

		if ( isDataMartCube )
		{
			resultSet = extracDataMartDataByQueryDefinition( context,
					dataMart.getURL( ),
					dataMart.getVersion( ),
					driverTXL,
					parameters,
					employeeObjName,
					actualColumnNames,
					0,
					-1,
					qd,
					true );
		}
		else
		{
			resultSet = extractCubeResultSetByQueryDefinition( context,
					cube,
					actualColumnNames,
					0,
					-1,
					qd );
		}

		// A null result set, or one with no row count, gives an empty list; getResultSetData sets
		// the count only when at least one row was parsed.
		List<String[]> rowList = new ArrayList<String[]>( );
		if ( resultSet != null && resultSet.getRowCount( ) != null && resultSet.getRowCount( )
				.intValue( ) > 0 )
		{
			ResultSetRow[] rows = resultSet.getRow( );
			for ( ResultSetRow row : rows )
			{
				rowList.add( row.getColumnValue( ) );
			}
		}

		return rowList;
	}
	
	/**
	 * Core extraction with filters and sorting. It uses the same data-mart versus cube split as
	 * the query-definition path, and the same conversion of result rows to String arrays.
	 */
	public static List<String[]> extractCubeData( IDAContext context, CubeHandle cube, 
			Collection<String> columnNames, Set<FilterCondition> filters, Set<SortCriteria> sortList, int maxRows, Map<Object, String> columnFormatter, String dateTimeFormat, String timeZoneId ) 
	throws DAExecutionException
	{
		assert( context != null );
		assert( cube != null );
		
		ResultSetData resultSet = null;
		IDADataMart dataMart = null;
		String driverTXL = null;
		Map<String, Object> parameters = null;
		String employeeObjName = null;
		
		boolean isDataMartCube = false;

		Collection<String> actualColumnNames = getColumnNames(columnNames);
		
		if( cube instanceof  DataMartCubeHandle)
		{
			DataSourceHandle handle = ((DataMartCubeHandle)cube).getDataSource();
			employeeObjName = ((DataMartCubeHandle)cube).getDataObject();
			dataMart = new DADataMart( context.getReportDesignHandle( ), (DataMartDataSourceHandle)handle);
			
			driverTXL =	dataMart.getAccessType( );
			
			 parameters = prepareDataMartParameters( dataMart );
			
			isDataMartCube = true;
		}
		
		// Zero or a negative maxRows means no limit; the max-rows option is set only for values
		// above zero.
		if(maxRows <= 0)
		{
			maxRows = -1;
		}
		
		if( isDataMartCube )
		{
			resultSet = extractDataMartData( context, dataMart.getURL( ), dataMart.getVersion( ), driverTXL, parameters, employeeObjName, actualColumnNames, 0, maxRows, filters, sortList, true, columnFormatter, dateTimeFormat, timeZoneId);
		}
		else
		{
			resultSet = extractCubeResultSet( context, cube, actualColumnNames, 0, maxRows, filters, sortList, columnFormatter, dateTimeFormat, timeZoneId );
		}
		
		List<String[]> rowList = new ArrayList<String[]>();
		if(resultSet != null && resultSet.getRowCount() != null && resultSet.getRowCount().intValue() > 0)
		{
			ResultSetRow[] rows = resultSet.getRow();
			for(ResultSetRow row: rows)
			{
				rowList.add(row.getColumnValue());
			}
		}
		
		return rowList;
	}
	
	/**
	 * Evaluates the data source's parameter bindings into a name-to-value map for the data mart.
	 * It returns null when there is no data mart or no data source handle, and skips bindings
	 * whose name is null or matches no data-mart parameter.
	 */
	private static Map<String, Object> prepareDataMartParameters( IDADataMart dataMart ) throws DAExecutionException
	{
		if( dataMart == null )
		{
			return null;
		}

		DataMartDataSourceHandle dataMartDSHandle = dataMart.getDataSourceHandle( );
		if( dataMartDSHandle == null )
		{
			return null;
		}

		List<IDADataMartParameter> parameterList = dataMart.getAllParameters( );
		Map<String, Object> parameterMap = new HashMap<String, Object>( );

		// Parameters are read from the data source's bindings and not from getAllParameters, so a
		// parameter without a binding never enters the map.
		Iterator<ParamBindingHandle> iter = dataMartDSHandle.paramBindingsIterator( );
		while( iter.hasNext( ) )
		{
			ParamBindingHandle paraBinding = iter.next( );
			String paraName = paraBinding.getParamName( );
			if( paraName == null )
			{
				continue;
			}

			IDADataMartParameter daPara = findParameter( parameterList, paraName );
			if( daPara == null )
			{
				continue;
			}

			List<Expression> values = dataMartDSHandle.getDatamartParameterValues( paraName );
			if( values != null && values.size( ) > 0 )
			{
				// A missing data type is treated as "string" when the value expressions are
				// evaluated.
				boolean isMultiValue = daPara.isMultiValue( );
				String dataType = daPara.getDataType( );

				if( dataType == null )
					dataType = "string"; //$NON-NLS-1$

				Context cx = null;
				ImporterTopLevel scope = null;

				try
				{
					// A scripting context is entered per parameter and exited in finally; exit
					// runs only when enter succeeded.
					cx = Context.enter( );
					scope = new ImporterTopLevel( );

					if( isMultiValue )
					{
						List<Object> list = new ArrayList<Object>( );
						for( Expression value : values )
						{
							list.add( DAEvalUtil.evaluateExpression( cx, scope, value, dataType, daPara.isDynamicFilterParameter( ) ) );
						}
						// A multi-value parameter becomes an Object array holding one evaluated
						// value per expression, in order.
						parameterMap.put( paraName, list.toArray( ) );
					}
					else
					{
						// A single-value parameter uses only the first expression, even when
						// several are bound.
						parameterMap.put( paraName, DAEvalUtil.evaluateExpression( cx, scope, values.get( 0 ), dataType, daPara.isDynamicFilterParameter( ) ) );
					}
				}
				finally
				{
					if( cx != null )
					{
						Context.exit( );
					}
				}
			}
		}
		
		return parameterMap;
	}
	
	/**
	 * Find parameter in parameter list
	 * @param paramList
	 * @param paramName
	 * @return the matching parameter, or null if none is found
	 */
	private static IDADataMartParameter findParameter( List<IDADataMartParameter> paramList, String paramName )
	{
		// Returns the first parameter whose name equals paramName exactly, case included;
		// paramList must not be null.
		for (IDADataMartParameter paramObj:paramList)
		{
			if( paramName.equals( paramObj.getName( )) )
			{
				return paramObj;
			}
		}
		return null;
	}
	
	/**
	 * Data-mart extraction driven by a query definition instead of filter and sort sets. The
	 * options mirror extractDataMartData with the default date-time format.
	 */
	private static ResultSetData extracDataMartDataByQueryDefinition(
			IDAContext context, String driverURL, int driverVersion,
			String driverTXL, Map<String, Object> driverPrefs,
			String docOrQueryName, Collection<String> column, int startRow,
			int maxrows, IDataQueryDefinition qd, boolean barDataExtraction )
			throws DAExecutionException
	{
        // The options are written onto the context's InputOptions object, and the service call
        // below reads them from it.
        InputOptions io = context.getReportServiceInputOptions( );
		io.setOption( "DataSep", DEFAULT_SEPARATOR ); //$NON-NLS-1$
		io.setOption( "dataExtractionEncoding", //$NON-NLS-1$
				"UTF-8" ); //$NON-NLS-1$
		io.setOption( "exportDataType", Boolean.FALSE ); //$NON-NLS-1$
		io.setOption( "dataExtractionColumnHeaderFormat", //$NON-NLS-1$
				Boolean.FALSE );
		io.setOption( "dataExtractionLocaleNeutralFormat", //$NON-NLS-1$
				Boolean.FALSE );
		io.setOption( "dataExtractionDistinctValuesOnly", //$NON-NLS-1$
				Boolean.TRUE );
		io.setOption( "dataExtractionDateTimeFormat", //$NON-NLS-1$
				"a" ); //$NON-NLS-1$
		io.setOption( "connectionHandle", //$NON-NLS-1$
				null );
		io.setOption( "isFromDataObject", Boolean.TRUE ); //$NON-NLS-1$
		io.setOption( "DataObject", docOrQueryName ); //$NON-NLS-1$
					
		// The row limit is sent as a string option only when positive, and maxrows is also passed
		// to the service directly.
		if (maxrows > 0)
		{
			io.setOption( "BIRTDataExtractionMaxRows", Integer.toString( maxrows ) ); //$NON-NLS-1$
		}
		
		ByteArrayOutputStream bas = new ByteArrayOutputStream( );
		ResultSetData data = null;

		try
		{
			context.getReportService( )
					.extractDatamartDataAsOutputStream( driverURL,
							driverVersion,
							driverTXL,
							driverPrefs,
							startRow,
							maxrows, 
							docOrQueryName,
							qd,
							column,
							io, 
							bas,
							barDataExtraction);
		}
		catch ( ReportServiceException rse )
		{
			throw new DAExecutionException( rse );
		}

		try
		{
			String payload = bas.toString( "UTF-8" ); //$NON-NLS-1$

			// Every caller in this class passes startRow 0, so the first parsed row is never
			// skipped here.
			data = getResultSetData( payload, column, startRow > 0 );
		}
		catch ( UnsupportedEncodingException e )
		{
			//Ignore Error for "UTF-8"
		}
		
		// An unsupported-encoding failure leaves data null, which the callers then treat as an
		// empty result.
		return data;	
	}

	/**
	 * Data-mart extraction with filters, sorting, an optional column formatter and an optional
	 * time zone. The output is parsed into a ResultSetData whose headers are the given column
	 * names.
	 */
	private static ResultSetData extractDataMartData( IDAContext context, String driverURL,
			int driverVersion, String driverTXL, Map<String, Object> driverPrefs,
			String docOrQueryName, Collection<String> column, int startRow, int maxrows,
			Set<FilterCondition> filters, Set<SortCriteria> sortCriteria, boolean barDataExtraction, Map<Object, String> columnFormatter, String dateTimeFormat, String timeZoneID )
			throws DAExecutionException
	{
		InputOptions io = context.getReportServiceInputOptions( );
		io.setOption( "DataSep", DEFAULT_SEPARATOR ); //$NON-NLS-1$
		io.setOption( "dataExtractionEncoding", //$NON-NLS-1$
				"UTF-8" ); //$NON-NLS-1$
		io.setOption( "exportDataType", Boolean.FALSE ); //$NON-NLS-1$
		io.setOption( "dataExtractionColumnHeaderFormat", Boolean.FALSE ); //$NON-NLS-1$
		io.setOption( "dataExtractionLocaleNeutralFormat", Boolean.FALSE ); //$NON-NLS-1$
		io.setOption( "dataExtractionDistinctValuesOnly", //$NON-NLS-1$
				Boolean.TRUE );
		// A null format falls back to the default "a" value that the other extraction methods
		// always send.
		io.setOption( "dataExtractionDateTimeFormat", //$NON-NLS-1$
				dateTimeFormat == null ? "a" //$NON-NLS-1$
						: dateTimeFormat );
		
		io.setOption( "connectionHandle", null ); //$NON-NLS-1$
		
		io.setOption("isFromDataObject", Boolean.TRUE); //$NON-NLS-1$
		io.setOption("DataObject", docOrQueryName );//$NON-NLS-1$

		if (maxrows > 0)
		{
			io.setOption( "BIRTDataExtractionMaxRows", Integer.toString( maxrows ) ); //$NON-NLS-1$
		}
		
	
		// Unlike extractCubeResultSet, a formatter here does not switch locale-neutral output on;
		// that option stays false.
		if ( columnFormatter != null )
		{
			io.setOption( "dataExtractionColumnFormatter", columnFormatter ); //$NON-NLS-1$
		}
		
		if ( timeZoneID != null )
		{
			io.setOption( "TimeZoneID", timeZoneID ); //$NON-NLS-1$
		}

		ByteArrayOutputStream bas = new ByteArrayOutputStream( );
		ResultSetData data = null;

		try
		{
			// Null filter and sort sets are replaced by empty sets before the service call.
			if ( filters == null )
				filters = Collections.EMPTY_SET;
			if ( sortCriteria == null )
				sortCriteria = Collections.EMPTY_SET;
			context.getReportService( ).extractDatamartDataAsOutputStream( driverURL,
					driverVersion,
					driverTXL,
					driverPrefs,
					startRow,
					maxrows,
					column,
					docOrQueryName,
					true,
					filters,
					sortCriteria,
					io,
					bas,
					barDataExtraction );
		}
		catch ( ReportServiceException rse )
		{
			throw new DAExecutionException( rse );
		}

		try
		{
			String payload = bas.toString( "UTF-8" ); //$NON-NLS-1$

			data = getResultSetData( payload, column, startRow > 0 );
		}
		catch ( UnsupportedEncodingException e )
		{
			//Ignore Error for "UTF-8"
		}
		
		return data;
	}

	/**
	 * Cube extraction driven by a query definition. The cube is addressed by name as the data
	 * object within the context's report document.
	 */
	private static ResultSetData extractCubeResultSetByQueryDefinition(
			IDAContext context, CubeHandle cube, Collection<String> column,
			int startRow, int maxrows, IDataQueryDefinition qd )
			throws DAExecutionException
	{
		assert ( context != null );
		assert ( cube != null );

		String cubeName = cube.getName( );
		InputOptions io = context.getReportServiceInputOptions( );
		io.setOption( "DataSep", DEFAULT_SEPARATOR ); //$NON-NLS-1$
		io.setOption( "dataExtractionEncoding", //$NON-NLS-1$
				"UTF-8" ); //$NON-NLS-1$
		io.setOption( "exportDataType", Boolean.FALSE ); //$NON-NLS-1$
		io.setOption( "dataExtractionColumnHeaderFormat", //$NON-NLS-1$
				Boolean.FALSE );
		io.setOption( "dataExtractionLocaleNeutralFormat", //$NON-NLS-1$
				Boolean.FALSE );
		io.setOption( "dataExtractionDistinctValuesOnly", //$NON-NLS-1$
				Boolean.TRUE );
		io.setOption( "dataExtractionDateTimeFormat", //$NON-NLS-1$
				"a" ); //$NON-NLS-1$
		io.setOption( "isFromDataObject", Boolean.TRUE ); //$NON-NLS-1$
		io.setOption( "DataObject", cubeName ); //$NON-NLS-1$
		
		if (maxrows > 0)
		{
			io.setOption( "BIRTDataExtractionMaxRows", Integer.toString( maxrows ) ); //$NON-NLS-1$
		}
		
		ByteArrayOutputStream bas = new ByteArrayOutputStream( );
		ResultSetData data = null;

		try
		{
			String docName = context.getReportDocumentName( );
			// The final argument is passed as null; the columns actually selected come from the
			// query definition, not from the column parameter, which is only used for the headers.
			context.getReportService( )
					.extractCubeResultSetByQueryDefinition( docName,
							cubeName,
							qd,
							io,
							bas,
							null );
		}
		catch ( ReportServiceException rse )
		{
			throw new DAExecutionException( rse );
		}

		try
		{
			String payload = bas.toString( "UTF-8" );//$NON-NLS-1$

			data = getResultSetData( payload, column, startRow > 0 );
		}
		catch ( UnsupportedEncodingException e )
		{
			//Ignore Error for "UTF-8"
		}
		
		return data;
	}

	/**
	 * Cube extraction with filters, sorting, an optional formatter and an optional time zone,
	 * parsed the same way as the data-mart variants.
	 */
	private static ResultSetData extractCubeResultSet( IDAContext context, CubeHandle cube,
			Collection<String> column, int startRow, int maxrows, Set<FilterCondition> filters,
			Set<SortCriteria> sortCriteria, Map<Object, String> columnFormatter, String dateTimeFormat, String timeZoneID )
			throws DAExecutionException
	{
		assert ( context != null );
		assert ( cube != null );
		
		String cubeName = cube.getName( );
		InputOptions io = context.getReportServiceInputOptions( );
		io.setOption( "DataSep", DEFAULT_SEPARATOR ); //$NON-NLS-1$
		io.setOption( "dataExtractionEncoding", "UTF-8" ); //$NON-NLS-1$ //$NON-NLS-2$
		io.setOption( "exportDataType", Boolean.FALSE ); //$NON-NLS-1$
		io.setOption( "dataExtractionColumnHeaderFormat", Boolean.FALSE ); //$NON-NLS-1$
		io.setOption( "dataExtractionLocaleNeutralFormat", Boolean.FALSE ); //$NON-NLS-1$
		io.setOption( "dataExtractionDistinctValuesOnly", //$NON-NLS-1$
				Boolean.TRUE );
		io.setOption( "dataExtractionDateTimeFormat",dateTimeFormat == null ? "a": dateTimeFormat ); //$NON-NLS-1$ //$NON-NLS-2$
		io.setOption( "isFromDataObject", Boolean.TRUE ); //$NON-NLS-1$
		io.setOption( "DataObject", cubeName ); //$NON-NLS-1$
		
		if (maxrows > 0)
		{
			io.setOption( "BIRTDataExtractionMaxRows", Integer.toString( maxrows ) ); //$NON-NLS-1$
		}
		
		// A non-null formatter overrides the locale-neutral option set above to true, so the order
		// of these two settings matters.
		if ( columnFormatter != null )
		{
			io.setOption( "dataExtractionLocaleNeutralFormat", Boolean.TRUE ); //$NON-NLS-1$
			io.setOption( "dataExtractionColumnFormatter", //$NON-NLS-1$
					columnFormatter );
		}
		
		if ( timeZoneID != null )
		{
			io.setOption( "TimeZoneID", timeZoneID ); //$NON-NLS-1$
		}
		
		// Null filter and sort sets become empty sets so that the service always receives
		// collections.
		if ( filters == null )
			filters = Collections.EMPTY_SET;
		if ( sortCriteria == null )
			sortCriteria = Collections.EMPTY_SET;
		ByteArrayOutputStream bas = new ByteArrayOutputStream( );
		
		ResultSetData data = null;
		try
		{
			String docName = context.getReportDocumentName( );
			context.getReportService( ).extractCubeResultSet( docName,
					cubeName,
					column,
					filters,
					sortCriteria,
					io,
					bas );
		}
		catch ( ReportServiceException rse )
		{
			throw new DAExecutionException( rse );
		}

		try
		{
			String payload = bas.toString( "UTF-8" );//$NON-NLS-1$

			data = getResultSetData( payload, column, startRow > 0 );
		}
		catch ( UnsupportedEncodingException e )
		{
			//Ignore Error for "UTF-8"
		}
		
		return data;
	}

	/**
	 * Turns a slash path into a bracketed dimension expression; for example "Geo/Country" gives
	 * dimension["Geo"]["Country"]. The names are inserted as they are, with no escaping.
	 */
	public static String getLevelExpression( String levelName )
	{
		String[] names = PATTERN_LEVEL_SEPARATOR.split( levelName );
		
		StringBuffer expression = new StringBuffer();
		expression.append( "dimension" );//$NON-NLS-1$
		
		for(String name:names)
		{
			expression.append("[\""+name+"\"]");//$NON-NLS-1$//$NON-NLS-2$
		}
		
		return expression.toString();
		
	}

	/**
	 * Parses CSV text into a ResultSetData, using the given names as column headers in iteration
	 * order. A null payload gives an object with no headers and no rows, and a read failure gives
	 * null.
	 */
	public static ResultSetData getResultSetData( String payload, Collection column, boolean skipFirstRow )
	{
		ResultSetData data = new ResultSetData( );
		List<ResultSetRow> list = new ArrayList<ResultSetRow>();
		if ( payload != null )
		{
			Iterator<String> iter = column.iterator( );
			ArrayOfString arr = new ArrayOfString( );
			// The header array is sized from column.size(), so it has exactly one slot per element
			// returned by the iterator.
			String[] allColumns = new String[column.size()];
			int i = 0;
			while(iter.hasNext())
			{
				allColumns[i] = iter.next();
				i++;
			}
			arr.setString( allColumns );
			
			data.setColumnNames( arr );

			BufferedReader reader = new BufferedReader( new StringReader( payload ) );
			try
			{
				DAStreamPaser parser = new DAStreamPaser( reader );
				List lineList = parser.readAll( );
				Iterator iterator = lineList.iterator( );
				// With skipFirstRow set, the first parsed line is dropped as a header line.
				if ( skipFirstRow && iterator.hasNext( ) )
				{
					iterator.next( );
				}
				while ( iterator.hasNext( ) )
				{
					String[] lineData = (String[]) iterator.next( );
					ResultSetRow row = new ResultSetRow( );
					row.setColumnValue( lineData );
					list.add( row );
				}
			}
			catch ( IOException e )
			{
				return null;
			}
			finally
			{
				try
				{
					reader.close();
				}
				catch ( IOException e )
				{
			
				}
			}

			// Rows and the row count are set only when at least one row was parsed, which is why
			// callers check getRowCount() for null.
			if ( list.size( ) > 0 )
			{
				ResultSetRow[] rows = new ResultSetRow[list.size( )];
				list.toArray( rows );
				data.setRow( rows );
				data.setRowCount( list.size( ) );
			}
		}

		return data;
	}
	
	/**
	 * Gives the pattern used for date-time, date and time values, for example "yyyy-MM-dd" for
	 * "date", matched without regard to case. Any other type, and null, gives null.
	 */
	public static String getDataExtractionPattern( String dataType)
	{
		String pattern = null;
		if ( "date-time".equalsIgnoreCase( dataType ) ) //$NON-NLS-1$
		{
			pattern = "yyyy-MM-dd HH:mm:ss.SSSZ"; //$NON-NLS-1$
		}
		else if ( "date".equalsIgnoreCase( dataType ) ) //$NON-NLS-1$
		{
			pattern = "yyyy-MM-dd"; //$NON-NLS-1$
		}
		else if ( "time".equalsIgnoreCase( dataType ) ) //$NON-NLS-1$
		{
			pattern = "HH:mm:ss"; //$NON-NLS-1$
		}
		
		return pattern;
	}
}
