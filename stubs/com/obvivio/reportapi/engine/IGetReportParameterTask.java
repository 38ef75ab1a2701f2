// Stand-in for the report engine's report parameter task: the parameter definitions of a design or document.
package com.obvivio.reportapi.engine;

import java.util.List;

public interface IGetReportParameterTask extends IReportDocumentOperationTask
{
	/** True: choices that come from queries are not computed. */
	void setWithoutDynamicPickList( boolean withoutDynamicPickList );

	/** Parameters for running the report, as ReportParameter. */
	List getExecutionParameters( );

	/** Parameters for viewing the document, as ReportParameter. */
	List getViewingParameters( );
}
