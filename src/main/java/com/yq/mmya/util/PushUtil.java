/*
 * Packs three "turned off" switches into one Integer bitmask, using bit 5 (32) for messages, bit
 * 10 (1024) for system messages and bit 15 (32768) for gift messages. Each switch has a test, a
 * set and a clear method. Each method takes the current mask and returns the new value without
 * storing it, so callers must save the result. Null and 0 both count as an empty mask.
 */
package com.yq.mmya.util;

public class PushUtil {

	// 是否关闭消息
	public static final int M_MESSAGE = 1 << 5;

	public static boolean isNotMessage(Integer msg) {
		// A null or zero mask means nothing is turned off; e.g. 33 & 32 = 32, so a mask of 33
		// reports messages as off.
		if (NumericUtil.isNullOr0(msg)) {
			return false;
		} else {
			return (msg & M_MESSAGE) > 0;
		}
	}

	public static Integer setMessage(Integer msg) {
		if (NumericUtil.isNullOr0(msg)) {
			// Null becomes just this bit, so the result is never null.
			return M_MESSAGE;
		} else {
			return msg | M_MESSAGE;
		}
	}

	public static Integer clearMessage(Integer msg) {
		if (NumericUtil.isNullOr0(msg)) {
			// Clearing turns a null mask into 0 and leaves all other bits untouched.
			return 0;
		} else {
			return msg & ~M_MESSAGE;
		}
	}

	// 是否关闭系统消息
	public static final int M_SYSTEM = 1 << 10;

	public static boolean isNotSystem(Integer sys) {
		// Same test as isNotMessage, using bit 10; e.g. 1025 & 1024 > 0 gives true.
		if (NumericUtil.isNullOr0(sys)) {
			return false;
		} else {
			return (sys & M_SYSTEM) > 0;
		}
	}

	public static Integer setSystem(Integer sys) {
		if (NumericUtil.isNullOr0(sys)) {
			// Null or 0 becomes 1024, and any other mask is ORed with it.
			return M_SYSTEM;
		} else {
			return sys | M_SYSTEM;
		}
	}

	public static Integer clearSystem(Integer sys) {
		if (NumericUtil.isNullOr0(sys)) {
			return 0;
		} else {
			return sys & ~M_SYSTEM;
		}
	}

	// 是否关闭打赏消息
	public static final int M_GIFT = 1 << 15;

	/**
	 * Same test using bit 15; a mask of 32768 gives true.
	 */
	public static boolean isNotGift(Integer gift) {
		if (NumericUtil.isNullOr0(gift)) {
			return false;
		} else {
			return (gift & M_GIFT) > 0;
		}
	}

	public static Integer setGift(Integer gift) {
		if (NumericUtil.isNullOr0(gift)) {
			return M_GIFT;
		} else {
			return gift | M_GIFT;
		}
	}

	public static Integer clearGift(Integer gift) {
		if (NumericUtil.isNullOr0(gift)) {
			// Clearing returns 0 for null as well as for 0.
			return 0;
		} else {
			return gift & ~M_GIFT;
		}
	}

	public static void main(String[] args) {
		System.out.println(1);
	}

}
