// Stand-in for the report engine's result set metadata task: the result sets of a report document and their columns.
package com.obvivio.reportapi.engine;

import java.util.List;
import java.util.Map;

public interface IGetResultSetMetaDataTask extends IReportDocumentOperationTask
{
	/** "resultSetName" limits the answer to one result set. */
	void setComponent( Map component );

	/** Receives one ResultSetMetaData per result set. */
	void setVectorResultSetSchema( List schema );
}
