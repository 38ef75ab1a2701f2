/*
 * Serves one page of a single column's values for a filter dialog, sorted ascending and paged
 * forward or backward. doExecute finds the column name and result-set instance from the
 * operation's target and operands. getResultData then loops: getColumnData extracts rows from the
 * report document through the report data service, and getRowSet merges them into an ordered map
 * keyed by display text. currCursor and prevCursor are instance state that these methods share.
 * They are read from the request, moved row by row in getRowSet, and returned with the rows as
 * JSON, which getUpdateData wraps in an update for the requesting dialog.
 */
package com.obvivio.iv.dataservice.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.datatype.FormatConverter;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVBoundElement;
import com.obvivio.iv.model.IIVDataItem;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.IIVFlashObject;
import com.obvivio.iv.model.binding.IIVColumnBinding;
import com.obvivio.iv.model.chart.IIVChart;
import com.obvivio.iv.model.chart.IIVFlashChart;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVDataSetColumn;
import com.obvivio.iv.model.flashgadget.IIVFlashGadget;
import com.obvivio.iv.model.table.IIVColumn;
import com.obvivio.iv.model.table.IIVTable;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVDataTypeUtil;
import com.obvivio.iv.utility.JsonUtil;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.ReportIdType;
import com.obvivio.schemas.ResultSetData;
import com.obvivio.schemas.Update;
import com.obvivio.schemas.UpdateData;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.api.DataItemHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.elements.structures.FormatValue;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.model.api.olap.MeasureHandle;
import org.eclipse.birt.report.service.api.ExportedColumn;
import org.eclipse.birt.report.service.api.ExportedResultSet;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

/**
 * Paging state lives in instance fields that doExecute sets and the helper methods read and change
 * in place, so the helpers depend on doExecute having run first.
 */
public class IVFilterMoreValuesActionHandler extends AbstractDataServiceActionHandler
{
	/**
	 * Index of the last row delivered when paging forward; the next forward page starts at
	 * currCursor + 1. It stays -1 unless the request or paging sets it, so a first forward request
	 * starts at row 0.
	 */
	private int currCursor = -1;

	/**
	 * Index of the first row of the current page, used as the exclusive upper bound when paging
	 * backward; a value of 0 or less means there is nothing earlier.
	 */
	private int prevCursor = -1;

	/**
	 * Page size parsed from the context in doExecute; the extraction row limit is this value plus
	 * 5.
	 */
	private int reqdNumberOfValues = 0;
	
	/**
	 * Id of the dialog that receives the update, taken from the first operand named target; stays
	 * null when there is none.
	 */
	protected String targetDialog = null;
	



	/**
	 * After the super call, the same response and context objects are written again into the
	 * inherited fields.
	 */
	public IVFilterMoreValuesActionHandler( IIVContext context, Operation operation,
			GetUpdatedObjects getUpdatedObjects, GetUpdatedObjectsResponse response )
	{
		super( context, operation, getUpdatedObjects, response );
		this.response = response;
		this.context = context;
	}

	/**
	 * Options for the case with neither data set nor cube: base options come from the inherited
	 * two-argument overload with the given row limit, with the data-object flag off and
	 * locale-neutral flags cleared.
	 */
	private InputOptions createInputOptions( int dataType, String dateType,
			String formatPatter, int maxRow )
	{
		final InputOptions options = createInputOptions( formatPatter, maxRow );
		options.setOption( "isFromDataObject", Boolean.FALSE );
		options.setOption( "dataExtractionLocaleNeutralFlags",
				null ); //$NON-NLS-1$
		// date/time column types
		if ( dataType == 6
				|| dataType == 9
				|| dataType == 10 )
		{
			// Copies any formatter map already present so its entries survive, then overrides key
			// 1 with a pattern chosen by the binding's date type: date only, time only, or, for
			// anything else including null, full date and time with milliseconds.
			Map formatter = new HashMap( );
			Object obj = options.getOption( "dataExtractionColumnFormatter" );
			if ( obj instanceof Map )
			{
				formatter.putAll( (Map) obj );
			}

			if ("date".equalsIgnoreCase( dateType ))
			{
				formatter.put( 1, "yyyy-MM-dd"); //$NON-NLS-1$
			}
			else if ("time".equalsIgnoreCase( dateType ))
			{
				formatter.put( 1, "HH:mm:ss.SSS"); //$NON-NLS-1$
			}
			else
			{
				formatter.put( 1, "yyyy-MM-dd HH:mm:ss.SSS"); //$NON-NLS-1$
			}

			// Stored as an unmodifiable view, so the formatter map cannot be changed through the
			// options.
			options.setOption( "dataExtractionColumnFormatter",
					Collections.unmodifiableMap( formatter ) );
		}
		return options;
	}

	

	

