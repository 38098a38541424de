package com.yq.mmya.dao.domain.enums;

/**
 * Kind of a red bag (type of /mall/redbag/create); a LUCK bag splits the amount at random and
 * marks the best share.
 */
public enum RedbagType {

	NORMAL(1, "普通红包"),
	LUCK(2, "拼手气红包");

	public int id;
	public String text;

	private RedbagType(int id, String text) {
		this.id = id;
		this.text = text;
	}

	/**
	 * Returns null for an id no constant carries.
	 */
	public static RedbagType getType(int id) {
		// Only ids 1 and 2 match; anything else gives null, not NORMAL, so callers pick their own
		// fallback.
		for (RedbagType e : RedbagType.values()) {
			if (id == e.id) {
				return e;
			}
		}
		return null;
	}

	public static boolean valid(int id) {
		return getType(id) != null;
	}
}
