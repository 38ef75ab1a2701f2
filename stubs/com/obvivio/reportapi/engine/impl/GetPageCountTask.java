// Stand-in for the report engine's page count task: the page count of a BIRT document and whether it is complete.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.IGetPageCount;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

import org.eclipse.birt.report.engine.api.IReportDocument;

/** A document is complete when BIRT says so and no generation is still writing it. */
public class GetPageCountTask extends AbstractTask implements IGetPageCount
{
	private String gadget;
	private long pageCount;
	private Boolean completed;

	public GetPageCountTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	/** Dashboard gadgets are not parts of BIRT documents; naming one is refused when the task runs. */
	public void setGadget( String gadget )
	{
		this.gadget = gadget;
	}

	public long getPageCount( )
	{
		return pageCount;
	}

	public Boolean getReportCompleted( )
	{
		return completed;
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		if ( gadget != null && gadget.length( ) > 0 )
			throw new JREMException( JREMException.TASK_NOT_SUPPORTED, "Dashboard gadget " + gadget + " has no pages." );
		ReportGenerationTask generation = Generations.find( manager, null, requireReportFile( ).getLogicalPath( ) );
		IReportDocument document = openDocument( reportFile );
		try
		{
			pageCount = document.getPageCount( );
			completed = Boolean.valueOf( document.isComplete( ) && generation == null );
		}
		finally
		{
			document.close( );
		}
	}
}
