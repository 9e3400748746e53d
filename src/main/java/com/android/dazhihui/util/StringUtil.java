/*
 * Turns null into the empty string and returns any other text unchanged.
 */
package com.android.dazhihui.util;

public class StringUtil {
	public static String nonNull(String text) {
		return text == null ? "" : text;
	}
}
