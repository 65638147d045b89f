/*
 * Splits strings on a single character and drops empty parts.
 */
package uc.ucphotoshot.camera;

import java.util.ArrayList;
import java.util.List;

public final class StringUtils {
	/**
	 * Splits at each separator; runs of separators count as one and no empty part is returned.
	 * A null string gives null.
	 */
	public static String[] split(String s, char separator) {
		if (s == null)
			return null;
		List<String> parts = new ArrayList<String>();
		int start = 0;
		// Letting i reach length treats the end as a final separator, so "a,,b," gives [a, b].
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || s.charAt(i) == separator) {
				if (i > start)
					parts.add(s.substring(start, i));
				start = i + 1;
			}
		}
		return parts.toArray(new String[parts.size()]);
	}
}
