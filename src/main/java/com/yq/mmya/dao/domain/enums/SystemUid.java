package com.yq.mmya.dao.domain.enums;

/**
 * Uids of the system conversations (ChatDo.fuid). All lie below F.MAX_SYS_UID.
 */
public enum SystemUid {

	/**
	 * Uids run 1 to 6; any added uid must also stay below F.MAX_SYS_UID.
	 */
	DEFAULT(1, "系统消息"),
	LOOK_ME(2, "谁看过我"),
	MESSAGE(3, "动态消息"),
	RADIO(4, "电台消息"),
	FAMILY(5, "家族消息"),
	GROUP(6, "讨论组消息");

	public int uid;
	public String text;

	private SystemUid(int uid, String text) {
		this.uid = uid;
		this.text = text;
	}

	/**
	 * Returns null for a uid no constant carries.
	 */
	public static SystemUid getType(int uid) {
		for (SystemUid e : SystemUid.values()) {
			if (uid == e.uid) {
				return e;
			}
		}
		return null;
	}

	public static boolean valid(int uid) {
		return getType(uid) != null;
	}
}
