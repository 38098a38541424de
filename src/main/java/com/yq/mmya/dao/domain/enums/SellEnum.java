package com.yq.mmya.dao.domain.enums;

/**
 * Built-in recharge packages, used when neither the server nor the cache gives a price list, and
 * by the prepaid card screen (SELLID). rmb is in fen.
 */
public enum SellEnum {

	/**
	 * rmb is in fen: 1000 fen is 10 yuan, matching desc, and point equals the yuan amount.
	 */
	GOLD_10(1, 100, 0, 10, 1000, "100金币", "充值10元"),
	GOLD_30(2, 300, 0, 30, 3000, "300金币", "充值30元"),
	GOLD_50(3, 500, 0, 50, 5000, "500金币", "充值50元"),
	GOLD_100(4, 1000, 0, 100, 10000, "1000金币", "充值100元"),
	/**
	 * Silver packs give 10000 silver per yuan, gold packs 10 gold per yuan; the other coin stays
	 * 0.
	 */
	SILVER_10(5, 0, 100000, 10, 1000, "10万银币", "充值10元"),
	SILVER_30(6, 0, 300000, 30, 3000, "30万银币", "充值30元");

	public int id;
	public long gold;
	public long silver;
	public long point;
	public int rmb;
	public String title;
	public String desc;

	private SellEnum(int id, long gold, long silver, long point, int rmb, String title, String desc) {
		this.id = id;
		this.gold = gold;
		this.silver = silver;
		this.point = point;
		this.rmb = rmb;
		this.title = title;
		this.desc = desc;
	}

	/**
	 * Returns null for an id no constant carries.
	 */
	public static SellEnum getSellById(int id) {
		for (SellEnum e : SellEnum.values()) {
			if (id == e.id) {
				return e;
			}
		}
		return null;
	}

	public static boolean valid(int id) {
		return getSellById(id) != null;
	}
}
