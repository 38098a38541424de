package com.yq.mmya.dao.domain.enums;

/**
 * Ranking period of family lists (/family/member/list, /family/newlist type).
 */
public enum RecType {

	DAY(1, "今日"),
	WEEK(2, "本周"),
	TOTAL(3, "总榜");

	public int type;
	public String text;

	private RecType(int type, String text) {
		this.type = type;
		this.text = text;
	}

	/**
	 * Returns null for a type no constant carries.
	 */
	public static RecType getType(int type) {
		// Types outside 1 to 3 give null, so map an unknown rank type before use.
		for (RecType e : RecType.values()) {
			if (type == e.type) {
				return e;
			}
		}
		return null;
	}

	public static boolean valid(int type) {
		return getType(type) != null;
	}
}
