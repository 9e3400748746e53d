package com.android.dazhihui.util;

public class Functions {
	/** The number in text, 0 when it is none. */
	public static int parseInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
