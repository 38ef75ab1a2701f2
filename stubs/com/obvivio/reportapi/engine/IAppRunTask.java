// Stand-in for the report engine's application run task.
package com.obvivio.reportapi.engine;

import com.obvivio.repository.file.IOutputRepositoryFile;

public interface IAppRunTask extends ITask
{
	/** Folder of the application on the engine's disk. */
	void setAppName( String appName );

	void setOutputFile( IOutputRepositoryFile outputFile );
}
