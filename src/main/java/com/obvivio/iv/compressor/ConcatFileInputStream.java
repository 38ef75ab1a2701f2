package com.obvivio.iv.compressor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a list of files one after the other as a single stream, in the order given. Each file is
 * opened only when the previous one is used up and is closed as soon as its end is reached, so a
 * long module list never holds more than one file open.
 */
public class ConcatFileInputStream extends InputStream
{

	private final File[] files;

	/**
	 * Index of the next file to open.
	 */
	private int nextFile = 0;

	private InputStream current = null;

	/**
	 * Every file must exist when the stream is built, so a wrong entry in a module definition fails
	 * here rather than halfway through the output. A null array gives an empty stream.
	 */
	public ConcatFileInputStream( File[] files ) throws FileNotFoundException
	{
		this.files = files == null ? new File[0] : files;
		for ( int i = 0; i < this.files.length; i++ )
		{
			if ( this.files[i] == null || !this.files[i].isFile( ) )
			{
				throw new FileNotFoundException( String.valueOf( this.files[i] ) );
			}
		}
	}

	/**
	 * Returns the stream that has data left, opening the next file when the current one is done,
	 * or null at the end of the last file.
	 */
	private InputStream currentStream( ) throws IOException
	{
		while ( current == null && nextFile < files.length )
		{
			current = new FileInputStream( files[nextFile++] );
		}
		return current;
	}

	private void closeCurrent( ) throws IOException
	{
		if ( current != null )
		{
			try
			{
				current.close( );
			}
			finally
			{
				current = null;
			}
		}
	}

	@Override
	public int read( ) throws IOException
	{
		InputStream in;
		while ( ( in = currentStream( ) ) != null )
		{
			int b = in.read( );
			if ( b >= 0 )
			{
				return b;
			}
			closeCurrent( );
		}
		return -1;
	}

	@Override
	public int read( byte[] buffer, int offset, int length ) throws IOException
	{
		if ( length == 0 )
		{
			return 0;
		}
		InputStream in;
		while ( ( in = currentStream( ) ) != null )
		{
			int count = in.read( buffer, offset, length );
			if ( count > 0 )
			{
				return count;
			}
			closeCurrent( );
		}
		return -1;
	}

	@Override
	public int available( ) throws IOException
	{
		return current == null ? 0 : current.available( );
	}

	/**
	 * Closes the open file and skips the files not read yet.
	 */
	@Override
	public void close( ) throws IOException
	{
		nextFile = files.length;
		closeCurrent( );
	}
}
