package com.obvivio.reportcast.utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.SequenceInputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The server's answer to an HttpRequest. A multipart answer ("multipart/related", the SOAP
 * envelope followed by attachments) is read part by part with getNextPart(); any other answer is
 * a single part. A SOAP fault comes with HTTP status 500 and is read like any other answer; other
 * HTTP errors make getNextPart() throw.
 */
public class HttpResponse
{
	private static final Logger logger = Logger.getLogger(HttpResponse.class.getName());

	private static final byte[] CRLF = { '\r', '\n' };

	private final HttpRequest request;
	private final HttpURLConnection connection;
	private int socketTimeout;

	private InputStream body = null;
	private int status = -1;
	private String contentType = null;

	/** Multipart state: the stream of the body and the part delimiter "\r\n--boundary". */
	private PushbackInputStream mimeStream = null;
	private byte[] delimiter = null;
	private boolean lastPartRead = false;
	private SinglePart currentPart = null;
	private int partCount = 0;

	HttpResponse(HttpRequest request, HttpURLConnection connection, int socketTimeout)
	{
		this.request = request;
		this.connection = connection;
		this.socketTimeout = socketTimeout;
	}

	/**
	 * The request this is the answer to.
	 */
	public HttpRequest getRequest()
	{
		return request;
	}

	public int getSocketTimeout()
	{
		return socketTimeout;
	}

	/**
	 * Sets the read timeout in milliseconds (0 waits for ever). It applies to reading that has
	 * not yet started.
	 */
	public void setSocketTimeout(int timeout)
	{
		this.socketTimeout = timeout;
		if (connection != null)
		{
			connection.setReadTimeout(timeout);
		}
	}

	private void open() throws IOException
	{
		if (body != null)
		{
			return;
		}
		connection.setReadTimeout(socketTimeout);
		status = connection.getResponseCode();
		contentType = connection.getContentType();
		InputStream in;
		if (status >= 400)
		{
			in = connection.getErrorStream();
			boolean soapFault = status == HttpURLConnection.HTTP_INTERNAL_ERROR && in != null
					&& contentType != null && contentType.toLowerCase(Locale.US).indexOf("xml") != -1
					|| status == HttpURLConnection.HTTP_INTERNAL_ERROR && in != null
					&& contentType != null && contentType.toLowerCase(Locale.US).startsWith("multipart/");
			if (!soapFault)
			{
				String msg = "HTTP " + status + " " + connection.getResponseMessage() + " from " + request.getActualURL();
				if (in != null)
				{
					in.close();
				}
				throw new IOException(msg);
			}
		}
		else
		{
			in = connection.getInputStream();
		}
		body = new BufferedInputStream(in, 65536);
	}

	/**
	 * The body of the answer as it came, for callers that read it themselves.
	 */
	public InputStream getInputStream() throws IOException
	{
		open();
		return body;
	}

	/**
	 * The next part of the answer, or null when all parts have been read. A part not read to its
	 * end is skipped.
	 */
	public SinglePart getNextPart() throws IOException
	{
		open();
		String boundary = getBoundary(contentType);
		if (boundary == null)
		{
			// a single part answer
			if (partCount > 0)
			{
				return null;
			}
			partCount++;
			Properties headers = new Properties();
			for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet())
			{
				if (h.getKey() != null && h.getValue() != null && !h.getValue().isEmpty())
				{
					headers.setProperty(h.getKey().toLowerCase(Locale.US), h.getValue().get(0));
				}
			}
			currentPart = new SinglePart(headers, body);
			return currentPart;
		}

