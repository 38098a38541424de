package com.yq.mmya.dao.domain.enums;

/**
 * Radio level (RadioDo.level) with the default price used until SellWrap.radios is cached; the
 * larger of gold and silver is the price, in that coin. NORMAL must stay 0 (the post view starts at
 * level 0). The post view reads DECREE's default from silver while pricing it in gold, so DECREE
 * carries the same amount in both.
 */
public enum RadioLevelEnum {

	/**
	 * Price is the larger amount: NORMAL costs 2000 silver, STICK 20 gold, CURTAIN 5000 silver.
	 */
	NORMAL(0, "普通广播", 0, 2000),
	STICK(1, "置顶广播", 20, 0),
	/**
	 * When changing DECREE's price, keep gold and silver equal.
	 */
	DECREE(2, "特权广播", 50, 50),
	CURTAIN(3, "弹幕广播", 0, 5000);

	public int level;
	public String text;
	public long gold;
	public long silver;

	private RadioLevelEnum(int level, String text, long gold, long silver) {
		this.level = level;
		this.text = text;
		this.gold = gold;
		this.silver = silver;
	}

	/**
	 * Returns null for a level no constant carries.
	 */
	public static RadioLevelEnum getType(int level) {
		for (RadioLevelEnum e : RadioLevelEnum.values()) {
			if (level == e.level) {
				return e;
			}
		}
		return null;
	}

	public static boolean valid(int level) {
		return getType(level) != null;
	}
}
