// Stand-in for the report engine's release task: stops the generation that writes a document, so that the document can be deleted.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.IReleaseReportDocumentTask;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

/** Documents are opened per task and closed after it, so only a running generation holds one. */
public class ReleaseReportDocumentTask extends AbstractTask implements IReleaseReportDocumentTask
{
	public ReleaseReportDocumentTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		ReportGenerationTask generation = Generations.find( manager, null, requireReportFile( ).getLogicalPath( ) );
		if ( generation != null )
		{
			generation.cancel( );
			Generations.waitFor( manager, null, reportFile.getLogicalPath( ), 60 );
		}
	}
}
