/*
 * Computes the MD5 digest of a file's bytes and returns it as uppercase hexadecimal text.
 */
package uc.ucphotoshot.camera;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class Md5Utils
{

	/**
	 * 16进制表示的字符
	 */
	private static final char HEX_DIGITS[] =
	{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
			'E', 'F' };

	public static String computeFileMd5(String pathName)
	{
		// Any failure, such as a missing file or a read error, returns null.
		String result = null;
		byte[] buffer = new byte[8192];
		int len = 0;
		try
		{
			File file = new File(pathName);
			InputStream in = new FileInputStream(file);
			MessageDigest digest = MessageDigest.getInstance("MD5");
			while ((len = in.read(buffer)) > 0)
			{
				digest.update(buffer, 0, len);
			}
			in.close();
			result = toHexString(digest.digest());
		}
		catch (Exception e)
		{

		}
		return result;
	}

	public static String toHexString(byte b[])
	{
		int k = 0;
		char str[] = new char[b.length * 2];
		for (int i = 0; i < b.length; i++)
		{
			byte value = b[i];
			// The byte is widened with sign extension, and the mask keeps only the high nibble;
			// e.g. byte 0xAB (-85) yields 'A' then 'B'.
			str[k++] = HEX_DIGITS[value >>> 4 & 0xf];
			str[k++] = HEX_DIGITS[value & 0xf];
		}

		return new String(str);
	}
}
