// Stand-in for the report engine's wait task: waits for the generation that writes a document to end.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.IWaitGadgetGenerationTask;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.engine.dataType.GenerationStatus;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

/**
 * A document's content (gadgets included) is complete when the generation that writes it has
 * ended. The status is FINISHED when no generation of the document is running (any more) and
 * TIME_OUT when one still runs after the wait time (default 0: no waiting).
 */
public class WaitGadgetGenerationTask extends AbstractTask implements IWaitGadgetGenerationTask
{
	private int timeOutSeconds;
	private String inputFile;
	private String gadgetName;
	private GenerationStatus status;

	public WaitGadgetGenerationTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	public void setTimeOut( Integer seconds )
	{
		this.timeOutSeconds = seconds != null ? Math.max( 0, seconds.intValue( ) ) : 0;
	}

	public void setInputFile( String path )
	{
		this.inputFile = path;
	}

	/** The gadget belongs to the document; its generation is that of the document. */
	public void setGadgetName( String gadgetName )
	{
		this.gadgetName = gadgetName;
	}

	public GenerationStatus getGadgetGenerationStatus( )
	{
		return status;
	}

	public boolean isDashboardGenerationDone( )
	{
		return status == GenerationStatus.FINISHED;
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		if ( inputFile == null )
			throw new JREMException( JREMException.INVALID_INPUT, "No document was given." );
		status = Generations.waitFor( manager, null, inputFile, timeOutSeconds ) ? GenerationStatus.FINISHED
				: GenerationStatus.TIME_OUT;
	}
}
