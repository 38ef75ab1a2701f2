// Stand-in for the report engine's release task: frees a report document before it is deleted.
package com.obvivio.reportapi.engine;

public interface IReleaseReportDocumentTask extends IReportDocumentOperationTask
{
}
