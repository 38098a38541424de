package com.yq.mmya.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting (local time zone), day boundaries, ages, countdowns and star signs. All times
 * are epoch milliseconds.
 */
public class DateUtil {

	private static final long SECOND = 1000L;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * Builds a new SimpleDateFormat on every call because the class is not thread-safe.
	 * Locale.CHINA gives Chinese weekday names for "EEEE". The time zone is the device default.
	 */
	private static String format(String pattern, long millis) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
	}

	/** "HH:mm", e.g. 09:05 */
	public static String formatHHmm(long millis) {
		return format("HH:mm", millis);
	}

	/** Weekday and time, e.g. "星期三 09:05" (used for messages of the last week). */
	public static String formatEHHmm(long millis) {
		return format("EEEE HH:mm", millis);
	}

	/** "MM-dd" */
	public static String formatMMdd(long millis) {
		return format("MM-dd", millis);
	}

	/** "MM-dd HH:mm" */
	public static String formatMMddHHmm(long millis) {
		return format("MM-dd HH:mm", millis);
	}

	/** "MM-dd HH:mm:ss" */
	public static String formatMMddHHmmss(long millis) {
		return format("MM-dd HH:mm:ss", millis);
	}

	/** "HH:mm:ss" */
	public static String formatHHmmss(long millis) {
		return format("HH:mm:ss", millis);
	}

	/** "yyyy-MM-dd" */
	public static String getyyyyMMdd(long millis) {
		return format("yyyy-MM-dd", millis);
	}

	/** Midnight at the start of the day holding the given time. */
	public static long getDayBegin(long millis) {
		// Calendar.getInstance() uses the default time zone, so this is local midnight, not UTC
		// midnight.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** The birth time of someone who turns the given age today. */
	public static long age2Birth(byte age) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(getDayBegin(System.currentTimeMillis()));
		// Calendar.add keeps the day of the month where it can, so a start on 29 February lands on
		// the 28th in a non-leap year.
		c.add(Calendar.YEAR, -age);
		return c.getTimeInMillis();
	}

	/** Age in whole years today of someone born at the given time (0 for a future time). */
	public static int birth2Age(long birth) {
		Calendar now = Calendar.getInstance();
		Calendar born = Calendar.getInstance();
		born.setTimeInMillis(birth);
		// Takes the difference of the years, then subtracts one if this year's birthday has not
		// come yet. For example, years 30 apart with the birthday month still ahead gives 29.
		int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
		// Not yet had this year's birthday.
		if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age < 0 ? 0 : age;
	}

	/** Countdown text: "mm:ss", or "HH:mm:ss" from one hour up; negative times show "00:00". */
	public static String getHMSByMills(long millis) {
		if (millis < 0) {
			millis = 0;
		}
		// Example: 3,725,000 ms gives h=1, m=2, s=5, shown as "01:02:05". 65,000 ms gives "01:05".
		// Hours never wrap at 24, so 25 hours shows "25:00:00".
		long h = millis / HOUR;
		long m = millis % HOUR / MINUTE;
		long s = millis % MINUTE / SECOND;
		if (h > 0) {
			return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.CHINA, "%02d:%02d", m, s);
	}

	/** A duration in words, e.g. "1小时5分", "3分20秒", "8秒". */
	public static String getTimeByMills(long millis) {
		if (millis < 0) {
			millis = -millis;
		}
		// Example: 3,900,000 ms is 1 h 5 min, shown as "1小时5分". Only the two largest units appear,
		// so days drop minutes and hours drop seconds. Anything under one second gives "0秒".
		long d = millis / DAY;
		long h = millis % DAY / HOUR;
		long m = millis % HOUR / MINUTE;
		long s = millis % MINUTE / SECOND;
		if (d > 0) {
			return d + "天" + (h > 0 ? h + "小时" : "");
		}
		if (h > 0) {
			return h + "小时" + (m > 0 ? m + "分" : "");
		}
		if (m > 0) {
			return m + "分" + (s > 0 ? s + "秒" : "");
		}
		return s + "秒";
	}

	/** How long ago the given time was: "刚刚", "N分钟前", "N小时前", "N天前", then the date. */
	public static String getTimeIntervalSince(long millis) {
		// A time in the future gives a negative interval, which shows "刚刚".
		long interval = System.currentTimeMillis() - millis;
		if (interval < MINUTE) {
			return "刚刚";
		}
		if (interval < HOUR) {
			return interval / MINUTE + "分钟前";
		}
		if (interval < DAY) {
			return interval / HOUR + "小时前";
		}
		if (interval < 30 * DAY) {
			return interval / DAY + "天前";
		}
		return getyyyyMMdd(millis);
	}

	/**
	 * Both tables have 12 entries. STAR_START_DAY is indexed by the 0-based month; STARS starts at
	 * 摩羯座.
	 */
	private static final int[] STAR_START_DAY = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
	private static final String[] STARS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座",
			"狮子座", "处女座", "天秤座", "天蝎座", "射手座" };

	/** Star sign of the birth date, e.g. "白羊座". */
	public static String getStarByBirth(long birth) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(birth);
		int month = c.get(Calendar.MONTH); // 0-based
		int day = c.get(Calendar.DAY_OF_MONTH);
		// The sign STARS[month + 1] begins on day STAR_START_DAY[month] of that month (水瓶座 on 20 January).
		int index = day >= STAR_START_DAY[month] ? month + 1 : month;
		return STARS[index % 12];
	}
}
