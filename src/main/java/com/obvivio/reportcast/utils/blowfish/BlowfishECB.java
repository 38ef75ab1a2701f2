package com.obvivio.reportcast.utils.blowfish;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish in ECB mode, used to send passwords to the server in encrypted form. The cipher work
 * is done by the JDK's "Blowfish/ECB/NoPadding" cipher; data is padded with zero bytes to the
 * 8-byte block size.
 */
public final class BlowfishECB
{
	private static final int BLOCK_SIZE = 8;

	/**
	 * The key shared with the server for password transport.
	 */
	private static final byte[] TRANSPORT_KEY = "rc.pwd.transport.key".getBytes(java.nio.charset.StandardCharsets.US_ASCII);

	private static BlowfishECB instance = null;

	private final SecretKeySpec key;

	private BlowfishECB(byte[] keyBytes)
	{
		key = new SecretKeySpec(keyBytes, "Blowfish");
	}

	public static synchronized BlowfishECB instance()
	{
		if (instance == null)
		{
			instance = new BlowfishECB(TRANSPORT_KEY);
		}
		return instance;
	}

	/**
	 * Encrypts data of any length: it is padded with zero bytes to a multiple of 8 bytes and
	 * encrypted block by block. Null gives null.
	 */
	public byte[] encryptAnyString(byte[] data)
	{
		if (data == null)
		{
			return null;
		}
		int len = ((data.length + BLOCK_SIZE - 1) / BLOCK_SIZE) * BLOCK_SIZE;
		if (len == 0)
		{
			len = BLOCK_SIZE;
		}
		byte[] padded = new byte[len];
		System.arraycopy(data, 0, padded, 0, data.length);
		return run(Cipher.ENCRYPT_MODE, padded);
	}

	/**
	 * Decrypts data made by encryptAnyString and removes the zero padding. Null gives null.
	 */
	public byte[] decryptAnyString(byte[] data)
	{
		if (data == null)
		{
			return null;
		}
		if (data.length % BLOCK_SIZE != 0)
		{
			throw new IllegalArgumentException("Encrypted data must be a multiple of " + BLOCK_SIZE + " bytes");
		}
		byte[] plain = run(Cipher.DECRYPT_MODE, data);
		int end = plain.length;
		while (end > 0 && plain[end - 1] == 0)
		{
			end--;
		}
		byte[] result = new byte[end];
		System.arraycopy(plain, 0, result, 0, end);
		return result;
	}

	private byte[] run(int mode, byte[] data)
	{
		try
		{
			Cipher cipher = Cipher.getInstance("Blowfish/ECB/NoPadding");
			cipher.init(mode, key);
			return cipher.doFinal(data);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException("Blowfish cipher not available", e);
		}
	}
}
