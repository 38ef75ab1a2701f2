// Stand-in for the report engine's application image task: writes an image file of an info app's folder.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.IAppGetImageTask;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;

import java.io.File;
import java.nio.file.Files;

/** The image is a file of the app's folder itself, named without a path. */
public class AppGetImageTask extends AppTask implements IAppGetImageTask
{
	private String imageName;

	public AppGetImageTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	public void setImageName( String imageName )
	{
		this.imageName = imageName;
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		File image = appName == null || imageName == null || imageName.indexOf( '/' ) >= 0
				|| imageName.indexOf( '\\' ) >= 0 ? null : new File( appName, imageName );
		if ( image == null || !image.isFile( ) )
			throw new JREMException( JREMException.INVALID_INPUT, "There is no image " + imageName + " in " + appName + "." );
		if ( output == null )
			throw new JREMException( JREMException.INVALID_INPUT, "No output stream was given." );
		output.write( Files.readAllBytes( image.toPath( ) ) );
	}
}
