package com.yq.mmya.dao.domain.enums;

/**
 * Payment method chosen on the recharge screen; type is the payType code sent to /pay/order/new.
 */
public enum PayType {

	ALIPAY(1, "支付宝"),
	WECHAT(2, "微信"),
	DEBIT(3, "储蓄卡"),
	CREDIT(4, "信用卡"),
	NONBANK(5, "充值卡");

	public int type;
	public String text;

	private PayType(int type, String text) {
		this.type = type;
		this.text = text;
	}

	/**
	 * Returns null for a type no constant carries.
	 */
	public static PayType getType(int type) {
		// Codes run 1 to 5; 0 or any other value gives null, so handle null.
		for (PayType e : PayType.values()) {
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
