// Stand-in for the report engine's report design task: opens a design, a document's design or a library.
package com.obvivio.reportapi.engine;

public interface IGetReportDesignTask extends IReportDocumentOperationTask
{
	/** The design as the report engine's IReportRunnable. */
	Object getReportDesignRunnable( );

	/** The library as a LibraryHandle, when the file is a library. */
	Object getLibrary( );
}
