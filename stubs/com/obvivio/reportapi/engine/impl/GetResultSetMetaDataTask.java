// Stand-in for the report engine's result set metadata task: the result sets of a BIRT document and their columns.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.DataColumn;
import com.obvivio.reportapi.engine.IGetResultSetMetaDataTask;
import com.obvivio.reportapi.engine.ResultSetMetaData;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.birt.report.engine.api.IDataExtractionTask;
import org.eclipse.birt.report.engine.api.IReportDocument;
import org.eclipse.birt.report.engine.api.IResultMetaData;
import org.eclipse.birt.report.engine.api.IResultSetItem;
import org.eclipse.birt.report.engine.api.InstanceID;

/**
 * Task kind 10 lists the document's result sets, or the one of the report item of the component's
 * "bookMark" or "objectId" (an instance id), which BIRT names "InstanceId:" and its id; task kind 16
 * (cube metadata) lists the result sets of the document's cubes.
 */
public class GetResultSetMetaDataTask extends AbstractTask implements IGetResultSetMetaDataTask
{
	private Map component = new HashMap( );
	private List schema;

	public GetResultSetMetaDataTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	public void setComponent( Map component )
	{
		this.component = component != null ? component : new HashMap( );
	}

	public void setVectorResultSetSchema( List schema )
	{
		this.schema = schema;
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		if ( schema == null )
			schema = new ArrayList( );
		Object only = component.get( "resultSetName" );
		IReportDocument document = openDocument( requireReportFile( ) );
		try
		{
			IDataExtractionTask task = prepare( engine( ).createDataExtractionTask( document ) );
			try
			{
				task.setCubeExportEnabled( taskInfo.getTaskType( ) == 16 );
				Object bookmark = component.get( "bookMark" );
				Object objectId = component.get( "objectId" );
				InstanceID id = bookmark != null ? document.getBookmarkInstance( bookmark.toString( ) ) : objectId != null
						? InstanceID.parse( objectId.toString( ) ) : null;
				if ( id != null && taskInfo.getTaskType( ) == 10 )
					task.setInstanceID( id );
				List sets = task.getResultSetList( );
				if ( sets == null )
					return;
				for ( Object o : sets )
				{
					IResultSetItem item = (IResultSetItem) o;
					if ( only != null && !only.toString( ).equals( item.getResultSetName( ) )
							|| ( taskInfo.getTaskType( ) == 16 ) != ( item.getResultMetaData( ) == null ) )
						continue;
					ResultSetMetaData data = new ResultSetMetaData( );
					data.setQueryName( item.getResultSetName( ) );
					data.setDisplayName( item.getResultSetDisplayName( ) != null ? item.getResultSetDisplayName( ) : item
							.getResultSetName( ) );
					IResultMetaData meta = item.getResultMetaData( );
					// BIRT gives a cube's result set no metadata
					DataColumn[] columns = new DataColumn[meta == null ? 0 : meta.getColumnCount( )];
					for ( int i = 0; i < columns.length; i++ )
					{
						DataColumn column = new DataColumn( );
						column.setName( meta.getColumnName( i ) );
						column.setAlias( meta.getColumnAlias( i ) );
						String label = meta.getColumnLabel( i );
						column.setLabel( label != null ? label : meta.getColumnName( i ) );
						column.setDataType( meta.getColumnType( i ) );
						column.setTypeName( meta.getColumnTypeName( i ) );
						column.setAllowExport( meta.getAllowExport( i ) );
						column.setVisibility( true );
						columns[i] = column;
					}
					data.setArraryOfDataColumn( columns );
					schema.add( data );
				}
			}
			finally
			{
				task.close( );
			}
		}
		finally
		{
			document.close( );
		}
	}
}
