package com.yq.mmya.dao.domain.enums;

/**
 * Level privileges checked with /user/auth (PrivilegeTask: type, ext) before the action they guard.
 */
public enum PrivilegeLimiteEnum {

	/**
	 * Types start at 1, so 0 never maps to a privilege.
	 */
	RADIO(1, "发广播"),
	RADIO_DANMU(2, "弹幕广播"),
	RADIO_TOP(3, "置顶广播"),
	RADIO_SUPER(4, "特权广播"),
	RADIO_AT(5, "广播@人数"), // ext = 要@的人数
	RADIO_LENGTH(6, "广播字数"), // ext = 要发的字数
	ATTEN(7, "关注"),
	Group_CREATE(8, "创建讨论组");

	public int type;
	public String text;

	private PrivilegeLimiteEnum(int type, String text) {
		this.type = type;
		this.text = text;
	}

	/**
	 * Returns null for a type no constant carries.
	 */
	public static PrivilegeLimiteEnum getType(int type) {
		// Returns the first match; types must stay unique or later constants become unreachable.
		for (PrivilegeLimiteEnum e : PrivilegeLimiteEnum.values()) {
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
