// Stand-in for the report engine's application image task.
package com.obvivio.reportapi.engine;

import java.io.OutputStream;

public interface IAppGetImageTask extends ITask
{
	/** Folder of the application on the engine's disk. */
	void setAppName( String appName );

	void setDesignName( String designName );

	void setScreenName( String screenName );

	void setDeviceName( String deviceName );

	void setImageName( String imageName );

	void setOutputStream( OutputStream output );
}
