package com.yq.mmya.util;

/**
 * Mission state is two bit sets per user, one for the one-time missions and one for today's: in
 * "task" a set bit means the mission is done, in "prize" that its reward was claimed. Bit layout
 * (the same in both sets; a mission that exists only in one kind leaves its bit unused in the
 * other):
 * <pre>
 *  0 post a dynamic (message)   1 private chat (talk)   2 send a gift    3 post a morra
 *  4 bet on dice                5 QQ share              6 WeChat share   7 post a normal radio
 *  8 post a top radio           9 recharge gold (coin) 10 follow someone 11 upload 5 photos
 * 12 record the voice          13 face check (sfz)
 * </pre>
 */
public class TaskUtil {

	/**
	 * 1L keeps the masks long; the same masks test both the "task" and the "prize" set.
	 */
	public static final long T_MSG = 1L << 0;
	public static final long T_TALK = 1L << 1;
	public static final long T_GIFT = 1L << 2;
	public static final long T_MORRA = 1L << 3;
	public static final long T_DICE = 1L << 4;
	public static final long T_QQ_SHARE = 1L << 5;
	public static final long T_WX_SHARE = 1L << 6;
	public static final long T_RADIO = 1L << 7;
	public static final long T_TOP = 1L << 8;
	public static final long T_COIN = 1L << 9;
	public static final long T_FOLLOW = 1L << 10;
	public static final long T_PHOTO = 1L << 11;
	public static final long T_VOICE = 1L << 12;
	/**
	 * Bit 13 is the highest; bits 14 and up are not read here.
	 */
	public static final long T_SFZ = 1L << 13;

	/**
	 * True when any bit of flag is set; for a one-bit mask, when that mission's bit is set.
	 */
	private static boolean has(long flags, long flag) {
		return (flags & flag) != 0;
	}

	/**
	 * Each test reads one bit, e.g. flags 5 (0b101) has T_MSG and T_GIFT but not T_TALK.
	 */
	public static boolean isMsg(long flags) {
		return has(flags, T_MSG);
	}

	public static boolean isTalk(long flags) {
		return has(flags, T_TALK);
	}

	public static boolean isGift(long flags) {
		return has(flags, T_GIFT);
	}

	public static boolean isMorra(long flags) {
		return has(flags, T_MORRA);
	}

	public static boolean isDice(long flags) {
		return has(flags, T_DICE);
	}

	public static boolean isQQShare(long flags) {
		return has(flags, T_QQ_SHARE);
	}

	public static boolean isWXShare(long flags) {
		return has(flags, T_WX_SHARE);
	}

	public static boolean isRadio(long flags) {
		return has(flags, T_RADIO);
	}

	public static boolean isTop(long flags) {
		return has(flags, T_TOP);
	}

	public static boolean isCoin(long flags) {
		return has(flags, T_COIN);
	}

	public static boolean isFollow(long flags) {
		return has(flags, T_FOLLOW);
	}

	public static boolean isPhoto(long flags) {
		return has(flags, T_PHOTO);
	}

	public static boolean isVoice(long flags) {
		return has(flags, T_VOICE);
	}

	public static boolean isSfz(long flags) {
		return has(flags, T_SFZ);
	}
}
