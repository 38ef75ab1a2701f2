/*
 * Escapes each character passing through it so the text can sit inside a double-quoted JSON
 * string: control characters get short backslash escapes, quote, slash and backslash get a
 * backslash prefix, and anything outside 32 to 127 becomes a backslash-u escape. Array and string
 * writes both funnel into write(int), which writes straight to the wrapped writer.
 */
package com.obvivio.ajax.json;

import java.io.FilterWriter;
import java.io.IOException;
import java.io.Writer;

public class JsonStringWriter extends FilterWriter
{

	private int BACKSLASH = 92;

	public JsonStringWriter( Writer out )
	{
		super( out );
	}

	public void write( char[] cbuf, int off, int len ) throws IOException
	{
		for ( int i = 0; i < len; i++ )
		{
			char c = cbuf[off];
			write( c );
			off++;
		}
	}

	public void write( String str, int off, int len ) throws IOException
	{
		// Writer.write(String) lands here with the whole length, so plain string writes are
		// escaped too.
		char[] cbuf = str.toCharArray( );
		write( cbuf, off, len );
	}

	public void write( int c ) throws IOException
	{
		switch ( c )
		{
			case '\b' :
				out.write( BACKSLASH );
				out.write( (int) 'b' );
				break;
			case '\f' :
				out.write( BACKSLASH );
				out.write( (int) 'f' );
				break;
			case '\n' :
				out.write( BACKSLASH );
				out.write( (int) 'n' );
				break;
			case '\r' :
				out.write( BACKSLASH );
				out.write( (int) 'r' );
				break;
			case '\t' :
				out.write( BACKSLASH );
				out.write( (int) 't' );
				break;
			case '\"' :
			case '/' :
			case '\\' :
				out.write( BACKSLASH );
				out.write( c );
				break;
			default :
				// Printable ASCII passes unchanged, and character 127 falls inside this range.
				if ( c >= 32 && c <= 127 )
				{
					out.write( c );
				}
				else
				{
					// Escape as \\uXXXX, zero-padded to four hex digits
					out.write( BACKSLASH );
					out.write( (int) 'u' );
					// Hex digits are left-padded to four, e.g. 0xE9 gives "e9" and is written as
					// backslash, u, 00e9; a char never needs more than four digits.
					char[] chars = Integer.toHexString( c ).toCharArray( );
					int padding = 0;
					for ( padding = 4 - chars.length; padding > 0; padding-- )
					{
						out.write( (int) '0' );
					}
					for ( int i = 0; i < chars.length; i++ )
					{
						out.write( (int) chars[i] );
					}
				}
		}
	}

}
