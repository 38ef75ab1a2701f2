// Stand-in for the report engine's application run task: makes an info app's document from the app's screen designs.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.IAppRunTask;
import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;
import com.obvivio.repository.file.IOutputRepositoryFile;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Locale;

import org.json.JSONObject;

/** Each file of type "screendesign" of the app's folder is read as JSON into the document under its name. */
public class AppRunTask extends AppTask implements IAppRunTask
{
	private IOutputRepositoryFile outputFile;

	public AppRunTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	public void setOutputFile( IOutputRepositoryFile outputFile )
	{
		this.outputFile = outputFile;
	}

	@Override
	protected void doExecute( ) throws Exception
	{
		File[] files = appName == null ? null : new File( appName ).listFiles( );
		JSONObject document = new JSONObject( );
		for ( File file : files != null ? files : new File[0] )
		{
			if ( file.isFile( ) && file.getName( ).toLowerCase( Locale.ENGLISH ).endsWith( ".screendesign" ) )
				document.put( file.getName( ), new JSONObject( new String( Files.readAllBytes( file.toPath( ) ), "UTF-8" ) ) );
		}
		if ( document.length( ) == 0 )
			throw new JREMException( JREMException.INVALID_INPUT, "There is no screen design in " + appName + "." );
		if ( outputFile == null )
			throw new JREMException( JREMException.INVALID_INPUT, "No output file was given." );
		OutputStream out = outputFile.getOutputStream( );
		try
		{
			out.write( document.toString( ).getBytes( "UTF-8" ) );
		}
		finally
		{
			out.close( );
		}
		outputFile.save( );
	}
}
