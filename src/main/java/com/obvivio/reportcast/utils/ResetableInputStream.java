/*
 * Makes any input stream readable again from its start. A ByteArrayInputStream is wrapped as is
 * and rewound with its own reset. Any other stream is first copied in full to a temp file, which
 * reset reopens and close deletes.
 */
package com.obvivio.reportcast.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResetableInputStream extends InputStream
{
	public ResetableInputStream(InputStream is) throws IOException 
	{
		if (is instanceof ByteArrayInputStream)
		{
			m_is = is;
			m_file = null;
		}
		else
		{
			// Start with the temp file
			m_file = File.createTempFile("AC_UPLOAD_", ".tmp");
			// Removes the file when the JVM exits if close is never called.
			m_file.deleteOnExit();
			
			// Move the file into the temp file
			FileOutputStream out = new FileOutputStream(m_file);
			try
			{
				byte[] temp = new byte[65536];
				int nRead;
				// Copying reads the whole source up front, so the constructor blocks until the
				// source ends.
				while ((nRead = is.read(temp)) > 0)
					out.write(temp, 0, nRead);
			}
			finally
			{
				out.close();
			}
			
			// Open an input stream on the file
			m_is = new BufferedInputStream(new FileInputStream(m_file));
		}
	}

	/*
	 * @see java.io.InputStream#read()
	 */
	public int read() throws IOException
	{
		return m_is.read();
	}
	
	/*
	 * @see java.io.InputStream#read(byte[], int, int)
	 */
	public int read(byte[] b, int off, int len) throws IOException
	{
		return m_is.read(b, off, len);
	}
	
	/*
	 * @see java.io.InputStream#skip(long)
	 */
	public long skip(long n)  throws IOException
	{
		return m_is.skip(n);
	}

	/*
	 * @see java.io.InputStream#available()
	 */
	public int available() throws IOException
	{
		return m_is.available();
	}
	
	/*
	 * @see java.io.InputStream#close()
	 */
	public void close() throws IOException
	{
		if (m_is != null)
		{
			// Only the file-backed stream is closed here; a wrapped byte array stream is just
			// dropped.
			if (m_file != null)
			{
				m_is.close();
				m_file.delete();
				m_file = null;
			}
			m_is = null;
		}
	}
	
	/*
	 * @see java.io.InputStream#mark(int)
	 */
	public synchronized void mark(int readlimit)
	{
		// Not implemented
	}
	
	/*
	 * @see java.io.InputStream#reset()
	 */
	public synchronized void reset() throws IOException
	{
		if (m_file == null)
			m_is.reset();
		else
		{
			// Reopening the temp file starts reading again at its first byte, since mark is
			// ignored.
			m_is.close();
			m_is = new BufferedInputStream(new FileInputStream(m_file));
		}
	}
	
	/*
	 * @see java.io.InputStream#markSupported()
	 */
	public boolean markSupported()
	{
		return false;
	}
	
	/*
	 * @see java.lang.Object#finalize()
	 */
	protected void finalize() throws Throwable
	{
		super.finalize();
		close();
	}
	
	/**
	 * Stream that every read call goes to; it is null after close.
	 */
	private InputStream m_is;
	
	/**
	 * Temp copy of the source, or null for byte array input and after close.
	 */
	private File m_file;
}
