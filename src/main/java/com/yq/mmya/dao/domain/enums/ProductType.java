package com.yq.mmya.dao.domain.enums;

/**
 * Kind of a point mall product (ProductDo.type); picks the exchange screen.
 */
public enum ProductType {

	COIN(1, "金币"),
	SILVER(2, "银币"),
	CARD(3, "京东礼品卡"),
	MOBILE(4, "手机充值卡"),
	MSKU(5, "实物商品");

	public int type;
	public String text;

	private ProductType(int type, String text) {
		this.type = type;
		this.text = text;
	}

	/**
	 * Returns null for a type no constant carries.
	 */
	public static ProductType getType(int type) {
		// 0 and anything above 5 give null, so callers must handle an unknown ProductDo.type.
		for (ProductType e : ProductType.values()) {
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
