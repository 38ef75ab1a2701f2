// Stand-in for the report engine's application task base: what the tasks of an info app (a folder of screen designs) share.
package com.obvivio.reportapi.engine.impl;

import com.obvivio.reportapi.engine.TaskInfo;
import com.obvivio.reportapi.enginemanager.JREMException;
import com.obvivio.reportapi.enginemanager.ReportEngineManager;
import com.obvivio.repository.file.IInputRepositoryFile;

import java.io.OutputStream;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * An app is a folder; its screen designs are its files of type "screendesign", each a JSON object
 * with "screens" (screen name -> screen: its widgets under "contents") and "dataviews" (data view
 * name -> "columns", the columns' names and types, and "rows", each an object of column values).
 * The app's document, which the run writes, is a JSON object of the designs by file name; the
 * other tasks read the design that the design name names (or the document's only design) from it.
 * A screen, data view or design that the design lacks fails with JREMException 17012.
 */
public abstract class AppTask extends AbstractTask
{
	protected String appName;
	protected String designName;
	protected String screenName;
	protected String deviceName;
	protected IInputRepositoryFile inputFile;
	protected OutputStream output;

	protected AppTask( ReportEngineManager manager, int taskId, TaskInfo taskInfo )
	{
		super( manager, taskId, taskInfo );
	}

	/** Folder of the application on the engine's disk. */
	public void setAppName( String appName )
	{
		this.appName = appName;
	}

	public void setDesignName( String designName )
	{
		this.designName = designName;
	}

	public void setScreenName( String screenName )
	{
		this.screenName = screenName;
	}

	public void setDeviceName( String deviceName )
	{
		this.deviceName = deviceName;
	}

	public void setInputFile( IInputRepositoryFile inputFile )
	{
		this.inputFile = inputFile;
	}

	public void setOutputStream( OutputStream output )
	{
		this.output = output;
	}

	/** The screen design of the app's document that the design name names. */
	protected JSONObject design( ) throws Exception
	{
		if ( inputFile == null )
			throw new JREMException( JREMException.INVALID_INPUT, "No application document was given." );
		JSONObject document = new JSONObject( new String( Files.readAllBytes( localFile( inputFile ).toPath( ) ), "UTF-8" ) );
		String name = designName;
		if ( name == null && document.length( ) == 1 )
			name = (String) document.keys( ).next( );
		JSONObject design = name == null ? null : document.optJSONObject( name );
		if ( design == null )
			throw new JREMException( JREMException.INVALID_INPUT, "There is no screen design " + name + " in " + appName + "." );
		return design;
	}

	/** A screen (part "screens") or data view (part "dataviews") of the design. */
	protected JSONObject find( JSONObject design, String part, String name ) throws JREMException
	{
		JSONObject members = design.optJSONObject( part );
		JSONObject member = members == null || name == null ? null : members.optJSONObject( name );
		if ( member == null )
			throw new JREMException( JREMException.INVALID_INPUT, designName + " has no " + part + " entry " + name + "." );
		return member;
	}

	protected void write( JSONObject json ) throws Exception
	{
		if ( output == null )
			throw new JREMException( JREMException.INVALID_INPUT, "No output stream was given." );
		output.write( json.toString( ).getBytes( "UTF-8" ) );
	}
}
