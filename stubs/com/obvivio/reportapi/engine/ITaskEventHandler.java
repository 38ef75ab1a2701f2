// Stand-in for the report engine's task event listener.
package com.obvivio.reportapi.engine;

/**
 * Events of a report generation: 102 a page is done (eventArg is its number), 6 the document is
 * complete, 4 generation failed, 5 generation was cancelled.
 */
public interface ITaskEventHandler
{
	int EVENT_FAILED = 4;
	int EVENT_CANCELLED = 5;
	int EVENT_FINISHED = 6;
	int EVENT_PAGE_DONE = 102;

	void onEvent( int eventType, int eventArg );
}
