package com.yq.mmya.dao.domain.card.enums;

/**
 * Bullfight hand (CardGroupDo.blue): no bull, bull 1 to 9, and 牛牛.
 */
public enum CardBlueEnum {

	NONE(0, "没牛"),
	NIU_1(1, "牛一"),
	NIU_2(2, "牛二"),
	NIU_3(3, "牛三"),
	NIU_4(4, "牛四"),
	NIU_5(5, "牛五"),
	NIU_6(6, "牛六"),
	NIU_7(7, "牛七"),
	NIU_8(8, "牛八"),
	NIU_9(9, "牛九"),
	NIU_NIU(10, "牛牛");

	public int id;
	public String desc;

	private CardBlueEnum(int id, String desc) {
		this.id = id;
		this.desc = desc;
	}

	/**
	 * Returns null for an id no constant carries.
	 */
	public static CardBlueEnum getCardBlueEnumById(int id) {
		for (CardBlueEnum e : CardBlueEnum.values()) {
			if (id == e.id) {
				return e;
			}
		}
		return null;
	}

	/**
	 * True only for 0 through 10.
	 */
	public static boolean valid(int id) {
		return getCardBlueEnumById(id) != null;
	}
}
