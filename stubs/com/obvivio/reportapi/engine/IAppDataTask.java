// Stand-in for the report engine's application data view extraction task.
package com.obvivio.reportapi.engine;

import com.obvivio.repository.file.IInputRepositoryFile;

import java.io.OutputStream;

public interface IAppDataTask extends ITask
{
	/** Folder of the application on the engine's disk. */
	void setAppName( String appName );

	void setDesignName( String designName );

	void setScreenName( String screenName );

	void setDeviceName( String deviceName );

	void setInputFile( IInputRepositoryFile inputFile );

	void setDataViewName( String dataViewName );

	void setColumns( String[] columns );

	void setFilters( FilterCondition[] filters );

	void setSorts( SortCriteria[] sorts );

	void setStartRow( Integer startRow );

	void setMaxRow( Integer maxRow );

	void setExportMetaData( boolean exportMetaData );

	void setOutputStream( OutputStream output );
}
