package com.obvivio.reportcast.utils;

import com.obvivio.activeportal.utils.RequestInfo;
import com.obvivio.common.util.AcLocale;
import com.obvivio.common.util.LocaleManager;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Parameter handler for one request and its response, with the request info that holds the
 * connection details of the current user (user id, auth id, server URL, volume, ...). The locale
 * of the request is the "locale" parameter when it names a known locale, else the one the
 * subclass supplies.
 */
public class BaseRequestHandlerBean extends DefaultParamHandler
{
	protected HttpServletResponse response = null;

	protected Locale locale = null;

	protected AcLocale acLocale = null;

	protected String javaLocaleId = null;

	private RequestInfo requestInfo = null;

	public BaseRequestHandlerBean()
	{
		super();
	}

	public void setRequest(HttpServletRequest request)
	{
		super.setRequest(request);
		this.locale = null;
		this.acLocale = null;
		this.javaLocaleId = null;
	}

	public void setResponse(HttpServletResponse response)
	{
		this.response = response;
	}

	public HttpServletResponse getResponse()
	{
		return response;
	}

	public void setRequestInfo(RequestInfo requestInfo)
	{
		this.requestInfo = requestInfo;
	}

	public RequestInfo getRequestInfo()
	{
		return requestInfo;
	}

	public void release()
	{
		super.release();
		response = null;
		locale = null;
		acLocale = null;
		javaLocaleId = null;
		requestInfo = null;
	}

	/**
	 * The locale named by the request's "locale" parameter, or null.
	 */
	private AcLocale getRequestedLocale()
	{
		String id = super.getParameter("locale");
		if (id == null || id.trim().length() == 0)
		{
			return null;
		}
		LocaleManager lm = LocaleManager.instance();
		return lm.isLocaleCached(id.trim()) ? lm.getLocale(id.trim()) : null;
	}

	/**
	 * Sets and returns the Java locale of this request: the requested locale, else the given one.
	 */
	protected Locale getJavaLocale(Locale defaultLocale)
	{
		AcLocale requested = getRequestedLocale();
		this.locale = (requested != null) ? requested.getJavaLocale() : defaultLocale;
		return this.locale;
	}

	/**
	 * Sets and returns the locale of this request: the requested locale, else the given one.
	 */
	protected AcLocale getAcLocale(AcLocale defaultLocale)
	{
		AcLocale requested = getRequestedLocale();
		this.acLocale = (requested != null) ? requested : defaultLocale;
		return this.acLocale;
	}

	/**
	 * Sets and returns the ID ("en_US") of the Java locale of this request.
	 */
	protected String getJavaLocaleId(Locale defaultLocale)
	{
		Locale l = getJavaLocale(defaultLocale);
		this.javaLocaleId = (l == null) ? null : l.toString();
		return this.javaLocaleId;
	}

	public Locale getJavaLocale()
	{
		if (this.locale == null)
		{
			getJavaLocale((request != null) ? request.getLocale() : Locale.getDefault());
		}
		return this.locale;
	}

	public AcLocale getAcLocale()
	{
		if (this.acLocale == null)
		{
			getAcLocale(LocaleManager.instance().getDefaultLocale());
		}
		return this.acLocale;
	}

	public String getJavaLocaleId()
	{
		if (this.javaLocaleId == null)
		{
			getJavaLocaleId((request != null) ? request.getLocale() : Locale.getDefault());
		}
		return this.javaLocaleId;
	}
}
