/*
 * Holds one name/value pair and renders it as an HTML param tag; the value is blanked when
 * StaticFuncs.isCrossSite flags it, and nothing is rendered when the name is null or empty.
 */
package com.obvivio.activeportal.beans;

import com.obvivio.reportcast.utils.StaticFuncs;

public class CubeParam
{
	private final String paramName;
	private final String paramValue;

	public CubeParam(String paramName,String paramValue)
	{
		this.paramName = paramName;
		this.paramValue = paramValue;
	}

	public String toString()
	{
		if (paramName == null || paramName.length() == 0)
			return "";

		String sValue = StaticFuncs.isCrossSite(paramValue) ? "" : paramValue;
		return "<param name=\""+paramName+"\" value=\""+sValue + "\">";
	}

	public String getParamName()
	{
		return paramName;
	}

	public String getParamValue()
	{
		return paramValue;
	}
}
