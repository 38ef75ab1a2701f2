package com.obvivio.reportcast.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Wraps the XML content of a response part so the XML parser accepts it: bytes before the first
 * '<' (line breaks, a byte order mark or other leftovers of the MIME framing) are skipped, and an
 * XML declaration that lacks its '=' signs, as in "<?xml version'1.0' encoding'UTF-8'?>", is
 * written out correctly.
 */
public class SinglePartFixer extends InputStream
{
	private static final String BROKEN_DECL_START = "<?xml version'";

	private final PushbackInputStream in;
	private byte[] replacement = null;
	private int replacementPos = 0;
	private boolean started = false;

	public SinglePartFixer(InputStream is)
	{
		this.in = new PushbackInputStream(is, 256);
	}

	private void start() throws IOException
	{
		started = true;
		int c;
		while ((c = in.read()) != -1 && c != '<')
		{
			// skip everything before the markup
		}
		if (c == -1)
		{
			return;
		}
		in.unread(c);

		// read a possible XML declaration and repair it
		byte[] head = new byte[200];
		int n = 0;
		while (n < head.length)
		{
			int b = in.read();
			if (b == -1)
			{
				break;
			}
			head[n++] = (byte) b;
			if (b == '>')
			{
				break;
			}
		}
		String decl = new String(head, 0, n, "ISO-8859-1");
		if (decl.startsWith(BROKEN_DECL_START) && decl.endsWith("?>"))
		{
			decl = decl.replace("version'", "version='").replace("encoding'", "encoding='");
			replacement = decl.getBytes("ISO-8859-1");
		}
		else
		{
			in.unread(head, 0, n);
		}
	}

	public int read() throws IOException
	{
		if (!started)
		{
			start();
		}
		if (replacement != null)
		{
			if (replacementPos < replacement.length)
			{
				return replacement[replacementPos++] & 0xFF;
			}
			replacement = null;
		}
		return in.read();
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		if (len == 0)
		{
			return 0;
		}
		if (!started || replacement != null)
		{
			int c = read();
			if (c == -1)
			{
				return -1;
			}
			b[off] = (byte) c;
			return 1;
		}
		return in.read(b, off, len);
	}

	public void close() throws IOException
	{
		in.close();
	}
}
