/*
 * Holds the logged-in user's gold, silver and point balances as three longs that read 0 when
 * absent, apart from the same fields on UserDo.
 */
package com.yq.mmya.dao.domain.user;

import java.io.Serializable;

/**
 * Wealth of the logged-in user (/user/wealth, UserWrap.balance).
 */
public class UserBalanceDo implements Serializable {

	private static final long serialVersionUID = 1L;
	long gold;
	long silver;
	long point;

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
	public long getPoint() {
		return point;
	}
	public void setPoint(long point) {
		this.point = point;
	}
}
