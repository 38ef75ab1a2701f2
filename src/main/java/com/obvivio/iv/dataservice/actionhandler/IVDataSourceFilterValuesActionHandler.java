/*
 * Loads the values of one data set column or cube level so a filter dialog can list them, and
 * returns them to the client as JSON inside an update. doExecute resolves the data set or cube
 * named by the operation, or hands off to IVDataMartFilterValuesActionHandler when neither
 * resolves, then reads the filter text, start row and column name from the operands.
 * getDataSetData builds a value/display column pair, a search filter, an ascending sort and input
 * options, extracts the rows through the report data service and parses them. makeJsonResultSet
 * trims the rows to the requested count and flags the end of data, and getUpdateData wraps the
 * JSON for the target dialog. reqdNumberOfValues is set at the start of doExecute and read by
 * createInputOptions and makeJsonResultSet, so both rely on doExecute having run first.
 */
package com.obvivio.iv.dataservice.actionhandler;

import com.obvivio.iv.context.IIVContext;
import com.obvivio.iv.exception.IVExecutionException;
import com.obvivio.iv.model.IIVDesign;
import com.obvivio.iv.model.IIVElement;
import com.obvivio.iv.model.data.IIVCube;
import com.obvivio.iv.model.data.IIVDataSet;
import com.obvivio.iv.model.data.IIVDataSetColumn;
import com.obvivio.iv.model.impl.IVDesign;
import com.obvivio.iv.model.impl.data.IVCube;
import com.obvivio.iv.model.impl.data.IVDataSet;
import com.obvivio.iv.model.impl.data.IVLinkedCube;
import com.obvivio.iv.resource.IVResources;
import com.obvivio.iv.soapengine.actionhandler.IActionHandler;
import com.obvivio.iv.utility.IVDataTypeUtil;
import com.obvivio.iv.utility.JsonUtil;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.schemas.Cube;
import com.obvivio.schemas.Data;
import com.obvivio.schemas.DataSet;
import com.obvivio.schemas.DataSource;
import com.obvivio.schemas.GetUpdatedObjects;
import com.obvivio.schemas.GetUpdatedObjectsResponse;
import com.obvivio.schemas.Operation;
import com.obvivio.schemas.Oprand;
import com.obvivio.schemas.ResultSetData;
import com.obvivio.schemas.ResultSetRow;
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
import java.util.Map;
import java.util.Set;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.olap.LevelHandle;
import org.eclipse.birt.report.service.api.InputOptions;
import org.eclipse.birt.report.service.api.ReportServiceException;

