package com.obvivio.reportcast.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads the parameters of an HTTP request with case-insensitive names: "serverURL", "serverurl"
 * and "SERVERURL" all find the same parameter.
 */
public class ParamHandlerBean implements ParamHandler
{
	protected HttpServletRequest request = null;

	/**
	 * Lower-case parameter name to the name as sent in the request.
	 */
	protected Properties paramMap = new Properties();

	/**
	 * The parameter names as sent in the request, in request order.
	 */
	protected List<String> paramList = new ArrayList<String>();

	public ParamHandlerBean()
	{
	}

	/**
	 * Sets the request and indexes its parameter names. When two names differ only in case, the
	 * later one is found.
	 */
	public void setRequest(HttpServletRequest request)
	{
		this.request = request;
		paramMap.clear();
		paramList.clear();
		if (request == null)
		{
			return;
		}
		Enumeration<?> names = request.getParameterNames();
		while (names != null && names.hasMoreElements())
		{
			String name = (String) names.nextElement();
			paramMap.setProperty(name.toLowerCase(Locale.US), name);
			paramList.add(name);
		}
	}

	public HttpServletRequest getRequest()
	{
		return request;
	}

	/**
	 * Sets an attribute of the request, for the page that the request is forwarded to.
	 */
	public void setAttribute(String name, Object value)
	{
		request.setAttribute(name, value);
	}

	/**
	 * Leaves the request and its parameters readable: the actions build their forward from them
	 * after the release.
	 */
	public void release()
	{
	}

	/**
	 * The name under which the parameter was sent, or null.
	 */
	private String actualName(String paramName)
	{
		if (paramName == null)
		{
			return null;
		}
		return paramMap.getProperty(paramName.toLowerCase(Locale.US));
	}

	public String getParameter(String paramName)
	{
		String actual = actualName(paramName);
		if (actual == null || request == null)
		{
			return null;
		}
		return request.getParameter(actual);
	}

	/**
	 * Like getParameter, but "" instead of null.
	 */
	public String getNonNullParameter(String paramName)
	{
		String value = getParameter(paramName);
		return (value == null) ? "" : value;
	}

	/**
	 * True only when the parameter is "true", in any case.
	 */
	public boolean getBooleanParameter(String paramName)
	{
		return Boolean.valueOf(getParameter(paramName)).booleanValue();
	}

	public String[] getParameterValues(String paramName)
	{
		String actual = actualName(paramName);
		if (actual == null || request == null)
		{
			return null;
		}
		return request.getParameterValues(actual);
	}

	/**
	 * True when the request has the parameter, even with an empty value.
	 */
	public boolean exists(String paramName)
	{
		return actualName(paramName) != null;
	}

	public boolean doesParameterExist(String paramName)
	{
		return exists(paramName);
	}

	/**
	 * The parameter names in lower case, in request order without repeats (none when the request
	 * has no parameters), or null when no request is set.
	 */
	public String[] getParameterNames()
	{
		if (request == null)
		{
			return null;
		}
		List<String> names = new ArrayList<String>();
		for (String name : paramList)
		{
			String lower = name.toLowerCase(Locale.US);
			if (!names.contains(lower))
			{
				names.add(lower);
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * The parameter names as sent, in request order.
	 */
	public String[] getOrigParameterNames()
	{
		return paramList.toArray(new String[paramList.size()]);
	}

	/**
	 * The file type the request names in its "fileType" parameter, or null.
	 */
	public String getFileType()
	{
		return getParameter("fileType");
	}

	/**
	 * The request parameters as a query string, "?name=value&...", with every value of each
	 * parameter; "" when there are none. Names and values are URL-encoded when encode is true.
	 */
	public String createQueryString(boolean encode)
	{
		return buildQueryString(null, "?", encode);
	}

	/**
	 * The request parameters, less those named in exclude (matched ignoring case), as an encoded
	 * query string starting with "?"; "" when none remain.
	 */
	public String createQueryString(Vector exclude)
	{
		return buildQueryString(exclude, "?", true);
	}

	/**
	 * The request parameters, less those named in exclude, as an encoded query string starting
	 * with prefix; "" when none remain.
	 */
	public String createQueryString(Vector exclude, String prefix)
	{
		return buildQueryString(exclude, prefix, true);
	}

	private String buildQueryString(Vector exclude, String prefix, boolean encode)
	{
		StringBuffer sb = new StringBuffer();
		if (request == null)
		{
			return "";
		}
		List<String> done = new ArrayList<String>();
		for (String name : paramList)
		{
			if (done.contains(name) || isExcluded(exclude, name))
			{
				continue;
			}
			done.add(name);
			String[] values = request.getParameterValues(name);
			if (values == null)
			{
				continue;
			}
			for (int i = 0; i < values.length; i++)
			{
				if (sb.length() > 0)
				{
					sb.append('&');
				}
				sb.append(encode ? encode(name) : name).append('=')
						.append(encode ? encode(values[i]) : values[i]);
			}
		}
		if (sb.length() == 0)
		{
			return "";
		}
		return ((prefix == null) ? "" : prefix) + sb.toString();
	}

	private static boolean isExcluded(Vector exclude, String name)
	{
		if (exclude == null)
		{
			return false;
		}
		for (int i = 0; i < exclude.size(); i++)
		{
			Object o = exclude.elementAt(i);
			if (o != null && name.equalsIgnoreCase(o.toString()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * URL-encodes the value as UTF-8; null gives "".
	 */
	public static String encode(String value)
	{
		if (value == null)
		{
			return "";
		}
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return value;
		}
	}

	/**
	 * Decodes a URL-encoded UTF-8 value; null gives null and text that is not validly encoded is
	 * returned as it is.
	 */
	public static String decode(String value)
	{
		if (value == null)
		{
			return null;
		}
		try
		{
			return URLDecoder.decode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			return value;
		}
		catch (IllegalArgumentException e)
		{
			return value;
		}
	}
}
