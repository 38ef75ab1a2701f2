package com.obvivio.reportcast.utils;

import com.obvivio.activeportal.mds.Manager;
import com.obvivio.common.util.AcLocale;
import com.obvivio.reportcast.exceptions.HttpException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.net.URL;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * One HTTP POST to the server. The caller sets the content type (and length, when known) and any
 * headers, writes the request body to getOutputStream() and then reads the answer through
 * getResponse().
 *
 * A plain request is sent to the node that the MDS manager chooses for the server URL; a direct
 * request (daemon and master connections) goes to the URL as given.
 */
public class HttpRequest
{
	private static final Logger logger = Logger.getLogger(HttpRequest.class.getName());

	/** Connect timeout in milliseconds. */
	private static final int CONNECT_TIMEOUT = 30000;

	/** Default read timeout in milliseconds; 0 waits for ever. */
	private static final int DEFAULT_SOCKET_TIMEOUT = 0;

	private static long instanceCount = 0;

	private final String callerName;
	private final AcLocale locale;
	private final String requestedURL;
	private final String actualURL;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private String contentType = "text/xml; charset=utf-8";
	private int contentLength = -1;
	private HttpURLConnection connection = null;
	private OutputStream outputStream = null;
	private HttpResponse response = null;

	private HttpRequest(Object caller, AcLocale locale, String requestedURL, String actualURL)
	{
		this.callerName = (caller == null) ? null : caller.getClass().getName();
		this.locale = locale;
		this.requestedURL = requestedURL;
		this.actualURL = actualURL;
	}

	/**
	 * A request to the node the MDS manager chooses for the server URL.
	 *
	 * @throws HttpException when the URL is missing or malformed or no node of the server is
	 *             available
	 */
	public static HttpRequest instance(Object caller, AcLocale locale, String serverURL)
			throws HttpException, SocketException
	{
		return instance(caller, locale, serverURL, false);
	}

	/**
	 * A request to the URL itself when direct is true, else to the node the MDS manager chooses
	 * for it.
	 *
	 * @throws HttpException when the URL is missing or malformed or no node of the server is
	 *             available
	 * @throws SocketException when the server's host cannot be resolved
	 */
	public static HttpRequest instance(Object caller, AcLocale locale, String serverURL, boolean direct)
			throws HttpException, SocketException
	{
		if (serverURL == null || serverURL.trim().length() == 0)
		{
			throw new HttpException("No server URL given");
		}
		String url = serverURL.trim();
		if (!direct)
		{
			String node = Manager.getInstance().getNodeURL(url);
			if (node == null)
			{
				throw new HttpException("Server unavailable: " + url);
			}
			url = node;
		}
		URL u;
		try
		{
			u = new URL(url);
		}
		catch (MalformedURLException e)
		{
			throw new HttpException("Invalid server URL: " + url, e);
		}
		if (!"http".equalsIgnoreCase(u.getProtocol()) && !"https".equalsIgnoreCase(u.getProtocol()))
		{
			throw new HttpException("Not an HTTP URL: " + url);
		}
		try
		{
			InetAddress.getByName(u.getHost());
		}
		catch (UnknownHostException e)
		{
			throw new SocketException("Unknown host " + u.getHost() + " in " + url);
		}
		return new HttpRequest(caller, locale, serverURL, url);
	}

	/**
	 * A new request ID: a number that grows by one with every call.
	 */
	public static synchronized String getInstanceCount()
	{
		instanceCount++;
		return String.valueOf(instanceCount);
	}

	/**
	 * The URL the request is sent to.
	 */
	public String getActualURL()
	{
		return actualURL;
	}

	/**
	 * The server URL the request was made for.
	 */
	public String getRequestedURL()
	{
		return requestedURL;
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	public void setContentLength(int length)
	{
		this.contentLength = length;
	}

	public void setHeader(String name, String value)
	{
		if (name != null && value != null)
		{
			headers.put(name, value);
		}
	}

	private void connect() throws IOException, HttpException
	{
		if (connection != null)
		{
			return;
		}
		URLConnection uc = new URL(actualURL).openConnection();
		if (!(uc instanceof HttpURLConnection))
		{
			throw new HttpException("Not an HTTP URL: " + actualURL);
		}
		HttpURLConnection con = (HttpURLConnection) uc;
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setDoInput(true);
		con.setUseCaches(false);
		con.setConnectTimeout(CONNECT_TIMEOUT);
		con.setReadTimeout(DEFAULT_SOCKET_TIMEOUT);
		if (contentType != null)
		{
			con.setRequestProperty("Content-Type", contentType);
		}
		if (locale != null && locale.getJavaLocale() != null)
		{
			con.setRequestProperty("Accept-Language", locale.getJavaLocale().toLanguageTag());
		}
		for (Map.Entry<String, String> h : headers.entrySet())
		{
			con.setRequestProperty(h.getKey(), h.getValue());
		}
		if (contentLength >= 0)
		{
			con.setFixedLengthStreamingMode(contentLength);
		}
		connection = con;
		logger.fine("Request to " + actualURL + (callerName != null ? " from " + callerName : ""));
	}

	/**
	 * The stream the request body is written to. The content type, length and headers must be
	 * set before this call.
	 *
	 * @throws HttpException when the URL is not served over HTTP
	 */
	public OutputStream getOutputStream() throws IOException, HttpException
	{
		if (outputStream == null)
		{
			connect();
			outputStream = connection.getOutputStream();
		}
		return outputStream;
	}

	/**
	 * Ends the request body and returns the server's answer. The answer is read only when its
	 * first part is asked for, so its socket timeout can still be changed.
	 */
	public HttpResponse getResponse() throws IOException, HttpException
	{
		if (response == null)
		{
			OutputStream os = getOutputStream();
			os.flush();
			os.close();
			response = new HttpResponse(this, connection, DEFAULT_SOCKET_TIMEOUT);
		}
		return response;
	}

	public String toString()
	{
		return "HttpRequest[" + actualURL + "]";
	}
}
