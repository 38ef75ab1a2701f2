// Stand-in for the report engine's instance id task: the instance id of the report item a bookmark points to.
package com.obvivio.reportapi.engine;

import java.util.Map;

public interface IGetInstanceIdTask extends IReportDocumentOperationTask
{
	/** "bookMark": the bookmark. */
	void setProperties( Map properties );

	String getInstanceId( );
}
