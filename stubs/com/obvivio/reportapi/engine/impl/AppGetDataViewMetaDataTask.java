// Stand-in for the report engine's application data view metadata task: writes the columns of data views of an info app's document.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.IAppGetDataViewMetaDataTask;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

import org.json.JSONObject;

/** Writes {data view name: {"type": "dataobject", "columns": [...]}} for each named data view. */
public class AppGetDataViewMetaDataTask extends AppTask implements IAppGetDataViewMetaDataTask
{
	private String[] dataViewNames;

	public AppGetDataViewMetaDataTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	public void setDataViewNames( String[] dataViewNames )
	{
		this.dataViewNames = dataViewNames;
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		JSONObject design = design( );
		JSONObject views = new JSONObject( );
		for ( String name : dataViewNames != null ? dataViewNames : new String[0] )
		{
			JSONObject metadata = new JSONObject( );
			metadata.put( "type", "dataobject" );
			metadata.put( "columns", find( design, "dataviews", name ).optJSONArray( "columns" ) );
			views.put( name, metadata );
		}
		write( views );
	}
}