	/**
	 * Like the private overload, but also names the data set or cube through the DataObject option
	 * and fixes the row limit at reqdNumberOfValues plus 5, e.g. 15 rows for a page of 10.
	 */
	protected InputOptions createInputOptions( int dataType, String dateType,
			String formatPatter, String dataName )
			throws IVExecutionException
	{
		final InputOptions options = super.createInputOptions( formatPatter,
				reqdNumberOfValues + 5 );
		options.setOption( "DataObject", dataName ); //$NON-NLS-1$
		options.setOption( "isFromDataObject", Boolean.FALSE );
		options.setOption( "dataExtractionLocaleNeutralFlags",
				null );


		// date/time column types
		if ( dataType == 6
				|| dataType == 9
				|| dataType == 10 )
		{
			Map formatter = new HashMap( );
			Object obj = options.getOption( "dataExtractionColumnFormatter" );
			if ( obj instanceof Map )
			{
				formatter.putAll( (Map) obj );
			}

			if ("date".equalsIgnoreCase( dateType ))
			{
				formatter.put( 1, "yyyy-MM-dd"); //$NON-NLS-1$
			}
			else if ("time".equalsIgnoreCase( dateType ))
			{
				formatter.put( 1, "HH:mm:ss.SSS"); //$NON-NLS-1$
			}
			else
			{
				formatter.put( 1, "yyyy-MM-dd HH:mm:ss.SSS"); //$NON-NLS-1$
			}

			options.setOption( "dataExtractionColumnFormatter",
					Collections.unmodifiableMap( formatter ) );
		}
		return options;
	}

	/**
	 * Parses the page size first because every later step reads reqdNumberOfValues; a non-numeric
	 * setting makes Integer.parseInt throw NumberFormatException. It always returns null after
	 * appending the update.
	 */
	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		String columnName = null;
		String targetId = null;
		reqdNumberOfValues = Integer.parseInt( context.getNumberOfFilterValues() );
					
		final ReportIdType type = operation.getTarget( ).getType( );
		// Tables take the first bound data column, falling back to the first column definition;
		// target types not handled here leave both columnName and targetId null.
		if ( type == ReportIdType.Table || type == ReportIdType.SummaryTable )
		{
			if ( operation.getData( ).getBoundDataColumnList( ) != null )
			{
				columnName = operation.getData( )
						.getBoundDataColumnList( )
						.getBoundDataColumn( 0 )
						.getName( );
			}
			else if ( operation.getData( ).getColumnDefs( ) != null )
			{
				columnName = operation.getData( )
						.getColumnDefs( )
						.getColumnDef( 0 )
						.getBoundDataColumn( )
						.getName( );
			}
			targetId = operation.getTarget( ).getId( );
		}
		else if ( type == ReportIdType.Chart
				|| type == ReportIdType.FlashCharts
				|| type == ReportIdType.FlashGadgets
				|| type == ReportIdType.GeneralFlash )
		{
			if ( operation.getData( ).getBoundDataColumnList( ) != null )
			{
				columnName = operation.getData( )
						.getBoundDataColumnList( )
						.getBoundDataColumn( 0 )
						.getName( );
			}
			targetId = operation.getTarget( ).getId( );
		}
		else if ( type == ReportIdType.Data )
		{
			// For a data item, the bound column name is read but discarded. The column instead
			// comes from the design element whose id is the component part of the target instance
			// id. The extraction target is the first column definition's instance id, or an empty
			// string when there are none.
			if ( operation.getData( ).getBoundDataColumnList( ) != null )
			{
				operation.getData( )
						.getBoundDataColumnList( )
						.getBoundDataColumn( 0 )
						.getName( );
			}

			String instanceId = "";
			if ( operation.getData( ).getColumnDefs( ) != null )
			{
				instanceId = operation.getData( )
						.getColumnDefs( )
						.getColumnDef( 0 )
						.getIid( );
			}
			columnName = getColumnNameAsExpr( InstanceID.parse( operation.getTarget( )
					.getId( ) )
					.getComponentID( ) );
			targetId = instanceId;
		}

