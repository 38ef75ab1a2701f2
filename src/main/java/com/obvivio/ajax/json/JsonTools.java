/*
 * Writes JSONP-style text of the form id({...}); to an output stream: either a success object
 * carrying response headers, status, status text and body, or a failure object with a description
 * and stack trace. Text values pass through a JsonStringWriter wrapped around the same PrintWriter
 * that receives the JSON punctuation. Each method closes its writer, which also closes the given
 * stream.
 */
package com.obvivio.ajax.json;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JsonTools
{

	/**
	 * For id "cb" this writes
	 * cb({"success":1,"responseHeaders":{...},"status":200,"statusText":"OK","responseText":"..."});.
	 * responseHeaders must be non-null. An empty map gives null, and a null in gives a null
	 * responseText.
	 */
	public static void writeJsonResponse( String id, int status,
			String statusText, InputStream in, String inCharEncoding,
			OutputStream out, Map responseHeaders ) throws IOException
	{
		Reader reader = null;
		if ( in != null )
		{
			reader = new BufferedReader( new InputStreamReader( in,
					inCharEncoding ) );
		}
		// No charset is given, so the platform default is used.
		PrintWriter writer = new PrintWriter( new BufferedWriter(
				new OutputStreamWriter( out ) ) );
		try
		{
			Writer jsWriter = new JsonStringWriter( writer );

			writer.write( id );
			writer.write( "(" );

			writer.write( "{" );
			writer.write( "\"success\":1" );

			writer.write( ",\"responseHeaders\":" );
			if ( ! responseHeaders.isEmpty( ) )
			{
				writer.write( "{" );
				boolean first = true;
				Set entries = responseHeaders.entrySet( );
				Iterator iter = entries.iterator( );
				while ( iter.hasNext( ) )
				{
					Map.Entry entry = (Map.Entry) iter.next( );
					// HttpURLConnection stores the status line under a null key. It is skipped,
					// and the first flag keeps the commas right after a skip.
					if ( entry.getKey( ) == null )
					{
						continue;
					}
					if ( ! first )
					{
						writer.write( "," );
					}
					else
					{
						first = false;
					}
					writer.write( "\"" );
					jsWriter.write( (String) entry.getKey( ) );
					writer.write( "\":\"" );
					Object value = entry.getValue( );
					if ( value instanceof String )
					{
						jsWriter.write( (String) entry.getValue( ) );
					}
					else if ( value instanceof Collection )
					{
						// Several values become one string, e.g. Set-Cookie [a=1, b=2] becomes
						// "a=1, b=2".
						Iterator valIter = ( (Collection) value ).iterator( );
						while ( valIter.hasNext( ) )
						{
							jsWriter.write( (String) valIter.next( ) );
							if ( valIter.hasNext( ) )
							{
								jsWriter.write( ", " );
							}
						}
					}
					writer.write( "\"" );
				}
				writer.write( "}" );
			}
			else
			{
				writer.write( "null" );
			}

			writer.write( ",\"status\":" );
			writer.write( String.valueOf( status ) );
			writer.write( ",\"statusText\":\"" );
			jsWriter.write( statusText );
			writer.write( "\"" );
			writer.write( ",\"responseText\":" );

			if ( reader != null )
			{
				writer.write( "\"" );
				int read;
				// Copies the body one character at a time, decoded with inCharEncoding.
				while ( ( read = reader.read( ) ) != -1 )
				{
					jsWriter.write( read );
				}
				writer.write( "\"" );
			}
			else
			{
				writer.write( "null" );
			}
			writer.write( "});" );
		}
		finally
		{
			writer.flush( );
			writer.close( );
		}
	}

	public static void writeJsonError( OutputStream out, String id,
			String description, String stackTrace ) throws IOException
	{
		PrintWriter writer = null;
		try
		{
			writer = new PrintWriter( new OutputStreamWriter( out ) );
			writer.write( id );
			writer.write( "(" );
			writer.write( "{" );
			writer.write( "\"success\":0" );
			writer.write( ",\"description\":\"" );

			JsonStringWriter jsWriter = new JsonStringWriter( writer );

			jsWriter.write( description );
			writer.write( "\",\"stackTrace\":\"" );
			// A null trace is written as an empty string.
			if ( stackTrace != null )
			{
				jsWriter.write( stackTrace );
			}

			writer.write( "\"}" );
			writer.write( ");" );
		}
		finally
		{
			if ( writer != null )
			{
				writer.flush( );
				writer.close( );
			}
		}
	}

	public static void writeJsonError( OutputStream out, String id,
			String description ) throws IOException
	{
		writeJsonError( out, id, description, null );
	}

	public static void writeJsonError( OutputStream out, String id, Throwable t )
			throws IOException
	{
		// Uses toString() as the description and the printed trace as stackTrace.
		writeJsonError( out, id, t.toString( ), getStackTrace( t ) );
	}

	private static String getStackTrace( Throwable t )
	{
		StringWriter sw = new StringWriter( );
		PrintWriter pw = new PrintWriter( sw );
		t.printStackTrace( pw );
		return sw.toString( );
	}

}
