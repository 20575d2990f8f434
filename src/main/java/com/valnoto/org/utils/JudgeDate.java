/*
 * Checks a date string against a pattern, strictly and with no text left over.
 */
package com.valnoto.org.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class JudgeDate {
	/**
	 * Whether the whole string reads as a real date in the pattern ("2015-2-3" does, "2015-02-30"
	 * does not).
	 */
	public static boolean isDate(String date, String pattern) {
		if (date == null)
			return false;
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		// parse stops at the end of the date, so an index short of the length, as for "2015-2-3x",
		// means there is trailing text.
		return format.parse(date, position) != null && position.getIndex() == date.length();
	}
}