		String searchString = ""; //$NON-NLS-1$
		boolean isNextValue = false;
		final Oprand[] oprands = operation.getOprand( );
		for ( int i = 0; i < oprands.length; i++ )
		{
			final Oprand oprand = oprands[i];
			if ( "FilterText".equals( oprand.getName( ) ) ) //$NON-NLS-1$
			{
				// Commas, periods and single quotes are stripped, so 1,234.5 becomes 12345 before
				// it reaches the search filter.
				searchString = oprand.getValue( ).replaceAll( ",|\\.|\'", "" ); //$NON-NLS-1$ //$NON-NLS-2$

			}
			else if ("prevCursor".equalsIgnoreCase( oprand.getName() ))
			{
				if (oprand.getValue() != null)
				{
					prevCursor = Integer.parseInt( oprand.getValue() );
					isNextValue = true;
				}
			}
			else if ("currCursor".equalsIgnoreCase( oprand.getName() ))
			{
				if (oprand.getValue() != null)
				{
					currCursor = Integer.parseInt( oprand.getValue() );
					isNextValue = false;
				}
			}
		}

		
		
	
		// Result-set metadata for the resolved instance is fetched before paging; when
		// getResultData returns null, that null data is still placed in the update.
		final Data data = getResultData( columnName,
				searchString,
				getResultSetRS( targetId ),
				isNextValue );

		getUpdateData( data, operation, response );

