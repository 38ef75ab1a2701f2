package com.obvivio.reportcast.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * One part of a server answer: its MIME headers and its content, read as a stream. The first
 * part of an answer is the SOAP envelope, later parts are attachments.
 */
public class SinglePart extends InputStream
{
	private static final Logger logger = Logger.getLogger(SinglePart.class.getName());

	private final Properties headers;
	/** The content of a single part answer; null for a part of a multipart answer. */
	private final InputStream stream;
	/** The answer a multipart part is read from. */
	private final HttpResponse response;

	private final byte[] buffer = new byte[8192];
	private int bufPos = 0;
	private int bufLen = 0;
	private boolean ended = false;

	SinglePart(Properties headers, InputStream stream)
	{
		this.headers = headers;
		this.stream = stream;
		this.response = null;
	}

	SinglePart(Properties headers, HttpResponse response)
	{
		this.headers = headers;
		this.stream = null;
		this.response = response;
	}

	/**
	 * The value of a MIME header of the part, for example "content-type" or "content-id";
	 * names are matched ignoring case. Null when the part has no such header.
	 */
	public String getMimeHeaderProperty(String name)
	{
		if (name == null)
		{
			return null;
		}
		return headers.getProperty(name.toLowerCase(Locale.US));
	}

	/**
	 * The Java name of the character set of the part's content type, "UTF8" when it names none
	 * or one that Java does not know.
	 */
	public String getEncoding()
	{
		String ct = getMimeHeaderProperty("content-type");
		if (ct != null)
		{
			String[] params = ct.split(";");
			for (int i = 1; i < params.length; i++)
			{
				String p = params[i].trim();
				if (p.toLowerCase(Locale.US).startsWith("charset="))
				{
					String cs = p.substring(8).trim();
					if (cs.startsWith("\"") && cs.endsWith("\"") && cs.length() > 1)
					{
						cs = cs.substring(1, cs.length() - 1);
					}
					try
					{
						if (Charset.isSupported(cs))
						{
							return cs;
						}
					}
					catch (IllegalArgumentException e)
					{
						// an illegal name: use the default below
					}
				}
			}
		}
		return "UTF8";
	}

	/**
	 * Fills the buffer; false at the end of the part.
	 */
	private boolean fill() throws IOException
	{
		if (bufPos < bufLen)
		{
			return true;
		}
		if (ended)
		{
			return false;
		}
		bufPos = 0;
		bufLen = 0;
		if (stream != null)
		{
			int n = stream.read(buffer, 0, buffer.length);
			if (n <= 0)
			{
				if (n < 0)
				{
					ended = true;
				}
				return n == 0;
			}
			bufLen = n;
			return true;
		}
		while (bufLen < buffer.length)
		{
			int b = response.readPartByte();
			if (b == -1)
			{
				ended = true;
				break;
			}
			buffer[bufLen++] = (byte) b;
		}
		return bufLen > 0;
	}

	public int read() throws IOException
	{
		if (!fill() || bufPos >= bufLen)
		{
			return -1;
		}
		return buffer[bufPos++] & 0xFF;
	}

	public int read(byte[] b, int off, int len) throws IOException
	{
		if (len == 0)
		{
			return 0;
		}
		int total = 0;
		while (total < len)
		{
			if (!fill() || bufPos >= bufLen)
			{
				break;
			}
			int n = Math.min(len - total, bufLen - bufPos);
			System.arraycopy(buffer, bufPos, b, off + total, n);
			bufPos += n;
			total += n;
		}
		return (total == 0) ? -1 : total;
	}

	/**
	 * The number of content bytes that can be read at once, at least 1 while content remains;
	 * -1 at the end of the part.
	 */
	public int available() throws IOException
	{
		if (!fill() || bufPos >= bufLen)
		{
			return -1;
		}
		return bufLen - bufPos;
	}

	/**
	 * Reads and drops the rest of the content.
	 */
	void skipRest() throws IOException
	{
		while (fill() && bufPos < bufLen)
		{
			bufPos = bufLen;
		}
	}

	/**
	 * Writes the headers and the rest of the content to the log; the content is consumed.
	 */
	public void dumpSinglePart()
	{
		StringBuffer sb = new StringBuffer("SinglePart headers: ").append(headers);
		try
		{
			java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = read(b, 0, b.length)) > 0)
			{
				bos.write(b, 0, n);
			}
			sb.append("\ncontent:\n").append(new String(bos.toByteArray(), getEncoding()));
		}
		catch (IOException e)
		{
			sb.append("\ncontent not readable: ").append(e);
		}
		logger.info(sb.toString());
	}

	/**
	 * Does not close the answer; other parts may follow.
	 */
	public void close()
	{
	}
}
