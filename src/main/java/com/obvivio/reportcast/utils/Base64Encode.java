package com.obvivio.reportcast.utils;

import java.io.IOException;
import java.util.Base64;

/**
 * Base64 conversion of binary data (RFC 2045 alphabet, no line breaks).
 */
public final class Base64Encode
{
	private Base64Encode()
	{
	}

	/**
	 * Encodes the bytes as Base64 text; null gives null.
	 *
	 * @throws IOException declared for callers that stream the result
	 */
	public static String encode(byte[] data) throws IOException
	{
		if (data == null)
		{
			return null;
		}
		return Base64.getEncoder().encodeToString(data);
	}

	/**
	 * Decodes Base64 text. Line breaks and other whitespace in the text are skipped; null gives
	 * null.
	 *
	 * @throws IllegalArgumentException when the text is not valid Base64
	 */
	public static byte[] decode(String encoded)
	{
		if (encoded == null)
		{
			return null;
		}
		StringBuilder sb = new StringBuilder(encoded.length());
		for (int i = 0; i < encoded.length(); i++)
		{
			char c = encoded.charAt(i);
			if (!Character.isWhitespace(c))
			{
				sb.append(c);
			}
		}
		return Base64.getDecoder().decode(sb.toString());
	}
}
