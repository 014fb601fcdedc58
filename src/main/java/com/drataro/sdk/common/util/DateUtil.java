package com.drataro.sdk.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	public static String getNowDateMo() {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	public static String getNowDate() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/**
	 * True when the day of date is after the day of since (both yyyyMMdd). Throws ParseException
	 * when either is not such a date.
	 */
	public static boolean isDateAfter(String since, String date) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		format.setLenient(false);
		return format.parse(date).after(format.parse(since));
	}
}
