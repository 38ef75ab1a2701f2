// Stand-in for the report engine's listener of a report generation that callers can wait on.
package com.obvivio.reportapi.engine;

public interface IReportGenTaskEventHandler extends ITaskEventHandler
{
	/**
	 * Blocks until the document is complete, generation ended, or (for a progressive
	 * generation) the awaited page is done; at most the handler's wait time.
	 */
	void waitForGeneration( );

	/** Blocks until generation ends, at most the handler's wait time. */
	void resumeWait( );
}
