/*
 * Wraps android.util.Base64 with NO_WRAP, so the output is padded standard Base64 on one line.
 */
package uc.ucphotoshot.camera;

import android.util.Base64;

/**
 * Turns bytes into text for the swap file and JSON values: Base64 without line breaks.
 */
public final class ByteEncoder {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
