// Stand-in for the report engine's application data view metadata task.
package com.obvivio.reportapi.engine;

import com.obvivio.repository.file.IInputRepositoryFile;

import java.io.OutputStream;

public interface IAppGetDataViewMetaDataTask extends ITask
{
	/** Folder of the application on the engine's disk. */
	void setAppName( String appName );

	void setDesignName( String designName );

	void setScreenName( String screenName );

	void setDeviceName( String deviceName );

	void setInputFile( IInputRepositoryFile inputFile );

	void setDataViewNames( String[] dataViewNames );

	void setOutputStream( OutputStream output );
}
