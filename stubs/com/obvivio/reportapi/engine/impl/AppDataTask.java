// Stand-in for the report engine's application data view extraction task: writes the rows of a data view of an info app's document.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.IAppDataTask;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.birt.data.engine.api.IConditionalExpression;
import org.eclipse.birt.data.engine.api.ISortDefinition;
import org.eclipse.birt.data.engine.script.ScriptEvalUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Writes {"data": [row, ...]}, each row an object of the chosen columns (all of the view's when
 * none are chosen), with "columns" as the metadata gives them when that is asked for. The rows are
 * those that pass every filter, compared and ordered with BIRT's data engine (ScriptEvalUtil),
 * sorted by the sort keys in turn, then from the start row (counted from 0) at most the count.
 */
public class AppDataTask extends AppTask implements IAppDataTask
{
	private String dataViewName;
	private String[] columns;
	private FilterCondition[] filters;
	private SortCriteria[] sorts;
	private Integer startRow;
	private Integer maxRow;
	private boolean exportMetaData;

	public AppDataTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	public void setDataViewName( String dataViewName )
	{
		this.dataViewName = dataViewName;
	}

	public void setColumns( String[] columns )
	{
		this.columns = columns;
	}

	public void setFilters( FilterCondition[] filters )
	{
		this.filters = filters;
	}

	public void setSorts( SortCriteria[] sorts )
	{
		this.sorts = sorts;
	}

	public void setStartRow( Integer startRow )
	{
		this.startRow = startRow;
	}

	public void setMaxRow( Integer maxRow )
	{
		this.maxRow = maxRow;
	}

	public void setExportMetaData( boolean exportMetaData )
	{
		this.exportMetaData = exportMetaData;
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		JSONObject view = find( design( ), "dataviews", dataViewName );
		JSONArray rows = view.optJSONArray( "rows" );
		List<JSONObject> passed = new ArrayList<JSONObject>( );
		for ( int i = 0; rows != null && i < rows.length( ); i++ )
		{
			if ( passes( rows.getJSONObject( i ) ) )
				passed.add( rows.getJSONObject( i ) );
		}
		final Exception[] failure = new Exception[1];
		Collections.sort( passed, new Comparator<JSONObject>( )
		{
			public int compare( JSONObject a, JSONObject b )
			{
				try
				{
					for ( SortCriteria sort : sorts != null ? sorts : new SortCriteria[0] )
					{
						int c = ScriptEvalUtil.compare( value( a, sort.getColumnName( ) ), value( b, sort.getColumnName( ) ) );
						if ( c != 0 )
							return Extraction.direction( sort ) == ISortDefinition.SORT_DESC ? -c : c;
					}
				}
				catch ( Exception e )
				{
					failure[0] = e;
				}
				return 0;
			}
		} );
		if ( failure[0] != null )
			throw failure[0];
		List<String> names = new ArrayList<String>( );
		JSONArray viewColumns = view.optJSONArray( "columns" );
		for ( int i = 0; columns == null && viewColumns != null && i < viewColumns.length( ); i++ )
			names.add( viewColumns.getJSONObject( i ).getString( "name" ) );
		for ( String name : columns != null ? columns : new String[0] )
			names.add( name );
		JSONArray data = new JSONArray( );
		int start = startRow == null ? 0 : Math.max( 0, startRow.intValue( ) );
		for ( int i = start; i < passed.size( ) && ( maxRow == null || i < start + maxRow.intValue( ) ); i++ )
		{
			JSONObject row = new JSONObject( );
			for ( String name : names )
				row.put( name, passed.get( i ).opt( name ) );
			data.put( row );
		}
		JSONObject result = new JSONObject( );
		if ( exportMetaData )
			result.put( "columns", viewColumns );
		result.put( "data", data );
		write( result );
	}

	private boolean passes( JSONObject row ) throws Exception
	{
		for ( FilterCondition filter : filters != null ? filters : new FilterCondition[0] )
		{
			Object value = value( row, filter.getColumnName( ) );
			int operator = Extraction.operator( filter.getOperation( ) );
			Object passes;
			if ( operator == IConditionalExpression.OP_IN || operator == IConditionalExpression.OP_NOT_IN )
				passes = ScriptEvalUtil.evalConditionalExpr( value, operator, filter.getOperand3( ) != null ? filter
						.getOperand3( ) : new Object[]{filter.getOperand1( )} );
			else
				passes = ScriptEvalUtil.evalConditionalExpr( value, operator, filter.getOperand1( ), filter.getOperand2( ) );
			if ( !Boolean.TRUE.equals( passes ) )
				return false;
		}
		return true;
	}

	private static Object value( JSONObject row, String column )
	{
		Object value = row.opt( column );
		return value == JSONObject.NULL ? null : value;
	}
}
