// Stand-in for the report engine's task on a report file (design or document).
package com.obvivio.reportapi.engine;

import com.obvivio.repository.file.IInputRepositoryFile;

/**
 * While such a task runs, the report engine finds it, and its session information, in the
 * application context under "JREMTask" and "JREMSessionInfo" (resource locators use them).
 */
public interface IReportDocumentOperationTask extends ITask
{
	void setReportFile( IInputRepositoryFile reportFile );
}
