/*
 * Checked exception for report server errors that can carry an optional root cause alongside its
 * message.
 */
package com.obvivio.reportcast.exceptions;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ReportServerException extends Exception
{
	private Throwable rootCause = null;

	public ReportServerException( String messageStr )
	{
		super( messageStr );
	}

	public ReportServerException( String messageStr, Throwable rootCauseThrowable )
	{
		super( messageStr );
		rootCause = rootCauseThrowable;
	}

	/**
	 * The cause must be non-null, since its toString text becomes the message.
	 */
	public ReportServerException( Throwable rootCauseThrowable )
	{
		super( rootCauseThrowable.toString() );
		rootCause = rootCauseThrowable;
	}

	/**
	 * The three printStackTrace overrides pass straight through to the Throwable versions.
	 */
	public void printStackTrace( PrintWriter pw )
	{
		super.printStackTrace( pw );
	}

	public void printStackTrace()
	{
		super.printStackTrace();
	}

	public void printStackTrace( PrintStream ps )
	{
		super.printStackTrace( ps );
	}
}
