// Stand-in for the Poonkle push SDK's hashing helper (com.tortabex.poonkle.android.sdk.push): lowercase hex SHA-1.
package com.tortabex.poonkle.android.sdk.push;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ShaEncryptor
{
	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException
	{
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8")))
			hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
