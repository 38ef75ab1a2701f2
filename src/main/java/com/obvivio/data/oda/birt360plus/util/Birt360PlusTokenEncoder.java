/*
 * Builds a token by joining a random number, the Unix time in seconds, repo, volume and a Base64
 * MD5 hash of the user, then AES-CBC encrypting and hex encoding it. The static block calls init
 * at class load; later init calls replace the shared key and IV.
 */
package com.obvivio.data.oda.birt360plus.util;

import java.security.MessageDigest;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.bind.DatatypeConverter;

public class Birt360PlusTokenEncoder {
	
	static SecretKeySpec key ;
	static AlgorithmParameterSpec param ;
    static {
        byte[] keyb = new byte[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, };//AES-128  
        byte[] ivb = new byte[] {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, };//IV 
        init(keyb, ivb);  
    }  
      
    public static void init(byte[] keyb, byte[] ivb) {
    	try {
    		 key = new SecretKeySpec(keyb, "AES");
    		 param = new IvParameterSpec(ivb);
    	} catch (Exception e) {
    		// A null key makes create return an empty string instead of a token.
    		key = null;
    	}
    }    
    
    
    public static String create(String repo, String volume, String user) throws Exception {
    	if (key == null) {
    		return "";
    	}
    	
    	String ug = "";
		if (user != null && user.length() > 0) {
			byte[] h1 = MessageDigest.getInstance("MD5").digest(user.getBytes("utf-8"));
			ug = DatatypeConverter.printBase64Binary(h1);
		}
    	
        Cipher c = Cipher.getInstance("AES/CBC/ISO10126Padding");  
        c.init(Cipher.ENCRYPT_MODE, key, param);  
    	
    	Random r = new Random();
		// Yields 0 to 9998, which varies tokens for equal inputs within one second.
		int int_random = r.nextInt(9999);
		long ts_now = System.currentTimeMillis() / 1000;
		String str_random = String.valueOf(int_random);
		char sepa = 0x1E;
		
		// A null repo or volume is appended as the text null.
		String plain = str_random + sepa + ts_now + sepa + repo + sepa + volume + sepa + ug;

        byte[] input = plain.getBytes("UTF-8");  
        byte[] output = c.doFinal(input);  
		
        // Uppercase hex, two characters per byte; padding keeps the length a multiple of 32.
        return DatatypeConverter.printHexBinary(output);
	}
}
