package com.yq.mmya.util;

/**
 * A user's vip value is a set of bits, one per privilege or decoration bought in the shop. Layout
 * (bit number: meaning):
 * <pre>
 *  0 recharged (badge)            1 red nick (old)            2 super red (red nick + radio colour)
 *  3 blue radio text              4 pink radio text            5 blue nick
 *  6 red nick (v2)                7 purple nick                8 angel wing hat
 *  9 dung hat                    10 queen hat (cover)         11 neinei hat
 * 12 hat of prop config 3        13 hat of prop config 7      14 hat of prop config 8
 * 15 hat of prop config 10       16 see who looked at me      17 morra speed (10 open rounds)
 * 18 morra spy (see gesture shares)
 * 20..33 chat bubbles 11..21, 33, 34, 35 (in that order; the lowest set bit wins)
 * </pre>
 */
public class VipUtil {

	public static final long V_RECHARGE = 1L << 0;
	public static final long V_NICK_RED = 1L << 1;
	public static final long V_SUPER_RED = 1L << 2;
	public static final long V_RADIO_BLUE = 1L << 3;
	public static final long V_RADIO_PINK = 1L << 4;
	public static final long V_NICK_BLUE = 1L << 5;
	public static final long V_NICK_RED_V2 = 1L << 6;
	public static final long V_NICK_PURPLE = 1L << 7;
	public static final long V_ANGEL = 1L << 8;
	public static final long V_DUNG = 1L << 9;
	public static final long V_COVER = 1L << 10;
	public static final long V_NENE = 1L << 11;
	/**
	 * The four config hats are bits 12 to 15, named by their order, not by config number.
	 */
	public static final long V_CONFIG_1 = 1L << 12;
	public static final long V_CONFIG_2 = 1L << 13;
	public static final long V_CONFIG_3 = 1L << 14;
	public static final long V_CONFIG_4 = 1L << 15;
	public static final long V_LOOK_ME = 1L << 16;
	public static final long V_SPEED = 1L << 17;
	/**
	 * Bit 19 has no constant; the bubbles start at bit 20.
	 */
	public static final long V_SPY = 1L << 18;

	/** First bit of the chat bubbles; bubble QIPAO_IDS[i] is bit QIPAO_BIT + i. */
	public static final int QIPAO_BIT = 20;
	/**
	 * Order matters: index i maps to bit 20 + i, so 33 is bit 31 and 35 is bit 33.
	 */
	public static final int[] QIPAO_IDS = { 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 33, 34, 35 };

	/**
	 * True when any bit of flag is set in vip.
	 */
	private static boolean has(long vip, long flag) {
		return (vip & flag) != 0;
	}

	public static boolean isRechargeUser(long vip) {
		return has(vip, V_RECHARGE);
	}

	public static boolean isNickRedUser(long vip) {
		return has(vip, V_NICK_RED);
	}

	public static boolean isSuperRedUser(long vip) {
		return has(vip, V_SUPER_RED);
	}

	public static boolean isRadioBlueUser(long vip) {
		return has(vip, V_RADIO_BLUE);
	}

	public static boolean isRadioPinkUser(long vip) {
		return has(vip, V_RADIO_PINK);
	}

	public static boolean isNickBlue(long vip) {
		return has(vip, V_NICK_BLUE);
	}

	public static boolean isNickRed_V2(long vip) {
		return has(vip, V_NICK_RED_V2);
	}

	public static boolean isNickPurple(long vip) {
		return has(vip, V_NICK_PURPLE);
	}

	public static boolean isAngelUser(long vip) {
		return has(vip, V_ANGEL);
	}

	public static boolean isDungUser(long vip) {
		return has(vip, V_DUNG);
	}

	public static boolean isCover(long vip) {
		return has(vip, V_COVER);
	}

	public static boolean isNene(long vip) {
		return has(vip, V_NENE);
	}

	public static boolean isConfig1(long vip) {
		return has(vip, V_CONFIG_1);
	}

	public static boolean isConfig2(long vip) {
		return has(vip, V_CONFIG_2);
	}

	public static boolean isConfig3(long vip) {
		return has(vip, V_CONFIG_3);
	}

	public static boolean isConfig4(long vip) {
		return has(vip, V_CONFIG_4);
	}

	public static boolean isLookMe(long vip) {
		return has(vip, V_LOOK_ME);
	}

	public static boolean isSpeed(long vip) {
		return has(vip, V_SPEED);
	}

	public static boolean isSpy(long vip) {
		return has(vip, V_SPY);
	}

	/** The chat bubble the user has bought (11-21, 33-35), or 0 for the plain bubble. */
	public static int getQipaoIdByVip(long vip) {
		// Lowest bit first, so a vip with bits 22 and 31 set gives 13, not 33.
		for (int i = 0; i < QIPAO_IDS.length; i++) {
			// 1L is required: i reaches 13, so the bit reaches 33, and an int 1 << 33 would wrap
			// to bit 1.
			if (has(vip, 1L << (QIPAO_BIT + i))) {
				return QIPAO_IDS[i];
			}
		}
		// No bubble bit from 20 to 33 is set.
		return 0;
	}
}
