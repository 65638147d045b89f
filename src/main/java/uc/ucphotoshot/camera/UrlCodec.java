/*
 * URLEncoder already turns a literal plus into %2B, so the replace changes only spaces: "a b"
 * becomes "a%20b".
 */
package uc.ucphotoshot.camera;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes one URL path segment: URLEncoder's form, with a space as %20.
 */
public final class UrlCodec {
	public static String encode(String s, String charset) throws UnsupportedEncodingException {
		return URLEncoder.encode(s, charset).replace("+", "%20");
	}
}
