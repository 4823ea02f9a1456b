/*
 * Converts one server timestamp by parsing it as UTC and formatting the same instant in the
 * device's default zone with the caller's pattern.
 */
package com.PrireLin.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Turns the server's UTC times ("yyyy-MM-dd HH:mm:ss") into local time in a given pattern.
 */
public class GetUTCTimeUtil {

	/** Returns "" for an empty or unreadable time. */
	public static String getLocalTimeFromUTC(String utcTime, String pattern) {
		if (utcTime == null || utcTime.length() == 0) {
			return "";
		}
		// A new format is built on each call because SimpleDateFormat is not thread-safe.
		// Locale.US keeps the digits independent of the device language.
		SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			Date date = utcFormat.parse(utcTime);
			SimpleDateFormat localFormat = new SimpleDateFormat(pattern, Locale.US);
			// Example: 12:00:00 UTC formatted with "HH:mm" in a UTC+8 default zone gives "20:00".
			localFormat.setTimeZone(TimeZone.getDefault());
			return localFormat.format(date);
		} catch (ParseException e) {
			return "";
		}
	}
}
