package com.yq.mmya.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks for boxed numbers that may be null, and a one-element list helper.
 */
public class NumericUtil {

	public static boolean isNullOr0(Number n) {
		// Compares doubleValue, so 0, 0L, 0.0 and -0.0 all count as zero, while NaN does not.
		return n == null || n.doubleValue() == 0;
	}

	public static boolean isNotNullOr0(Number n) {
		return !isNullOr0(n);
	}

	/** A list holding just the given value (e.g. the preselected item of a chooser). */
	public static List<Integer> intToArray(int value) {
		List<Integer> list = new ArrayList<Integer>();
		list.add(value);
		return list;
	}
}
