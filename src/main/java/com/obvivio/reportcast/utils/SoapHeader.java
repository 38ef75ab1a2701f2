package com.obvivio.reportcast.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The header of a SOAP request: name/value pairs such as AuthId, TargetVolume and Locale, each
 * sent as one header element in the server's namespace.
 */
public class SoapHeader
{
	private final List<String[]> properties = new ArrayList<String[]>();

	public SoapHeader()
	{
	}

	/**
	 * Adds a header element; a null value is sent as an empty element. A name added again
	 * replaces the earlier value.
	 */
	public void addProperty(String name, String value)
	{
		if (name == null)
		{
			return;
		}
		for (String[] p : properties)
		{
			if (p[0].equals(name))
			{
				p[1] = value;
				return;
			}
		}
		properties.add(new String[] { name, value });
	}

	/**
	 * The header elements as XML, without the enclosing Header element.
	 */
	String toXml(String prefix)
	{
		StringBuffer sb = new StringBuffer();
		for (String[] p : properties)
		{
			sb.append('<').append(prefix).append(':').append(p[0]).append('>');
			if (p[1] != null)
			{
				sb.append(StaticFuncs.xmlEscape(p[1]));
			}
			sb.append("</").append(prefix).append(':').append(p[0]).append('>');
		}
		return sb.toString();
	}
}
