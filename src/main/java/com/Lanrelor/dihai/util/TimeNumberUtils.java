/*
 * Formats times with SimpleDateFormat in the default locale, and checks email text against one
 * precompiled pattern.
 */
package com.Lanrelor.dihai.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class TimeNumberUtils {
	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	/**
	 * The current time in the given SimpleDateFormat pattern, e.g. "HH:mm".
	 */
	public static String getSystemTime(String format) {
		return getTime(format, System.currentTimeMillis());
	}

	public static String getTime(String format, long millis) {
		// A new formatter is made on each call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(millis));
	}

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text).matches();
	}
}
