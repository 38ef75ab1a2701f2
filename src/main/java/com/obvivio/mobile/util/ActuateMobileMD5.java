package com.obvivio.mobile.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ActuateMobileMD5
{
	private static final char[] HEX = "0123456789abcdef".toCharArray();

	// FUNCTION: createMD5()
	// USE: Returns the MD5 digest of the UTF-8 bytes of the input as 32 lower-case hex digits;
	//	used for the security keys that the mobile back end puts into its sign-in cookies.
	public static String createMD5( String input)
	{
		try {
			MessageDigest md = MessageDigest.getInstance( "MD5");
			byte[] digest = md.digest( input.getBytes( "UTF-8"));
			char[] out = new char[digest.length * 2];
			for ( int i = 0; i < digest.length; i++) {
				out[i * 2] = HEX[( digest[i] >> 4) & 0x0f];
				out[i * 2 + 1] = HEX[digest[i] & 0x0f];
			}
			return new String( out);
		}
		catch ( NoSuchAlgorithmException e) {
			// every Java platform provides MD5
			throw new IllegalStateException( e);
		}
		catch ( UnsupportedEncodingException e) {
			// every Java platform provides UTF-8
			throw new IllegalStateException( e);
		}
	}
}
