// Stand-in for the report engine's data and cube extraction tasks: rows of a result set of a BIRT document (BIRT data extraction task), or of a query run on the document's data sets.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.ICubeExtractionTask;
import com.obvivio.reportapi.engine.IDataExtractionTask;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.data.engine.api.IDataQueryDefinition;
import org.eclipse.birt.data.engine.api.IQueryDefinition;
import org.eclipse.birt.data.engine.api.IQueryResults;
import org.eclipse.birt.report.data.adapter.api.DataRequestSession;
import org.eclipse.birt.report.data.adapter.api.DataSessionContext;
import org.eclipse.birt.report.engine.api.IDataIterator;
import org.eclipse.birt.report.engine.api.IExtractionResults;
import org.eclipse.birt.report.engine.api.IReportDocument;
import org.eclipse.birt.report.engine.api.IResultSetItem;
import org.eclipse.birt.report.engine.api.InstanceID;

/**
 * The result set is chosen by the component: "objectId" (instance id of a report item),
 * "bookMark" (bookmark of a report item) or "resultSetName"; without one, the document's first
 * result set. Cube extraction (task kind 15) includes the cubes' result sets. With a query
 * definition, the query is run by BIRT's data engine on the data sets of the document's design
 * instead, and its bindings are the columns. Rows are written as Extraction describes.
 */
public class DataExtractionTask extends AbstractTask implements IDataExtractionTask, ICubeExtractionTask
{
	private Map component = new HashMap( );
	private String[] columns;
	private FilterCondition[] filters;
	private SortCriteria[] sorts;
	private Map properties = new HashMap( );
	private Map formatter;
	private OutputStream output;
	private IDataQueryDefinition query;
	private int startRow;

	public DataExtractionTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	private boolean isCube( )
	{
		return taskInfo.getTaskType( ) == 15;
	}

	public void setComponent( Map component )
	{
		this.component = component != null ? component : new HashMap( );
	}

	public void setColumns( String[] columns )
	{
		this.columns = columns;
	}

	public void setFilter( FilterCondition[] filters )
	{
		this.filters = filters;
	}

	public void setSortCriteria( SortCriteria[] sorts )
	{
		this.sorts = sorts;
	}

	public void setProperties( Map properties )
	{
		this.properties = properties != null ? properties : new HashMap( );
	}

	public void setFomatter( Map formatter )
	{
		this.formatter = formatter;
	}

	public void setOutputStream( OutputStream output )
	{
		this.output = output;
	}

	public void setQuery( IDataQueryDefinition query )
	{
		this.query = query;
	}

	public void setStartRowNumber( int startRow )
	{
		this.startRow = Math.max( 0, startRow );
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		if ( output == null )
			throw new JREMException( JREMException.INVALID_INPUT, "No output stream was given." );
		IReportDocument document = openDocument( requireReportFile( ) );
		try
		{
			if ( query != null )
				extractQuery( document );
			else
				extractResultSet( document );
		}
		finally
		{
			document.close( );
		}
	}

	private void extractResultSet( IReportDocument document ) throws Exception
	{
		org.eclipse.birt.report.engine.api.IDataExtractionTask task = prepare( engine( ).createDataExtractionTask(
				document ) );
		try
		{
			task.setCubeExportEnabled( isCube( ) );
			Object objectId = component.get( "objectId" );
			Object bookmark = component.get( "bookMark" );
			Object resultSet = component.get( "resultSetName" );
			if ( objectId != null )
				task.setInstanceID( InstanceID.parse( objectId.toString( ) ) );
			else if ( bookmark != null )
			{
				InstanceID id = document.getBookmarkInstance( bookmark.toString( ) );
				if ( id == null )
					throw new JREMException( JREMException.INVALID_INPUT, "The document has no bookmark " + bookmark + "." );
				task.setInstanceID( id );
			}
			else if ( resultSet != null )
				task.selectResultSet( resultSet.toString( ) );
			else
			{
				List sets = task.getResultSetList( );
				if ( sets == null || sets.isEmpty( ) )
					throw new JREMException( JREMException.INVALID_INPUT, "The document has no result set." );
				task.selectResultSet( ( (IResultSetItem) sets.get( 0 ) ).getResultSetName( ) );
			}
			if ( columns != null && columns.length > 0 )
				task.selectColumns( columns );
			task.setFilters( Extraction.filters( filters ) );
			task.setSorts( Extraction.sorts( sorts ) );
			if ( startRow > 0 )
				task.setStartRow( startRow );
			IExtractionResults results = task.extract( );
			if ( results == null )
				throw new JREMException( JREMException.INVALID_INPUT, "Nothing to extract." );
			try
			{
				IDataIterator rows = results.nextResultIterator( );
				if ( rows == null )
					return;
				try
				{
					Extraction.write( Extraction.rows( rows ), Extraction.columnNames( columns, results
							.getResultMetaData( ) ), properties, isCube( ), formatter, locale, output );
				}
				finally
				{
					rows.close( );
				}
			}
			finally
			{
				results.close( );
			}
		}
		finally
		{
			task.close( );
		}
	}

	private void extractQuery( IReportDocument document ) throws Exception
	{
		if ( !( query instanceof IQueryDefinition ) )
			throw new JREMException( JREMException.TASK_NOT_SUPPORTED, "Only table queries can be extracted." );
		IQueryDefinition table = (IQueryDefinition) query;
		DataSessionContext context = new DataSessionContext( DataSessionContext.MODE_DIRECT_PRESENTATION, document
				.getReportDesign( ) );
		context.setAppContext( appContext( ) );
		DataRequestSession session = DataRequestSession.newSession( context );
		try
		{
			IQueryResults results = session.executeQuery( table, null, null, null );
			try
			{
				List<String> names = new ArrayList<String>( );
				if ( columns != null && columns.length > 0 )
					for ( String c : columns )
						names.add( c );
				else
					names.addAll( table.getBindings( ).keySet( ) );
				org.eclipse.birt.data.engine.api.IResultIterator rows = results.getResultIterator( );
				try
				{
					for ( int i = 0; i < startRow && rows.next( ); i++ )
						;
					Extraction.write( Extraction.rows( rows ), names, properties, isCube( ), formatter, locale, output );
				}
				finally
				{
					rows.close( );
				}
			}
			finally
			{
				results.close( );
			}
		}
		finally
		{
			session.shutdown( );
		}
	}
}