public class IVDataSourceFilterValuesActionHandler
		extends
			AbstractDataServiceActionHandler
{

	/**
	 * Number of values the client asked for; parsed in doExecute, used to size the extraction and
	 * to decide whether the end of the data was reached.
	 */
	private int reqdNumberOfValues = 0;
	/**
	 * Reset to 0 on each doExecute; getDataSetData receives its own adjusted copy as a parameter.
	 */
	private int startRow=0;
	/**
	 * Set from the "target" operand in getUpdateData; stays null when no such operand is sent.
	 */
	protected String targetDialog = null;

	public IVDataSourceFilterValuesActionHandler( IIVContext context,
			Operation operation, GetUpdatedObjects request,
			GetUpdatedObjectsResponse response )
	{
		super( context, operation, request, response );
		this.response = response;
		this.context = context;
	}

	private String clearQuotes( String s )
	{
		String temp = s;
		if ( temp.length( ) > 0 && temp.charAt( 0 ) == '\"'
				&& temp.charAt( temp.length( ) - 1 ) == '\"' )
		{
			s.substring( 1, s.length( ) - 1 );
		}
		return s;
	}

	protected InputOptions createInputOptions( String pattern, String dataObject, String columnName) throws IVExecutionException
	{
		// Asks for five more than the requested count, so makeJsonResultSet can see more rows than
		// it needs when more data exists.
		InputOptions inputOptions = super.createInputOptions( pattern,reqdNumberOfValues+5 );
		inputOptions.setOption( "DataObject", dataObject );
		inputOptions.setOption( "isFromDataObject", Boolean.TRUE );

		//passing null, as we do the necessary string formattings with the column datatype					
		inputOptions.setOption( "dataExtractionLocaleNeutralFlags", null );				
		
		String dataType = getColummnDataType(columnName);				
		Map<Object,Object> formatMap = new HashMap<Object,Object>(); 
		Object columnFormater = inputOptions.getOption("dataExtractionColumnFormatter");
		// Entries already set by the base options are copied so they survive; only key 1 is
		// overridden below.
		if(columnFormater instanceof Map )
		{
			formatMap.putAll( (Map) columnFormater );				
		}						
		// Date, time and date-time columns get fixed patterns for column 1 so values come back in
		// a locale-independent form; any other type leaves the map as copied.
		if("date".equalsIgnoreCase(dataType))
		{			
			formatMap.put(new Integer(1), "yyyy-MM-dd");
		}
		else if( "time".equalsIgnoreCase( dataType ) )
		{
			formatMap.put( new Integer( 1 ), "HH:mm:ss.SSS" );
		}
		else if( "date-time".equalsIgnoreCase( dataType ) )
		{
			formatMap.put( new Integer( 1 ), "yyyy-MM-dd HH:mm:ss.SSS" );
		}
		inputOptions.setOption( "dataExtractionColumnFormatter",
				Collections.unmodifiableMap( formatMap ));
		inputOptions.setOption( "dataExtractionDateTimeFormat", "a" );
		return inputOptions;
	}

	@Override
	protected IActionHandler doExecute( ) throws IVExecutionException
	{
		// Throws NumberFormatException if the configured count is not an integer.
		reqdNumberOfValues = Integer.parseInt( context
				.getNumberOfFilterValues( ) );
		
		IIVDataSet dataSet = null;
		IIVCube cube = null;

		DataSet dsDef = operation.getData( ).getDataSetDef( );
		Cube cubeDef = operation.getData( ).getCube( );
		// A data set definition wins over a cube when both are present; the data source is looked
		// up by name, or by display name when the name is null.
		if ( dsDef != null )
		{
			ReportDesignHandle rdh = context.getReportDesignHandle( );
			IIVDesign design = new IVDesign(rdh);	
			DataSource ds = dsDef.getDataSource( );
			dataSet = design.getDataSet( ds.getName( ) == null
					? ds.getDisplayName( ) : ds.getName( ), dsDef.getName( ) );
		}
		else if ( cubeDef != null )
		{
			ReportDesignHandle rdh = context.getReportDesignHandle( );
			IIVDesign design = new IVDesign(rdh);
			DataSource ds = cubeDef.getDataSource( );
			cube = design.getCube( ds.getName( ) == null ? ds.getDisplayName( )
					: ds.getName( ), cubeDef.getName( ) );
		}

		if ( dataSet == null && cube == null)
		{
			// no matching data set or cube: fall back to the data mart handler
			return new IVDataMartFilterValuesActionHandler( context,
					operation, request, response );
		}

		String filterText = "";
		startRow = 0;

		String columnName = null;
		Oprand[] ops = operation.getOprand( );
		for ( int i = 0; i < ops.length; i++ )
		{
			Oprand op = ops[i];
			if ( "FilterText".equals( op.getName( ) ) )
			{
				// Removes spaces, commas, dots and single quotes from the typed text, e.g.
				// "1,000.5" becomes "10005".
				filterText = op.getValue( ).replaceAll( " |,|\\.|'", "" );
			}
			else if ( "startrow"
					.equalsIgnoreCase( op.getName( ) ) )
			{
				if ( op.getValue( ) != null )
				{
					startRow = Integer.parseInt( op.getValue( ) );
				}
			}
			else if ( "columnName".equals( op.getName( ) ) )
			{
				columnName = op.getValue( );
			}
		}
		
		boolean isCube = (cube != null);
		ResultSetData data = null;
		if ( isCube )
		{
			// Cube level names arrive slash-separated and are turned into the dotted form;
			// extractLevelName reverses this for the level lookup.
			columnName = columnName.replaceAll( "/", "." );
			data = getDataSetData( columnName, cube, isCube,
					filterText, startRow > 0 ? startRow - 1 : startRow );
		}
		else
		{
			// A positive start row is lowered by one before use, e.g. startrow 11 becomes offset
			// 10; 0 stays 0.
			data = getDataSetData( columnName, dataSet, isCube,
					filterText, startRow > 0 ? startRow - 1 : startRow );
		}
			
		
		Data rawData = new Data( );

		// Data is null only when the UTF-8 decoding in getDataSetData fails; an update with empty
		// raw data is still appended.
		if ( data != null )
		{
			try
			{

				String dataType = null;

				dataType = getColummnDataType( columnName );

				JSONObject result = new JSONObject( );
				JSONObject jsonResultSet = makeJsonResultSet( data, dataType );
				result.put( "resultSetData", jsonResultSet );
				rawData.setJson( result.toString( ) );
			}
			catch ( JSONException e )
			{
				throw createExecutionException( e );
			}
		}

		getUpdateData( rawData, operation, response );
		// The result reaches the client through the update appended to the response.
		return null;
	}

	// turns a dotted level name into the slash-separated form
	private String extractLevelName( String levelName )
	{
		if ( levelName != null )
		{
			levelName = levelName.replace( '.', '/' );
		}

		return levelName;
	}

	protected String getActionName( )
	{
		return "GadgetFilterMoreValues";
	}

	protected ResultSetData getDataSetData( String columnName,
			IIVElement dso, boolean isCube, String filterText, int startRow )
			throws IVExecutionException
	{
		String documentName = context.getReportDocumentName( );
		Collection<String> columns = new ArrayList<String>( );
		// Starts equal to the value column, so for a data set each row carries the value twice, as
		// value and as display text.
		String display_column = columnName;

		if ( !isCube )
		{
			
			IVDataSet sdataSet = (IVDataSet) dso;
			Iterator<IIVDataSetColumn> iter = sdataSet.columnIterator( );
			while ( iter.hasNext( ) )
			{
				IIVDataSetColumn col = iter.next( );
				// Columns are added only if the data set has a column of that name; otherwise the
				// list stays empty and exception 43 is thrown below.
				if ( col != null && columnName.equals( col.getName( ) ) )
				{
					columns.add( columnName );
					columns.add( display_column );
					break;
				}
			}
		}
		else
		{
			IVCube mdataMartCube = (IVCube) dso;
			LevelHandle levelHandle = mdataMartCube.getDataMart( )
					.getLevelHandle( extractLevelName( columnName ) );
			// For a cube level with a display column, the second column holds that display value
			// instead of the level value.
			String levelDisplayCol = IVDataTypeUtil.getLevelDisplayColumn( levelHandle );

			// the level's display column, if any, supplies the shown value
			if ( levelDisplayCol != null )
			{
				display_column = levelDisplayCol;
			}
			columns.add( columnName );
			columns.add( display_column );

		}
		if ( columns.size( ) == 0 )
		{
			Object[] args = new Object[]{columnName};
			throw new IVExecutionException( 43,
					args );
		}

		// With no filter text all values are returned; otherwise one search filter on the column
		// narrows them.
		Set filters = Collections.EMPTY_SET;
		// apply auto complete filter
		if ( !filterText.equals( "" ) )
		{
			filters = new HashSet( );
			filters.add( createSearchFilter( columnName, false,
					filterText, null ) );
		}

		Set<SortCriteria> sorts = new HashSet<SortCriteria>( );
		// Values are always sorted ascending by the value column.
		sorts.add( getSortCriteria( columnName ) );

		String pattern = null;
		if ( !isCube )
		{
			pattern = ((IIVDataSet) dso)
					.getBinding( columnName )
					.getPattern( );
		}
		else
		{
			String levelName = extractLevelName( columnName );		
			LevelHandle handle = ((IVCube) dso)
					.getDataMart( ).getLevelHandle( levelName );
			// The cube pattern comes from the level format only when both the level and its format
			// exist; otherwise pattern stays null.
			if(handle != null && handle.getFormat( ) != null )
				pattern = handle.getFormat( ).getPattern( );
		}
		
		InputOptions inputOptions = createInputOptions( pattern, dso.getName( ), columnName );

		ByteArrayOutputStream os = new ByteArrayOutputStream( );

		try
		{
			// The cube flag is passed as true only for a plain cube, not for a linked cube.
			context.getReportDataService( ).extractResultSet( documentName, dso.getName( ),
					isCube && !(dso instanceof IVLinkedCube), columns,
					filters, sorts, startRow, inputOptions, os );
		}
		catch ( ReportServiceException e )
		{
			throw new IVExecutionException( e );
		}

		ResultSetData data = null;
		try
		{
			// The last argument tells the parser whether this is a page after the first.
			data = context.getReportDataService( ).getResultSetData(
					os.toString( "UTF-8" ), columns, startRow > 0 );
		}
		catch ( UnsupportedEncodingException uee )
		{
			// UTF-8 is always supported
		}
		return data;
	}

	private SortCriteria getSortCriteria( String columnName )
	{
		SortCriteria sort = new SortCriteria( );
		sort.setColumnName( columnName );
		sort.setSortDirection( "asc" );
		return sort;
	}

	protected void getUpdateData( Data data, Operation op,
			GetUpdatedObjectsResponse response )
	{
		// get parameters --operation->Oprand
		UpdateData updateData = new UpdateData( );
		Oprand[] ops = operation.getOprand( );
		for ( int i = 0; i < ops.length; i++ )
		{
			Oprand op2 = ops[i];
			if ( "target".equals( op2.getName( ) ) )
			{
				targetDialog = op2.getValue( );
				break;
			}
		}
		updateData.setTarget( targetDialog );

		updateData.setData( data );

		Update update = new Update( );
		update.setUpdateData( updateData );

		appendUpdate( response, update );
	}

	/**
	 * make json result set based on result set data
	 * 
	 * @param data
	 * @param dataType
	 * @throws JSONException
	 */
	private JSONObject makeJsonResultSet( ResultSetData data, String dataType ) throws JSONException
	{
		ResultSetRow[] rows = data.getRow( );
		JSONObject jsonResultSet = new JSONObject();

		// Example: 10 requested, 15 rows returned gives rowCount 10 with no end flag; 7 rows
		// returned gives rowCount 7 and endOfResultSet true.
		int rowCount = rows.length;
		
		// end of result set
		if ( rows.length <= reqdNumberOfValues )
		{
			jsonResultSet.put( "endOfResultSet", Boolean.TRUE );
		}
		else if ( rows.length > reqdNumberOfValues )
		{
			rowCount = reqdNumberOfValues;
		}

		jsonResultSet.put( "rowCount", rowCount );

		JSONArray jsonRows = new JSONArray();
		for ( int i = 0; i < rowCount; i++ )
		{
			String[] rowValues = rows[i].getColumnValue( );
			// For value/display rows an empty or null display falls back to the value, or to the
			// localized null or empty placeholder; e.g. value "" with display "" shows the empty
			// placeholder. Single-value rows pass through unchanged.
			if ( rowValues.length > 1 )
			{
				String valueStr = rowValues[0];
				String displayStr = rowValues[1];
				if("".equals( displayStr ) || displayStr == null )
				{
					if( valueStr == null )
					{
						displayStr =  IVResources.getString( "com.obvivio.iv.resource.Control", "data.nullValue" );
					}
					else if( "".equals( valueStr ) )
					{
						displayStr =  IVResources.getString( "com.obvivio.iv.resource.Control", "data.emptyValue" );
					}
					else
					{
						displayStr = valueStr;
					}
				}
				// A null value is replaced by the null placeholder so the client always receives a
				// string to send back.
				if( valueStr == null )
				{
					valueStr = IVResources.getString( "com.obvivio.iv.resource.Control", "data.nullValue" );
				}
				
				// The row array is updated in place before conversion to JSON.
				rowValues[0] = valueStr;
				rowValues[1] = displayStr;
			}
			
			JSONArray jsonRow = new JSONArray();
			for ( String val : rowValues )
			{
				JsonUtil.add( jsonRow, val );
			}
			jsonRows.add( jsonRow );
		}
		jsonResultSet.put( "rows", jsonRows );
		return jsonResultSet;
	}
	
	/**
	 * Looks up the proxy data set, then the real data set from its data mart by data object name;
	 * returns null for cubes and when that lookup gives null.
	 */
	protected String getColummnDataType(String columnName) throws IVExecutionException
	{
		IIVDataSet dataSet = null;
		DataSet dsDef = operation.getData( ).getDataSetDef( );		
		if ( dsDef != null )
		{
			ReportDesignHandle rdh = context.getReportDesignHandle( );
			IIVDesign design = new IVDesign(rdh);	
			DataSource ds = dsDef.getDataSource( );
			dataSet = design.getProxyDataSet( ds.getName( ) == null
					? ds.getDisplayName( ) : ds.getName( ), dsDef.getName( ) );
			dataSet = dataSet.getDataMart().getDataSet(dataSet.getDataObject());
			if(dataSet != null)
			{
				return dataSet.getBinding(columnName).getDataType();
			}
		}
		return null;	
	}
}
