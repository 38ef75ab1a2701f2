// Stand-in for the report engine's data and cube extraction tasks: rows of a result set of a BIRT document (BIRT data extraction task), of a cube of its design, or of a query run on the document's data sets.
package com.obvivio.reportapi.engine.impl;

import com.ibm.icu.util.ULocale;
import com.obvivio.birt.report.engine.api.ICubeQueryBuilder;
import com.obvivio.birt.report.engine.api.QueryBuilderFactory;
import com.obvivio.reportapi.engine.FilterCondition;
import com.obvivio.reportapi.engine.ICubeExtractionTask;
import com.obvivio.reportapi.engine.IDataExtractionTask;
import com.obvivio.reportapi.engine.SortCriteria;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.olap.cursor.CubeCursor;
import javax.olap.cursor.EdgeCursor;

import org.eclipse.birt.core.data.ExpressionUtil;
import org.eclipse.birt.core.data.IDimLevel;
import org.eclipse.birt.data.engine.api.IDataQueryDefinition;
import org.eclipse.birt.data.engine.api.IQueryDefinition;
import org.eclipse.birt.data.engine.api.IQueryResults;
import org.eclipse.birt.data.engine.api.querydefn.ScriptExpression;
import org.eclipse.birt.data.engine.olap.api.ICubeQueryResults;
import org.eclipse.birt.data.engine.olap.api.query.ICubeQueryDefinition;
import org.eclipse.birt.report.data.adapter.api.DataRequestSession;
import org.eclipse.birt.report.data.adapter.api.DataSessionContext;
import org.eclipse.birt.report.engine.api.IDataIterator;
import org.eclipse.birt.report.engine.api.IExtractionResults;
import org.eclipse.birt.report.engine.api.IReportDocument;
import org.eclipse.birt.report.engine.api.IResultSetItem;
import org.eclipse.birt.report.engine.api.InstanceID;
import org.eclipse.birt.report.model.api.ComputedColumnHandle;
import org.eclipse.birt.report.model.api.DesignElementHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.ReportItemHandle;
import org.eclipse.birt.report.model.api.olap.CubeHandle;
import org.mozilla.javascript.Scriptable;

/**
 * The result set is chosen by the component: "objectId" (instance id of a report item),
 * "bookMark" (bookmark of a report item) or "resultSetName"; without one, the document's first
 * result set. Cube extraction (task kind 15) reads a cube of the document's design with BIRT's data
 * engine (BIRT's extraction task has no cube result sets): the cube of the report item of
 * "objectId", or with the properties "isFromDataObject" and "DataObject" that cube, else the cube of
 * "resultSetName". Its columns (levels "dim.level", attributes "dim.level.attribute", measures, or
 * the report item's bindings on a level) are queried from the cube, one row per member of the row
 * edge. With a query definition, the query is run by BIRT's data engine on the data sets of the
 * document's design instead, and its bindings are the columns. Rows are written as Extraction
 * describes.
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
			else if ( isCube( ) )
				extractCube( document );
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

	private void extractCube( IReportDocument document ) throws Exception
	{
		ReportDesignHandle design = document.getReportDesign( );
		boolean fromCube = Boolean.parseBoolean( String.valueOf( properties.get( "isFromDataObject" ) ) );
		Object objectId = component.get( "objectId" );
		DesignElementHandle item = fromCube || objectId == null ? null : design.getElementByID( InstanceID.parse(
				objectId.toString( ) ).getComponentID( ) );
		Object name = fromCube ? properties.get( "DataObject" ) : component.get( "resultSetName" );
		CubeHandle cube = item instanceof ReportItemHandle ? ( (ReportItemHandle) item ).getCube( ) : name == null ? null
				: design.findCube( name.toString( ) );
		if ( cube == null || columns == null || columns.length == 0 )
			throw new JREMException( JREMException.INVALID_INPUT, "No cube or no columns were given." );
		// column -> its level (a binding of the report item on a level) or itself
		Map<String, String> names = new LinkedHashMap<String, String>( );
		for ( String column : columns )
		{
			ComputedColumnHandle binding = item instanceof ReportItemHandle ? ( (ReportItemHandle) item )
					.findColumnBinding( column ) : null;
			Set<IDimLevel> levels = binding == null ? null : ExpressionUtil.getReferencedDimLevel( binding.getExpression( ) );
			IDimLevel level = levels != null && levels.size( ) == 1 ? levels.iterator( ).next( ) : null;
			names.put( column, level == null ? column : level.getDimensionName( ) + "." + level.getLevelName( )
					+ ( level.getAttrName( ) == null ? "" : "." + level.getAttrName( ) ) );
		}
		ICubeQueryBuilder builder = QueryBuilderFactory.getInstance( ).createCubeQueryBuilder( cube );
		builder.setSelectColumns( new LinkedHashSet<String>( names.values( ) ).toArray( new String[0] ) );
		builder.setFilters( Extraction.filters( filters, true ) );
		for ( SortCriteria sort : sorts != null ? sorts : new SortCriteria[0] )
		{
			String level = names.containsKey( sort.getColumnName( ) ) ? names.get( sort.getColumnName( ) ) : sort
					.getColumnName( );
			builder.addSort( level, null, null, new ScriptExpression( Extraction.level( level ) ), Extraction
					.direction( sort ), -1, ULocale.forLocale( locale ) );
		}
		ICubeQueryDefinition query = builder.build( );
		DataSessionContext context = new DataSessionContext( DataSessionContext.MODE_DIRECT_PRESENTATION, document
				.getReportDesign( ) );
		context.setAppContext( appContext( ) );
		DataRequestSession session = DataRequestSession.newSession( context );
		try
		{
			session.defineCube( cube );
			ICubeQueryResults results = (ICubeQueryResults) session.execute( session.prepare( query ), null,
					(Scriptable) null );
			try
			{
				CubeCursor cursor = results.getCubeCursor( );
				Extraction.write( Extraction.rows( (EdgeCursor) cursor.getOrdinateEdge( ).get( 0 ), cursor, names ),
						Arrays.asList( columns ), properties, true, formatter, locale, output );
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