		if (mimeStream == null)
		{
			delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
			// a virtual line break in front makes the first delimiter look like the others
			mimeStream = new PushbackInputStream(new SequenceInputStream(new ByteArrayInputStream(CRLF), body),
					delimiter.length + 2);
			skipPart();
		}
		else if (currentPart != null)
		{
			currentPart.skipRest();
		}
		if (lastPartRead)
		{
			return null;
		}
		Properties headers = readHeaders();
		partCount++;
		currentPart = new SinglePart(headers, this);
		return currentPart;
	}

	/**
	 * Reads the part headers up to the blank line, with lower-case names.
	 */
	private Properties readHeaders() throws IOException
	{
		Properties headers = new Properties();
		String last = null;
		while (true)
		{
			String line = readLine();
			if (line == null || line.length() == 0)
			{
				break;
			}
			if ((line.startsWith(" ") || line.startsWith("\t")) && last != null)
			{
				headers.setProperty(last, headers.getProperty(last) + " " + line.trim());
				continue;
			}
			int colon = line.indexOf(':');
			if (colon > 0)
			{
				last = line.substring(0, colon).trim().toLowerCase(Locale.US);
				headers.setProperty(last, line.substring(colon + 1).trim());
			}
		}
		return headers;
	}

	private String readLine() throws IOException
	{
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = mimeStream.read()) != -1)
		{
			if (c == '\n')
			{
				break;
			}
			if (c != '\r')
			{
				line.write(c);
			}
		}
		if (c == -1 && line.size() == 0)
		{
			return null;
		}
		return line.toString("UTF-8");
	}

	/**
	 * Reads one byte of the current part's content, or -1 at the part's end.
	 */
	int readPartByte() throws IOException
	{
		if (lastPartRead && mimeStream == null)
		{
			return -1;
		}
		int b = mimeStream.read();
		if (b == -1)
		{
			lastPartRead = true;
			return -1;
		}
		if (b != delimiter[0])
		{
			return b;
		}
		byte[] read = new byte[delimiter.length];
		read[0] = (byte) b;
		int n = 1;
		while (n < delimiter.length)
		{
			int c = mimeStream.read();
			if (c == -1)
			{
				break;
			}
			read[n++] = (byte) c;
			if ((byte) c != delimiter[n - 1])
			{
				break;
			}
		}
		if (n == delimiter.length && read[n - 1] == delimiter[n - 1])
		{
			endOfPart();
			return -1;
		}
		// not a delimiter: give back all but the first byte
		mimeStream.unread(read, 1, n - 1);
		return b;
	}

	/**
	 * Called after a delimiter: "--" marks the last part, otherwise the rest of the line is
	 * skipped.
	 */
	private void endOfPart() throws IOException
	{
		int c1 = mimeStream.read();
		int c2 = (c1 == -1) ? -1 : mimeStream.read();
		if (c1 == '-' && c2 == '-')
		{
			lastPartRead = true;
			return;
		}
		if (c1 == -1)
		{
			lastPartRead = true;
			return;
		}
		if (c2 != -1)
		{
			mimeStream.unread(c2);
		}
		mimeStream.unread(c1);
		readLine();
	}

	/**
	 * Skips the preamble before the first part.
	 */
	private void skipPart() throws IOException
	{
		while (readPartByte() != -1)
		{
			// skip
		}
	}

	/**
	 * Closes the connection; the answer cannot be read any further.
	 */
	public void closeSocket()
	{
		try
		{
			if (body != null)
			{
				body.close();
			}
		}
		catch (IOException e)
		{
			// already closed
		}
		if (connection != null)
		{
			connection.disconnect();
		}
	}

	/**
	 * Writes the status and headers of the answer to the log.
	 */
	public void dumpResponse()
	{
		StringBuffer sb = new StringBuffer("HttpResponse from ").append(request.getActualURL())
				.append(": status ").append(status).append(", content type ").append(contentType)
				.append(", parts read ").append(partCount);
		for (Map.Entry<String, List<String>> h : connection.getHeaderFields().entrySet())
		{
			sb.append("\n  ").append(h.getKey()).append(": ").append(h.getValue());
		}
		logger.info(sb.toString());
	}

	/**
	 * The boundary of a multipart content type, or null for any other content type.
	 */
	private static String getBoundary(String contentType)
	{
		if (contentType == null || !contentType.trim().toLowerCase(Locale.US).startsWith("multipart/"))
		{
			return null;
		}
		String[] params = contentType.split(";");
		for (int i = 1; i < params.length; i++)
		{
			String p = params[i].trim();
			int eq = p.indexOf('=');
			if (eq > 0 && p.substring(0, eq).trim().equalsIgnoreCase("boundary"))
			{
				String b = p.substring(eq + 1).trim();
				if (b.length() > 1 && b.startsWith("\"") && b.endsWith("\""))
				{
					b = b.substring(1, b.length() - 1);
				}
				return b;
			}
		}
		return null;
	}
}
