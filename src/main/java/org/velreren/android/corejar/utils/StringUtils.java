package org.velreren.android.corejar.utils;

import java.lang.reflect.Array;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Like isEmpty, but text of blanks only also counts as empty.
	 */
	public static boolean isEmptyStr(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmptyList(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean isEmptyMap(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static boolean isEmptyArray(Object arr) {
		return isEmptyArray(arr, 1);
	}

	/**
	 * True when arr is null or holds fewer than len elements. Arrays, collections and maps are
	 * measured by their size; any other non-null object counts as one element.
	 */
	public static boolean isEmptyArray(Object arr, int len) {
		if (arr == null) {
			return true;
		}
		int size = 1;
		if (arr.getClass().isArray()) {
			size = Array.getLength(arr);
		} else if (arr instanceof Collection) {
			size = ((Collection<?>) arr).size();
		} else if (arr instanceof Map) {
			size = ((Map<?, ?>) arr).size();
		}
		return size < len;
	}

	public static int toInt(Object obj, int defaultValue) {
		if (obj instanceof Number) {
			return ((Number) obj).intValue();
		}
		if (obj == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(String.valueOf(obj).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static long toLong(Object obj, long defaultValue) {
		if (obj instanceof Number) {
			return ((Number) obj).longValue();
		}
		if (obj == null) {
			return defaultValue;
		}
		try {
			return Long.parseLong(String.valueOf(obj).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static float toFloat(Object obj, float defaultValue) {
		if (obj instanceof Number) {
			return ((Number) obj).floatValue();
		}
		if (obj == null) {
			return defaultValue;
		}
		try {
			return Float.parseFloat(String.valueOf(obj).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Null or empty text gives defaultValue; anything else its String.valueOf.
	 */
	public static String toStr(Object obj, String defaultValue) {
		if (obj == null) {
			return defaultValue;
		}
		String str = String.valueOf(obj);
		return str.length() == 0 ? defaultValue : str;
	}

	public static String maskNull(String str) {
		return str == null ? "" : str;
	}

	/**
	 * URL-encodes in UTF-8; null gives "".
	 */
	public static String encoding(String str) {
		if (str == null) {
			return "";
		}
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (Exception e) {
			return str;
		}
	}

	/**
	 * URL-decodes in UTF-8; text that does not decode is returned as it is.
	 */
	public static String parasUrl(String str) {
		if (isEmpty(str)) {
			return maskNull(str);
		}
		try {
			return URLDecoder.decode(str, "UTF-8");
		} catch (Exception e) {
			return str;
		}
	}

	public static String[] split(String separator, String str) {
		if (str == null) {
			return new String[0];
		}
		return str.split(java.util.regex.Pattern.quote(separator), -1);
	}

	/**
	 * Milliseconds as "mm:ss", or "h:mm:ss" from one hour on.
	 */
	public static String stringForTime(int timeMs) {
		int totalSeconds = timeMs < 0 ? 0 : timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, seconds);
	}

	/**
	 * A percentage with two decimals, e.g. 12.3456f gives "12.35".
	 */
	public static String calXB(float percent) {
		return String.format(Locale.US, "%.2f", percent);
	}

	/**
	 * A byte count in the largest fitting unit with one decimal, e.g. 1572864 gives "1.5M".
	 */
	public static String byte2XB(long bytes) {
		if (bytes < 1024) {
			return bytes + "B";
		}
		String[] units = { "K", "M", "G", "T" };
		double value = bytes / 1024.0;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.1f", value) + units[unit];
	}

	/**
	 * An eight-digit date such as "20130512" as "2013-05-12"; other text unchanged, null as "".
	 */
	public static String getDate(String date) {
		if (date != null && date.length() == 8 && date.matches("\\d{8}")) {
			return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
		}
		return maskNull(date);
	}

	/**
	 * A period (issue) value with everything but its digits removed, shown as a date when eight
	 * digits remain.
	 */
	public static String cleanperiod(String period) {
		if (period == null) {
			return "";
		}
		String digits = period.replaceAll("\\D", "");
		return digits.length() == 0 ? period.trim() : getDate(digits);
	}
}
