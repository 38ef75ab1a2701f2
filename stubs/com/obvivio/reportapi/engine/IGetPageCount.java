// Stand-in for the report engine's page count task.
package com.obvivio.reportapi.engine;

public interface IGetPageCount extends IReportDocumentOperationTask
{
	void setGadget( String gadget );

	long getPageCount( );

	/** TRUE when the document is complete. */
	Boolean getReportCompleted( );
}
