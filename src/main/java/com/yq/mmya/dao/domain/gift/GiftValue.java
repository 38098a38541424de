package com.yq.mmya.dao.domain.gift;

import java.io.Serializable;

/**
 * Gift value above which a gift may be sent hidden (SellWrap.gfvalue).
 */
public class GiftValue implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Both coins are primitives, so an unset threshold reads as 0.
	 */
	long gold;
	long silver;

	public long getGold() {
		return gold;
	}
	public void setGold(long gold) {
		this.gold = gold;
	}
	public long getSilver() {
		return silver;
	}
	public void setSilver(long silver) {
		this.silver = silver;
	}
}
