// Stand-in for the report engine's instance id task: the instance id of the report item a bookmark of a BIRT document points to.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.IGetInstanceIdTask;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.birt.report.engine.api.IReportDocument;
import org.eclipse.birt.report.engine.api.InstanceID;

public class GetInstanceIdTask extends AbstractTask implements IGetInstanceIdTask
{
	private Map properties = new HashMap( );
	private String instanceId;

	public GetInstanceIdTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	public void setProperties( Map properties )
	{
		this.properties = properties != null ? properties : new HashMap( );
	}

	public String getInstanceId( )
	{
		return instanceId;
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		Object bookmark = properties.get( "bookMark" );
		if ( bookmark == null )
			throw new JREMException( JREMException.INVALID_INPUT, "No bookmark was given." );
		IReportDocument document = openDocument( requireReportFile( ) );
		try
		{
			InstanceID id = document.getBookmarkInstance( bookmark.toString( ) );
			if ( id == null )
				throw new JREMException( JREMException.INVALID_INPUT, "The document has no bookmark " + bookmark + "." );
			instanceId = id.toUniqueString( );
		}
		finally
		{
			document.close( );
		}
	}
}
