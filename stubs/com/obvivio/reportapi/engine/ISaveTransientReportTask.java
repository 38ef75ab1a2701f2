// Stand-in for the report engine's save task: stores a transient report document in the repository.
package com.obvivio.reportapi.engine;

import com.obvivio.repository.file.IOutputRepositoryFile;

public interface ISaveTransientReportTask extends IReportDocumentOperationTask
{
	void setOutputFile( IOutputRepositoryFile outputFile );
}
