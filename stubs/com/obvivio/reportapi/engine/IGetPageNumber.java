// Stand-in for the report engine's page number task: the page of a bookmark or a report item instance.
package com.obvivio.reportapi.engine;

import java.util.Map;

public interface IGetPageNumber extends IReportDocumentOperationTask
{
	/** "bookMark" (a bookmark) or "objectId" (an instance id). */
	void setPageProperties( Map properties );

	/** Page number as text, "0" when not found. */
	String getPageNumber( );
}
