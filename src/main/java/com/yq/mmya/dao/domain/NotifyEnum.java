package com.yq.mmya.dao.domain;

/**
 * Kind of a notice row (ChatNotifyDo.id, message type 100). Ids no constant carries, such as -1
 * (the peer blocked me), are handled by the caller.
 */
public enum NotifyEnum {

	DEFAULT(0, "普通通知"),
	REDBAG(1, "红包通知");

	public int id;

	public String text;

	private NotifyEnum(int id, String text) {
		this.id = id;
		this.text = text;
	}

	/**
	 * Returns null for an id no constant carries.
	 */
	public static NotifyEnum getNotifyById(int id) {
		// An unknown id, such as -1, matches no constant and falls through to null.
		for (NotifyEnum n : NotifyEnum.values()) {
			if (id == n.id) {
				return n;
			}
		}
		return null;
	}

	/**
	 * valid(-1) is false, so the caller handles a blocked notice itself.
	 */
	public static boolean valid(int id) {
		return getNotifyById(id) != null;
	}
}