		return null;
	}

	/**
	 * Converts a dotted level name to the slash form used for data-mart level lookups, e.g.
	 * Geo.Country becomes Geo/Country; null passes through.
	 */
	private String extractLevelName( String levelName )
	{
		return levelName != null ? levelName.replace( '.', '/' ) : levelName;
	}

	protected String getActionName( )
	{
		return "TableFilterMoreValues"; //$NON-NLS-1$
	}

	/**
	 * Returns the column data type based on the given column name
	 * 
	 * @param columnName
	 * @param resultSet
	 * @return the data type, or -1 if the column is not found
	 */
	protected int getColummnDataType( String columnName,
			ExportedResultSet resultSet )
	{
		// Linear scan with an exact, case-sensitive name match; the first matching column wins.
		final List columns = resultSet.getColumns( );
		for ( int i = 0; i < columns.size( ); i++ )
		{
			final ExportedColumn column = (ExportedColumn) columns.get( i );
			if ( column.getName( ).equals( columnName ) )
			{
				return column.getDataType( );
			}
		}
		return -1;
	}

	protected String getColummnType( String columnName )
	{
		// Returns the binding's data type string, which createInputOptions compares with date and
		// time; null when the target is neither a bound element nor a data item.
		final IIVElement targetDefn = getTargetElement( );
		String dateType = null;
		if ( targetDefn instanceof IIVBoundElement )
		{
			dateType = ( (IIVBoundElement) targetDefn ).getColumnBinding( columnName )
					.getDataType( );
		}
		else if ( targetDefn instanceof IIVDataItem )
		{
			// A data item has one binding, so the column name plays no part here.
			dateType = ( (IIVDataItem) targetDefn ).getColumnBinding( )
					.getDataType( );
		}

		return dateType;
	}

	/**
	 * Extracts up to reqdNumberOfValues plus 5 values of one column from startRow, sorted
	 * ascending and narrowed by any search text, and parses them into ResultSetData. It returns
	 * null for a null name, a null result set, or a column the result set lacks. It throws error
	 * 43 when no source accepts the column.
	 */
	protected ResultSetData getColumnData( String columnName,
			ExportedResultSet resultSet, IIVDataSet dataSet, IIVCube cube,
			String filerText, int startRow ) throws IVExecutionException
	{
		if ( columnName == null )
		{
			return null;
		}

		// load all the value for this specific column
		if ( resultSet == null )
		{
			return null;
		}

		String actualColumnName = columnName;
		String requestFor = columnName;

		final int dataType = getColummnDataType( columnName, resultSet );
		if ( dataType == -1 )
		{
			return null;
		}
		final String dateTimeType = getColummnType( columnName );

		// Every branch below adds the same name twice, once as the requested column and once as
		// the actual column.
		final Collection requestedCols = new ArrayList( );


		// Source order: the target's data set; else the result set's own columns when there is no
		// cube data mart; else the data-mart level, which always adds the column.
		if ( dataSet != null )
		{
			final Iterator it = dataSet.columnIterator( );
			while( it.hasNext( ) )
			{
				final IIVDataSetColumn col = (IIVDataSetColumn) it.next( );
				if ( col != null && columnName.equals( col.getName( ) ) )
				{
					requestedCols.add( columnName );
					requestedCols.add( actualColumnName );
					break;
				}
			}

		}

		else
		{
			if( cube == null || cube.getDataMart() == null)
			{
				final List columns = resultSet.getColumns( );
				for ( int i = 0; i < columns.size( ); i++ )
				{
					final ExportedColumn column = (ExportedColumn) columns.get( i );
					if ( column != null && columnName.equals( column.getName( ) ) )
					{
						String requestFullForm = columnName;
						if ( cube != null )
						{
							final LevelHandle levelHandle = cube.getLevelHandle( columnName );
							final String levelName = IVDataTypeUtil.getLevelDisplayColumn( levelHandle );
							if ( levelName != null )
								requestFullForm = columnName;
						}
						requestedCols.add( requestFullForm );
						requestedCols.add( actualColumnName );
						break;
					}
				}	
			}
			else
			{
				final LevelHandle levelHandle = cube.getDataMart( )
						.getLevelHandle( extractLevelName( columnName ) );
				String levelName = null;
				if ( levelHandle != null )
				{
					levelName = IVDataTypeUtil.getLevelDisplayColumn( levelHandle );
				}
				if ( levelName != null )
				{
					actualColumnName = columnName;
				}
				requestedCols.add( columnName );
				actualColumnName = columnName;
				requestedCols.add( actualColumnName );
				requestFor = columnName;

			}

		}
		
		// Last resort: accept the column when the target element has a binding with exactly that
		// name.
		if ( requestedCols.size( ) == 0 )
		{
			IIVElement targetDefn = getTargetElement( );
			if ( targetDefn instanceof IIVBoundElement )
			{
				Iterator ir = ( (IIVBoundElement) targetDefn ).getColumnBindings( )
						.iterator( );

				while ( ir.hasNext( ) )
				{
					IIVColumnBinding columnBinding = (IIVColumnBinding) ir.next( );
					if ( columnName.equals( columnBinding.getName( ) ) )
					{
						requestFor = columnName;
						actualColumnName = columnName;
						requestedCols.add( requestFor );
						requestedCols.add( actualColumnName );
						break;
					}
				}
			}
		}

		if ( requestedCols.size( ) == 0 )
		{
			throw new IVExecutionException( 43,
					new Object[]{
						columnName
					} );
		}

		// An empty search string leaves the filter set empty, so the page draws from all values;
		// otherwise one search filter on the column is built.
		Set filters = Collections.emptySet( );
		if ( !filerText.equals( "" ) ) //$NON-NLS-1$
		{
			filters = new HashSet( );
			filters.add( createSearchFilter( columnName, false, filerText, null ) );
		}
		final Set sortCrits = new HashSet( );
		sortCrits.add( getSortCriteria( actualColumnName ) );

		// Pattern lookup order: the target element's own format, then the data set binding, then
		// the cube level's format, then the measure named by the last slash segment, e.g.
		// Sales/Amount looks up measure Amount.
		String pattern = getPattern( actualColumnName, dataType );
		
		//If the column is one of the groups/levels of a Crosstab, there format may be different
		//from that of the measure/dimension which is also the reason why we need to explicitly
		//setup the column pattern/formatter here.
		if (pattern == null)
		{
			if ( dataSet != null && dataSet.getBinding(columnName)!=null)
			{
				pattern = dataSet.getBinding(columnName).getPattern();
			}
			else if ( cube != null && cube.getDataMart() != null)
			{
				LevelHandle levelHandle = cube.getDataMart( ).getLevelHandle( extractLevelName( columnName ) );
				if (levelHandle!=null && levelHandle.getFormat()!=null)
				{
					pattern = levelHandle.getFormat().getPattern();
				}
				else
				{
					String[] segments = columnName.split("/");
					MeasureHandle measure = cube.getCubeHandle( ).getMeasure( segments[segments.length-1] );
					if (measure != null && measure.getFormat()!=null )
					{
						pattern = measure.getFormat().getPattern();
					}
				}
			}
		}
		
		final ByteArrayOutputStream bao = null;
		InputOptions options;
		// Without data set or cube, the pattern comes from the target element alone. Otherwise the
		// options also carry the cube name, or the data set name when there is no cube.
		if ( dataSet == null && cube == null )
		{
			options = createInputOptions( dataType,
					dateTimeType,
					getPattern(actualColumnName, dataType ),
					reqdNumberOfValues + 5);
			
		}
		else
		{
			options = createInputOptions( dataType,
					dateTimeType,
					pattern, cube == null ? dataSet.getName( ) : cube.getName( ) );
		}
		final ByteArrayOutputStream os = new ByteArrayOutputStream( );
		try
		{
			// The extraction is marked as a cube query whenever a cube is bound, whatever the
			// result set's own flag says; a service failure becomes error 50 carrying its message.
			context.getReportDataService( ).extractResultSet( context.getReportDocumentName( ),
					resultSet.getQueryName( ),
					cube != null ? true : resultSet.isFromCube( ),
							requestedCols,
					filters,
					sortCrits,
					startRow,
					options,
					os );
		}
		catch ( ReportServiceException e )
		{
			throw new IVExecutionException( 50,
					new String[]{
						e.getMessage( )
					} );
		}
		ResultSetData resultSetData = null;
		try
		{
			// The extracted bytes are decoded as UTF-8, a charset every Java platform supports,
			// and parsed for the same requested columns.
			final String encoding = "UTF-8"; //$NON-NLS-1$
			final String data = os.toString( encoding );
			resultSetData = context.getReportDataService( ).getResultSetData( data,
					requestedCols,
					false );

		}
		catch ( UnsupportedEncodingException uee )
		{
		}

		return resultSetData;
	}

	/**
	 * Computes the column name, which should be set for the expression, which
	 * creates the data to be filtered.
	 * 
	 * @param id
	 * @return the result set column of the data item, or null
	 * @throws IVExecutionException
	 */
	private String getColumnNameAsExpr( long id ) throws IVExecutionException
	{
		final DesignElementHandle elementHandle = context.getReportDesignHandle( )
				.getElementByID( id );

		// A missing element, a non-data-item element, or a data item without a result set column
		// all yield null, which later makes getColumnData return null.
		if ( elementHandle == null || !( elementHandle instanceof DataItemHandle ) )
		{
			return null;
		}
		final String resultSetColumn = ( (DataItemHandle) elementHandle ).getResultSetColumn( );
		if ( resultSetColumn == null )
		{
			return null;
		}
		return resultSetColumn;
	}

	/**
	 * Only bound elements carry a cube or data set; for other targets getCube and getDataSet
	 * return null, and getColumnData then reads the result set's own columns.
	 */
	private IIVCube getCube( ) throws IVExecutionException
	{
		final IIVElement boundElement = getTargetElement( );
		if ( boundElement instanceof IIVBoundElement )
		{
			return ( (IIVBoundElement) boundElement ).getCube( );
		}
		return null;
	}

	private IIVDataSet getDataSet( ) throws IVExecutionException
	{
		final IIVElement boundElement = getTargetElement( );
		if ( boundElement instanceof IIVBoundElement )
		{
			return ( (IIVBoundElement) boundElement ).getDataSet( );
		}
		return null;
	}

	/**
	 * Derives the format pattern of the column from the target element.
	 * 
	 * @param colName
	 * @param dataType
	 * @return the pattern, or null if none applies
	 */
	private String getPattern( String colName, int dataType )
	{
		final IIVElement targetDefn = getTargetElement( );
		String pattern = null;
		// Tables find the column by result-set column name; data items use their single format
		// whatever the name.
		if ( targetDefn instanceof IIVTable )
		{
			final IIVTable table = (IIVTable) targetDefn;
			final IIVColumn column = table.getColumnByResultSetColumn( colName );
			if ( column != null )
			{
				final FormatValue format = FormatConverter.to(column.getFormat( ));
				if ( format != null )
				{
					pattern = format.getPattern( );
				}
			}
		}
		else if ( targetDefn instanceof IIVDataItem )
		{
			final IIVDataItem dataItem = (IIVDataItem) targetDefn;
			final FormatValue format = FormatConverter.to(dataItem.getFormat( ));
			if ( format != null )
			{
				pattern = format.getPattern( );
			}
		}
		else if ( ( targetDefn instanceof IIVChart
				|| targetDefn instanceof IIVFlashChart
				|| targetDefn instanceof IIVFlashGadget
				|| targetDefn instanceof IIVFlashObject )
				&& dataType == 4 )
		{
			// For chart-like targets, only data type 4 gets this fixed scientific-notation pattern
			// with two decimals; other cases return null.
			pattern = "0.00E00"; //$NON-NLS-1$
		}

		return pattern;
	}

	/**
	 * Fills one page, either forward from currCursor + 1 or backward ending just before
	 * prevCursor. It returns JSON holding the rows, rowCount, endOfResultSet, column names and the
	 * updated cursors. It returns null when there is no result set or when paging backward from
	 * row 0.
	 */
	private Data getResultData( String columnName, String searchString,
			ExportedResultSet exportedResultSet, boolean isNextValue )
			throws IVExecutionException
	{
		if ( exportedResultSet == null )
			return null;

		ResultSetData resultSetData = null;

		final int numFilterVal = reqdNumberOfValues;
		int startRowIdx = 0;
		// Forward example: currCursor 19 gives startRowIdx 20 and prevCursor 20, so this page's
		// first row is remembered for a later backward request.
		if ( !isNextValue )
		{
			startRowIdx = currCursor + 1;
			prevCursor = startRowIdx;
		}
		else
		{
			// Backward example: prevCursor 20 with page size 10 gives startRowIdx 10 and
			// currCursor 19, so a later forward request resumes after row 19.
			if ( prevCursor <= 0 )
			{
				return null;
			}
			startRowIdx = prevCursor - numFilterVal;
			currCursor = prevCursor - 1;
		}
		
		final JSONObject resultSetJson = new JSONObject( );

		final Map rows = new LinkedHashMap( );
		int maxRows = numFilterVal;
		// Snapshots of the starting position, restored when the cube branch restarts the page with
		// a larger limit.
		final int firstStartRowIdx = startRowIdx;
		final int firstPrevCursor = prevCursor;
		final int firstCurrCursor = currCursor;
		
		while( maxRows > 0 )
		{
			// Clamped because backward paging near the start yields a negative start, e.g.
			// prevCursor 4 minus 10 gives -6, so reading begins at row 0.
			if(startRowIdx  < 0)
				startRowIdx = 0;
			
			final IIVDataSet dataSet = getDataSet( );
			final IIVCube cube = getCube( );
			resultSetData = getColumnData( columnName, exportedResultSet, dataSet, cube, searchString, startRowIdx );

			if ( resultSetData == null )
			{
				// No column data available; stop querying.
				break;
			}
			if ( resultSetData.getColumnNames( ) != null )
			{
				final JSONArray jArray = new JSONArray( );
				final String[] colNames = resultSetData.getColumnNames( )
						.getString( );
				for ( int i = 0; i < colNames.length; i++ )
				{
					jArray.add( colNames[i] );
				}
				resultSetJson.put( "columnNames", jArray ); //$NON-NLS-1$
			}

			// Moves the fetch position past the rows just returned, or before them when paging
			// backward, so a further pass continues from there.
			final int rowCount = resultSetData.getRowCount( );
			if(isNextValue)
			{
				startRowIdx-= rowCount;
			}
			else
			{
				startRowIdx+= rowCount;
			}
			boolean stopQuery = false;

			try
			{
				// getRowSet merges rows into the map and moves the cursors; repeated display
				// values collapse into one entry, so a pass can yield fewer new values than rows
				// read.
				stopQuery = getRowSet( rows, resultSetData, maxRows, isNextValue );
				if (!stopQuery && cube != null)
				{
					// For a cube level, loop until enough values are found.
					LevelHandle levelHandle = cube.getLevelHandle( columnName );
					if ( levelHandle != null )
					{
						// For a cube level with too few values, the page restarts from the
						// snapshots with a doubled limit instead of appending, e.g. 10 becomes 20.
						// The map and both cursors are reset first, so the page stays one
						// contiguous run from the original start.
						if ( rows.size( ) < reqdNumberOfValues )
						{
							// Not enough values yet: query again with a doubled
							// row limit.
							maxRows = maxRows + maxRows;
							rows.clear( );
							startRowIdx = firstStartRowIdx;
							prevCursor = firstPrevCursor;
							currCursor = firstCurrCursor;
							continue;
						}
						stopQuery = true;
					}
				}
				resultSetJson.put( "endOfResultSet", stopQuery ); //$NON-NLS-1$
				// The loop stops when forward paging reaches the end, backward paging reaches row
				// 0, or a cube is bound. Otherwise the limit shrinks by the values collected so
				// far, e.g. 10 wanted with 6 found leaves 4.
				if ( (!isNextValue && stopQuery ) || ( isNextValue && prevCursor <= 0 ) || cube!=null)
					break;
				maxRows = maxRows - rows.size( );
			}
			catch ( JSONException e )
			{
				throw createExecutionException( e );
			}
		}
		final JSONObject jObject = new JSONObject( );
		final JSONArray jArray = new JSONArray( );
		Collection rowCollection = rows.values();
		// Backward rows were inserted from the highest index down, so each is pushed to the front
		// to restore ascending order. Only the first reqdNumberOfValues entries, those nearest
		// prevCursor, are kept; inserted C, B, A becomes A, B, C.
		if(isNextValue)
		{
			List rowList = new LinkedList();
			int bypassRows = reqdNumberOfValues;
			for(Object rowValue: rowCollection)
			{
				rowList.add(0,rowValue);
				bypassRows--;
				if(bypassRows <=0)
					break;
			}
			rowCollection = rowList;
		}
		jArray.addAll( rowCollection );
		resultSetJson.put( "rows", jArray );
		resultSetJson.put( "rowCount", rows.size( ) );
		jObject.put( "resultSetData", resultSetJson );
		// The cursors sit at the top level beside resultSetData, under the same names doExecute
		// reads as operands.
		jObject.put("prevCursor", prevCursor);
		jObject.put("currCursor", currCursor);
		final Data data = new Data( );
		data.setJson( jObject.toString( ) );
		return data;
	}

	/**
	 * Sets the instanceId option on the input options from the context, requests result-set
	 * metadata for that instance and returns the first entry; a service failure becomes error 50
	 * without the original message.
	 */
	protected ExportedResultSet getResultSetRS( String targetReportElement )
			throws IVExecutionException
	{
		final String reportDocName = context.getReportDocumentName( );
		final InputOptions options = context.getReportServiceInputOptions( );
		options.setOption( "instanceId",
				targetReportElement );
		List resultSets = null;
		try
		{
			resultSets = context.getReportDataService( )
					.getResultSetsMetadata( reportDocName,
							targetReportElement,
							options,
							true );
		}
		catch ( ReportServiceException e )
		{
			throw new IVExecutionException( 50,
					null );
		}
		return (ExportedResultSet) resultSets.get( 0 );
	}

	/**
	 * Adds the rows of the given result set data to the map, keyed by their
	 * value, and moves the cursors accordingly.
	 * 
	 * @param rows
	 * @param resultSetData
	 * @param maxRow
	 * @param isNextValue
	 * @return whether the end of the result set was reached
	 * @throws JSONException
	 */
	private boolean getRowSet( Map rows, ResultSetData resultSetData,
			int maxRow, boolean isNextValue ) throws JSONException
	{

		// The inherited makeJsonResultSet is called from index 0 with maxRow; when it returns
		// null, no rows are added and false is returned.
		final JSONObject jsonResultSet = makeJsonResultSet( resultSetData, 0,
				maxRow );

		if ( jsonResultSet == null )
		{
			return false;
		}

		if (jsonResultSet.containsKey( "rows" )
				&& jsonResultSet.containsKey( "rowCount" ))
		{
			final JSONArray array = jsonResultSet.getJSONArray( "rows" );
			final int rowCount = jsonResultSet.getInt( "rowCount" );
			
			// Backward paging starts at the last row before prevCursor and walks down; forward
			// paging starts at row 0 and walks up. Example: rowCount 10 with prevCursor 20 starts
			// at index 9 and ends after index 0 with prevCursor 10.
			int r = isNextValue ? Math.min( rowCount, prevCursor ) - 1 : 0;
			while( true )
			{
				if(r < 0 || r >= rowCount)
					break;
				
				Object obj = array.get( r );
				if ( obj instanceof JSONArray )
				{
					final JSONArray value = (JSONArray) obj;

					String name = JsonUtil.getString( value, 0 );
					String trueValue = JsonUtil.getString( value, 1 );
					// A missing value falls back to the display text, or to localized null or
					// empty markers when the display text is itself null or empty. A null display
					// text is then replaced by the null marker, so map keys are never null.
					if ( "".equals( trueValue ) || trueValue == null )
					{
						if ( name == null )
							trueValue = IVResources.getString( "com.obvivio.iv.resource.Control",
									"data.nullValue" );
						else if ( "".equals( name ) )
							trueValue = IVResources.getString( "com.obvivio.iv.resource.Control",
									"data.emptyValue" );
						else
							trueValue = name;
					}
					if ( name == null )
						name = IVResources.getString( "com.obvivio.iv.resource.Control",
								"data.nullValue" );
					JsonUtil.add( value, 0, name );
					JsonUtil.add( value, 1, trueValue );
					// Keyed by display text: a repeated value replaces the stored row but keeps
					// its first position in the LinkedHashMap.
					rows.put(name, value);	
				}
				// Cursors move once for each row examined, including entries that are not arrays;
				// backward paging stops as soon as prevCursor reaches 0.
				if(isNextValue)
				{
					if(prevCursor <= 0)
						break;
					
					r--;
					prevCursor--;
				}
				else
				{
					r++;
					currCursor++;
				}		
			}
			
		}
		// Reports the endOfResultSet flag from the JSON, or false when it is absent.
		boolean endOfResultSet = false;
		if ( jsonResultSet != null )
		{
			if ( jsonResultSet.containsKey( "endOfResultSet" ) )
			{
				endOfResultSet = jsonResultSet.getBoolean( "endOfResultSet" );
			}
		}
		return endOfResultSet;
	}

	

	

	/**
	 * Every extraction sorts this column ascending, so forward and backward pages index the same
	 * ordering.
	 */
	private SortCriteria getSortCriteria( String colName )
	{
		final SortCriteria sortCrt = new SortCriteria( );
		sortCrt.setColumnName( colName );
		sortCrt.setSortDirection( "asc" );
		return sortCrt;
	}

	
	
	/**
	 * Reads the target operand from the handler's own operation, not from the parameter. When data
	 * is null, the update carries no data.
	 */
	protected void getUpdateData( Data data, Operation operation,
			GetUpdatedObjectsResponse response )
	{
		final UpdateData updateData = new UpdateData( );
		final Oprand[] oprand = this.operation.getOprand( );
		for ( int i = 0; i < oprand.length; i++ )
		{
			if ( "target".equals( oprand[i].getName( ) ) )
			{
				targetDialog = oprand[i].getValue( );
				break;
			}
		}
		updateData.setTarget( targetDialog );
		updateData.setData( data );
		final Update update = new Update( );
		update.setUpdateData( updateData );
		appendUpdate( response, update );
	}
}
