// Stand-in for the report engine's exception: an error code of the engine, a detail text and the cause.
package com.obvivio.reportapi.enginemanager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Error codes 170xx are the engine's and the viewer's. getLocalizedMessage(int, Locale) gives
 * the text of a code, which the viewer shows for a failed request.
 */
public class JREMException extends Exception
{
	private static final long serialVersionUID = 1L;

	/** No task of the requested kind exists for the file type. */
	public static final int TASK_NOT_SUPPORTED = 17003;
	/** A task failed while it ran. */
	public static final int TASK_FAILED = 17010;
	/** The report engine could not be started. */
	public static final int ENGINE_START_FAILED = 17011;
	/** The file to work on is missing or is not of a kind the task accepts. */
	public static final int INVALID_INPUT = 17012;

	private static final Map<Integer, String> MESSAGES = new HashMap<Integer, String>( );
	static
	{
		MESSAGES.put( TASK_NOT_SUPPORTED, "The report engine has no task of this kind for this file type." );
		MESSAGES.put( TASK_FAILED, "The report engine task failed." );
		MESSAGES.put( ENGINE_START_FAILED, "The report engine could not be started." );
		MESSAGES.put( INVALID_INPUT, "The report engine cannot use the given file." );
		MESSAGES.put( 17018, "No more report designs can be opened." );
		MESSAGES.put( 17074, "Data could not be extracted from the report." );
		MESSAGES.put( 17075, "The report could not be run." );
		MESSAGES.put( 17076, "The report could not be rendered." );
		MESSAGES.put( 17077, "The dashboard could not be run." );
		MESSAGES.put( 17078, "The generation status of the gadget could not be read." );
		MESSAGES.put( 17080, "The image could not be read from the report." );
		MESSAGES.put( 17081, "The bookmark could not be found in the report." );
		MESSAGES.put( 17082, "The page count of the report could not be read." );
		MESSAGES.put( 17083, "The report parameters could not be read." );
		MESSAGES.put( 17084, "The application could not be run." );
		MESSAGES.put( 17085, "The screen could not be rendered." );
		MESSAGES.put( 17086, "The library could not be opened." );
		MESSAGES.put( 17087, "The report design could not be saved." );
		MESSAGES.put( 17088, "The report document could not be saved." );
		MESSAGES.put( 17089, "The table of contents could not be read." );
		MESSAGES.put( 17090, "The output formats of the report could not be read." );
		MESSAGES.put( 17091, "The data extraction formats could not be read." );
	}

	private final int errorCode;

	public JREMException( int errorCode, String detail )
	{
		this( errorCode, detail, null );
	}

	public JREMException( int errorCode, String detail, Throwable cause )
	{
		super( buildMessage( errorCode, detail, cause ), cause );
		this.errorCode = errorCode;
	}

	public int getErrorCode( )
	{
		return errorCode;
	}

	/** Text of an error code; codes without a text give a generic one naming the code. */
	public static String getLocalizedMessage( int errorCode, Locale locale )
	{
		String text = MESSAGES.get( errorCode );
		return text != null ? text : "Report engine error " + errorCode + ".";
	}

	private static String buildMessage( int errorCode, String detail, Throwable cause )
	{
		StringBuilder message = new StringBuilder( getLocalizedMessage( errorCode, Locale.getDefault( ) ) );
		if ( detail != null && detail.length( ) > 0 )
			message.append( ' ' ).append( detail );
		else if ( cause != null && cause.getMessage( ) != null )
			message.append( ' ' ).append( cause.getMessage( ) );
		return message.toString( );
	}
}
