// Stand-in for the report engine's page number task: the page of a bookmark or a report item instance in a BIRT document.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.IGetPageNumber;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.birt.report.engine.api.IReportDocument;
import org.eclipse.birt.report.engine.api.InstanceID;

public class GetPageNumberTask extends AbstractTask implements IGetPageNumber
{
	private Map properties = new HashMap( );
	private String pageNumber;

	public GetPageNumberTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	public void setPageProperties( Map properties )
	{
		this.properties = properties != null ? properties : new HashMap( );
	}

	public String getPageNumber( )
	{
		return pageNumber;
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		Object bookmark = properties.get( "bookMark" );
		Object objectId = properties.get( "objectId" );
		if ( bookmark == null && objectId == null )
			throw new JREMException( JREMException.INVALID_INPUT, "No bookmark and no instance id was given." );
		IReportDocument document = openDocument( requireReportFile( ) );
		try
		{
			long page = bookmark != null ? document.getPageNumber( bookmark.toString( ) ) : document
					.getPageNumber( InstanceID.parse( objectId.toString( ) ) );
			if ( page < 1 )
				throw new JREMException( JREMException.INVALID_INPUT, "The document has no "
						+ ( bookmark != null ? "bookmark " + bookmark : "instance " + objectId ) + "." );
			pageNumber = Long.toString( page );
		}
		finally
		{
			document.close( );
		}
	}
}
