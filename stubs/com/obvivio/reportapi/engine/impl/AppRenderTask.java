// Stand-in for the report engine's application screen render task: writes a screen of an info app's document as JSON.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.IAppRenderTask;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

import org.json.JSONObject;

/** Writes {screen name: screen} for the named screen, or the design's screens when none is named. */
public class AppRenderTask extends AppTask implements IAppRenderTask
{
	public AppRenderTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		JSONObject design = design( );
		if ( screenName == null )
		{
			write( design.optJSONObject( "screens" ) != null ? design.getJSONObject( "screens" ) : new JSONObject( ) );
			return;
		}
		JSONObject screens = new JSONObject( );
		screens.put( screenName, find( design, "screens", screenName ) );
		write( screens );
	}
}
