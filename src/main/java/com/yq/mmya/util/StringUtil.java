package com.yq.mmya.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * String checks, and a helper that colours the middle part of a text.
 */
public class StringUtil {

	/** Mainland mobile numbers: 11 digits starting with 13-19. */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** Number prefixes of 中国联通 (0), 中国移动 (1) and 中国电信 (2). */
	private static final String[][] ISP_PREFIXES = {
			{ "130", "131", "132", "145", "155", "156", "166", "175", "176", "185", "186" },
			{ "134", "135", "136", "137", "138", "139", "147", "150", "151", "152", "157", "158", "159", "172",
					"178", "182", "183", "184", "187", "188", "198" },
			{ "133", "149", "153", "173", "177", "180", "181", "189", "191", "199" } };

	/**
	 * Created lazily on first use; only setText needs an instance.
	 */
	private static StringUtil instance;

	public static StringUtil getInstance() {
		if (instance == null) {
			instance = new StringUtil();
		}
		return instance;
	}

	/** True for null, empty or whitespace-only text. */
	public static boolean isBlank(String s) {
		// trim() drops only characters up to U+0020, so a text of full-width spaces is not blank.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isNotBlank(String s) {
		return !isBlank(s);
	}

	public static boolean isMobileNO(String mobile) {
		// Surrounding whitespace is ignored, so " 13800000000 " counts as a mobile number.
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	/** Length of the text with every whitespace character left out. */
	public static int ignoreBlankLength(String s) {
		if (s == null) {
			return 0;
		}
		// "\\s" matches ASCII whitespace only; "a b\tc" gives 3.
		return s.replaceAll("\\s", "").length();
	}

	/**
	 * Carrier of a complete mobile number: 0 联通, 1 移动, 2 电信, -1 when the text is not a mobile number
	 * or the prefix is unknown.
	 */
	public static int getPhoneType(String mobile) {
		if (!isMobileNO(mobile)) {
			return -1;
		}
		// Trimmed again because isMobileNO accepted padded input; the first three digits pick the
		// carrier.
		String prefix = mobile.trim().substring(0, 3);
		// The row index is the returned type, so the rows must keep their order.
		for (int type = 0; type < ISP_PREFIXES.length; type++) {
			for (String p : ISP_PREFIXES[type]) {
				if (p.equals(prefix)) {
					return type;
				}
			}
		}
		// A valid number whose prefix is in no row, such as 190..., ends here.
		return -1;
	}

	/** Shows start + middle + end in the view, with the middle part in the given colour. */
	public void setText(TextView view, String start, String middle, String end, int color) {
		// start and middle must not be null; their lengths place the span.
		SpannableString text = new SpannableString(start + middle + end);
		// The span covers exactly the middle: start "Got " and middle "20" colour chars 4 to 6.
		text.setSpan(new ForegroundColorSpan(color), start.length(), start.length() + middle.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(text);
	}
}
