package com.obvivio.reportcast.upload;

import java.io.UnsupportedEncodingException;

/**
 * A form parameter of a multipart request. The value is kept as the bytes sent and decoded on
 * request.
 */
public class ParamPart extends Part
{
	private final byte[] value;

	ParamPart(String name, byte[] value)
	{
		super(name);
		this.value = value;
	}

	public boolean isParam()
	{
		return true;
	}

	/**
	 * The value decoded as ISO-8859-1, the default encoding of form data.
	 */
	public String getStringValue() throws UnsupportedEncodingException
	{
		return getStringValue("ISO-8859-1");
	}

	/**
	 * The value decoded with the given character encoding.
	 */
	public String getStringValue(String encoding) throws UnsupportedEncodingException
	{
		return new String(value, encoding);
	}
}
