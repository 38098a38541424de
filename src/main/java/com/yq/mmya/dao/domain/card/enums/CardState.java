package com.yq.mmya.dao.domain.card.enums;

/**
 * State of a card group (CardGroupDo.state). Opening the cards succeeded when the first group is
 * OPEN_SUCCESS; 3 is also the settled state of a round in the lobby list.
 */
public enum CardState {

	NEW(0, "未开牌"),
	OPEN_FAIL(2, "开牌失败"),
	OPEN_SUCCESS(3, "开牌成功");

	public int value;
	public String desc;

	private CardState(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	/**
	 * Returns null for a value no constant carries.
	 */
	public static CardState getType(int value) {
		for (CardState e : CardState.values()) {
			if (value == e.value) {
				return e;
			}
		}
		return null;
	}

	public static boolean valid(int value) {
		return getType(value) != null;
	}
}
