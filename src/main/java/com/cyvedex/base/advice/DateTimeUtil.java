/*
 * Formats Dates by pattern, passing null through as null; each call builds its own
 * SimpleDateFormat, so no formatter is shared between threads.
 */
package com.cyvedex.base.advice;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {

	public static String format(Date date, String pattern) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 显示用的时间字符串：yyyy-MM-dd HH:mm
	 */
	public static String convertFormat(Date date) {
		return format(date, "yyyy-MM-dd HH:mm");
	}
}
