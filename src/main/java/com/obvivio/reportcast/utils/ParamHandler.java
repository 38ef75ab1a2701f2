package com.obvivio.reportcast.utils;

/**
 * A source of request parameters whose names are matched without regard to case.
 */
public interface ParamHandler
{
	/**
	 * Returns the value of the parameter, or null when it is absent.
	 */
	public String getParameter(String paramName);

	/**
	 * Returns all values of the parameter, or null when it is absent.
	 */
	public String[] getParameterValues(String paramName);

	/**
	 * Drops the request and everything read from it.
	 */
	public void release();
}
