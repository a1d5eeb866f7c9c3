package com.x.pg.game;

import android.util.Base64;

/**
 * Base64 text form of the stored gold.
 */
public final class ByteCodec
{
	public static String encode(byte[] data)
	{
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decode(String text)
	{
		return Base64.decode(text, Base64.DEFAULT);
	}
}
