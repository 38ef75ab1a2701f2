/*
 * Looks up a cloud profile ID for an e-mail address by posting an encrypted request to the cloud
 * API address held in ActuateMobileSettings. getProfID builds the form, encrypt3DES hides the
 * e-mail with the Triple DES key from getKey after padding fills it to whole 8-byte blocks, and
 * the XML reply is read for a status and a body, with failures raised as exceptions.
 */
package com.obvivio.mobile.util;

import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class BoDCloudAPI {
	private static String encrypt3DES( String sIn) {
		try {
			// The input is Base64-encoded before encryption, so the bytes handed to padding are
			// ASCII.
			byte[] plaintext = Base64.encodeBase64(sIn.getBytes("UTF-8"));

			// With NoPadding the cipher needs input whose length is a multiple of 8, which padding
			// ensures.
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			SecretKey key = getKey();
			
			cipher.init( Cipher.ENCRYPT_MODE, key);

			// encrypt the plain text
			byte[] ciphertext = cipher.doFinal(padding(plaintext, 8));

			byte[] bytesBase64 = Base64.encodeBase64(ciphertext);
			return new String( bytesBase64);
		}
		catch ( Exception e)
		{
			e.printStackTrace();
		}
		
		return null;
	}

	private static SecretKey getKey() throws Exception {
		// DESedeKeySpec uses the first 24 bytes of the string's default-charset encoding and
		// throws if there are fewer.
		DESedeKeySpec keySpec = new DESedeKeySpec( ("<3DES_KEY_PLACEHOLDER>").getBytes());
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
		return keyFactory.generateSecret(keySpec);
	}

	public static String getProfID( String sEmail) throws Exception {
		Logger log = Logger.getLogger("com.obvivio.mobile");
		
		ActuateMobileSettings settings = ActuateMobileSettings.getActuateMobileSettings();

		PostMethod post = new PostMethod( settings.getCloudAPI());
		NameValuePair cmd = new NameValuePair( "cmd", "loaduser");
		NameValuePair vendorid = new NameValuePair( "vendorid", "1");
		NameValuePair data = new NameValuePair( "data", encrypt3DES( "email=".concat( sEmail)));
		
		post.setRequestBody( new NameValuePair[] { cmd, vendorid, data});
		HttpClient httpclient = new HttpClient();

		int result = 0;
		Document doc = null;

		try {
			result = httpclient.executeMethod( post);
			// The HTTP status code is only logged; the body is parsed whatever it is.
			log.log(Level.INFO, "Cloud API Response status code: " + String.valueOf(result));
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities from the remote response
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			doc = db.parse(new InputSource( new StringReader( post.getResponseBodyAsString())));
		} finally {
			// Runs even when parsing throws, so the connection is given back on every path.
			post.releaseConnection();
		}
		
		if ( doc != null) {
			// Only the first status and body elements count, and status must read success,
			// ignoring case.
			Element statuselem = (Element)doc.getElementsByTagName("status").item( 0);
			if ( statuselem != null && statuselem.getTextContent().equalsIgnoreCase("success")) {
				Element profid = (Element)doc.getElementsByTagName("body").item( 0);
				if ( profid != null) {
					log.log(Level.INFO, "Translated e-mail " + sEmail + " to Profile ID " + profid.getTextContent());
					return profid.getTextContent();
				} else {
					throw new Exception( "Requested user profile not found");
				}
			} else {
				throw new Exception( "Requested user profile not found");
			}
		} else {
			throw new Exception( "No XML returned from the Cloud API");
		}
	}

	private static byte[] padding( byte[] plaintext, int encryptionBlockSize) throws Exception {
		int nPlainText = plaintext.length;
		byte[] fullMessage = null;

		// True only when the length is not a multiple of the block size. For 13 bytes and block 8,
		// floor 1 differs from ceil 2, so 16 - 13 = 3 NUL characters are appended, giving 16; a
		// 16-byte input is returned unchanged.
		if (Math.floor((float)nPlainText / encryptionBlockSize) != Math.ceil((float)nPlainText / encryptionBlockSize)) {
			fullMessage = (new String( plaintext) + new String( new byte[ encryptionBlockSize * ((int)Math.ceil((float)nPlainText / encryptionBlockSize)) - nPlainText])).getBytes();
		} else {
			fullMessage = plaintext;
		}

		return fullMessage;
	}
}
