// Stand-in for the report engine's base listener of a report generation, which callers wait on.
package com.obvivio.reportapi.engine;

/**
 * Keeps track of the pages done and the end of one generation. waitForGeneration returns when
 * the document is complete, when generation failed or was cancelled, or, for a progressive
 * generation, when the awaited page is done; resumeWait returns when generation has ended. Both
 * give up after the wait time (seconds) set with setBlockingPageNumber, 1200 by default.
 */
public class ReportGenTaskBaseEventHandler implements IReportGenTaskEventHandler
{
	private static final long POLL_MILLIS = 250;

	protected final IReportGenerationTask genTask;

	/** Monitor notified on every page and at the end of generation. */
	protected final Object event = new Object( );

	/** Monitor notified at the end of generation; reportGenNotified is then true. */
	protected final Object reportGenEvent = new Object( );

	protected volatile boolean reportGenNotified = false;

	private volatile boolean reportFinished = false;
	private volatile long pagesDone = 0;
	private volatile int blockingPage = 1;
	private volatile int waitSeconds = 1200;

	public ReportGenTaskBaseEventHandler( IReportGenerationTask genTask )
	{
		this.genTask = genTask;
	}

	/** Page a progressive generation is awaited to, and the longest wait in seconds. */
	public void setBlockingPageNumber( int pageNumber, int waitSeconds )
	{
		this.blockingPage = Math.max( 1, pageNumber );
		this.waitSeconds = Math.max( 0, waitSeconds );
	}

	public void onEvent( int eventType, int eventArg )
	{
		switch ( eventType )
		{
			case EVENT_PAGE_DONE :
				notifyPageDone( );
				break;
			case EVENT_FINISHED :
				notifyReportFinished( );
				break;
			case EVENT_FAILED :
			case EVENT_CANCELLED :
				synchronized ( event )
				{
					event.notifyAll( );
				}
				synchronized ( reportGenEvent )
				{
					reportGenNotified = true;
					reportGenEvent.notifyAll( );
				}
				break;
			default :
				break;
		}
	}

	protected void notifyPageDone( )
	{
		synchronized ( event )
		{
			pagesDone++;
			event.notifyAll( );
		}
	}

	protected void notifyReportFinished( )
	{
		reportFinished = true;
		synchronized ( event )
		{
			event.notifyAll( );
		}
		synchronized ( reportGenEvent )
		{
			reportGenNotified = true;
			reportGenEvent.notifyAll( );
		}
	}

	public void waitForGeneration( )
	{
		long end = System.currentTimeMillis( ) + waitSeconds * 1000L;
		synchronized ( event )
		{
			while ( !reportFinished && !reportGenNotified && !pageReached( ) )
			{
				long left = end - System.currentTimeMillis( );
				if ( left <= 0 )
					return;
				try
				{
					event.wait( Math.min( left, POLL_MILLIS ) );
				}
				catch ( InterruptedException e )
				{
					Thread.currentThread( ).interrupt( );
					return;
				}
			}
		}
	}

	public void resumeWait( )
	{
		long end = System.currentTimeMillis( ) + waitSeconds * 1000L;
		synchronized ( reportGenEvent )
		{
			while ( !reportGenNotified )
			{
				long left = end - System.currentTimeMillis( );
				if ( left <= 0 )
					return;
				try
				{
					reportGenEvent.wait( Math.min( left, POLL_MILLIS ) );
				}
				catch ( InterruptedException e )
				{
					Thread.currentThread( ).interrupt( );
					return;
				}
			}
		}
	}

	private boolean pageReached( )
	{
		return genTask != null && genTask.getIsProgressive( ) && pagesDone >= blockingPage;
	}
}
