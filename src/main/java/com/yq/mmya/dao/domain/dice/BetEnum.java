/*
 * Lists the dice bet kinds, each with a byte id, a payout odds value and a label, and resolves ids
 * back to constants.
 */
package com.yq.mmya.dao.domain.dice;

public enum BetEnum {
	KING_1((byte) 1, 100D, "豹子1"), KING_2((byte) 2, 100D, "豹子2"), KING_3((byte) 3, 100D, "豹子3"), KING_4((byte) 4, 100D, "豹子4"),
	KING_5((byte) 5, 100D, "豹子5"), KING_6((byte) 6, 100D, "豹子6"), 
	/**
	 * Ids run 1 to 31 without gaps.
	 */
	PAIR_1((byte) 7, 8D, "对子1"), PAIR_2((byte) 8, 8D, "对子2"), PAIR_3((byte) 9, 8D, "对子3"), PAIR_4((byte) 10, 8D, "对子4"), PAIR_5((byte) 11, 8D, "对子5"), PAIR_6((byte) 12, 8D, "对子6"), 
	/**
	 * Sum bets cover totals 4 to 17 only, and each id is the total plus 9, so SUM_4 is 13 and
	 * SUM_17 is 26.
	 */
	SUM_4((byte) 13, 5D, "点数4"), SUM_5((byte) 14, 5D, "点数5"), SUM_6((byte) 15, 5D, "点数6"), SUM_7((byte) 16, 5D, "点数7"),
	SUM_8((byte) 17, 5D, "点数8"), SUM_9((byte) 18, 5D, "点数9"), SUM_10((byte) 19, 5D, "点数10"), SUM_11((byte) 20, 5D, "点数11"),
	SUM_12((byte) 21, 5D, "点数12"), SUM_13((byte) 22, 5D, "点数13"), SUM_14((byte) 23, 5D, "点数14"), SUM_15((byte) 24, 5D, "点数15"),
	SUM_16((byte) 25, 5D, "点数16"), SUM_17((byte) 26, 5D, "点数17"),
	BIG((byte) 27, 2D, "开大"),
	SMALL((byte) 28, 2D, "开小"),
	SINGLE((byte) 29, 2D, "开单"),
	DOUL((byte) 30, 2D, "开双"), 
	WILL((byte) 31, 25D, "任意豹子");
	// 成员变量
	public byte id; //编号
	public double odds; //赔率
	public String desc; //描述
	// 构造方法
	private BetEnum(byte id, double odds, String desc) {
		this.id = id;
		this.odds = odds;
		this.desc = desc;
	}
	/**
	 * Linear scan over all constants; returns null when no id matches, for example 31 gives WILL
	 * with odds 25 while 0 or 32 gives null.
	 */
	public static BetEnum getBetEnumById(byte id) {
		for (BetEnum type : BetEnum.values()) {
			if (id == type.id)
				return type;
		}
		return null;
	}
	/**
	 * Same scan as the lookup, but answers only whether the id exists.
	 */
	public static boolean valid(byte id) {
		for (BetEnum type : BetEnum.values()) {
			if (id == type.id)
				return true;
		}
		return false;
	}
}
