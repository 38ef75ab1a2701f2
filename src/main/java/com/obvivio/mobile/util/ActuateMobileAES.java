/*
 * Converts text to and from Base64 strings with AES, using a key that is itself given as Base64.
 * decryptText reverses encryptText: both decode the key the same way and let the JCE provider pick
 * its default mode and padding for "AES". Decryption passes every failure to the caller, while
 * encryption logs it and returns null.
 */
package com.obvivio.mobile.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class ActuateMobileAES {
	public static String decryptText( String value, String keyString) throws BadPaddingException, NoSuchPaddingException, UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException, IllegalBlockSizeException
	{
		// The decoded key must be 16, 24 or 32 bytes long, or init throws InvalidKeyException.
		byte[] keyBytes = Base64.decodeBase64(keyString.getBytes("UTF8"));

		Cipher cipher = Cipher.getInstance("AES");
		cipher.init( Cipher.DECRYPT_MODE, new SecretKeySpec( keyBytes, "AES"));
		// value must be the Base64 text that encryptText produced; the decrypted bytes are read
		// back as UTF-8.
		byte[] bytePlainText = cipher.doFinal(Base64.decodeBase64(value.getBytes ( "UTF8")));
		return new String(bytePlainText, "UTF8");
	}
	
	public static String encryptText( String value, String keyString)
	{
		Logger log = Logger.getLogger("com.obvivio.mobile");
		// Stays null unless every step succeeds, so callers get null after any caught failure.
		String sRet = null;
		Base64 base64 = new Base64();

		byte[] keyBytes;
		try
		{
			keyBytes = Base64.decodeBase64(keyString.getBytes("UTF8"));
			
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init( Cipher.ENCRYPT_MODE, new SecretKeySpec( keyBytes, "AES"));	
			byte[] bytesCipherText = cipher.doFinal( value.getBytes("UTF8"));
			sRet = new String( base64.encode( bytesCipherText), "UTF8");
		}
		catch ( NoSuchPaddingException e )
		{
			log.log( Level.SEVERE, "Error in encryption", e);
		}
		catch ( NoSuchAlgorithmException e )
		{
			log.log( Level.SEVERE, "Error in encryption", e);
		}
		catch ( InvalidKeyException e )
		{
			log.log( Level.SEVERE, "Error in encryption", e);
		}
		catch ( IllegalBlockSizeException e )
		{
			log.log( Level.SEVERE, "Error in encryption", e);
		}
		catch ( BadPaddingException e )
		{
			log.log( Level.SEVERE, "Error in encryption", e);
		}
		catch ( UnsupportedEncodingException e )
		{
			log.log( Level.SEVERE, "Error in encryption", e);
		}

		return sRet;
	}
}
