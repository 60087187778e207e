package com.norrivik.engine;

/**
 * The weak, reversible byte encoding of the backup formats: each byte is xored with a key byte
 * that depends on its position, so decryptWeak(encryptWeak(b)) gives b back. Null stays null.
 */
public final class Cipher
{
	private static final byte[] KEY = { 0x5a, 0x13, 0x7e, 0x21, 0x44, 0x69, 0x0f, 0x38 };

	public static byte[] encryptWeak(byte[] data)
	{
		if (data == null)
			return null;
		byte[] res = new byte[data.length];
		for (int i = 0; i < data.length; i++)
			res[i] = (byte) (data[i] ^ KEY[i % KEY.length] ^ i);
		return res;
	}

	public static byte[] decryptWeak(byte[] data)
	{
		return encryptWeak(data);
	}
}
