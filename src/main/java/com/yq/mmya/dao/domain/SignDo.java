/*
 * Serializable bean holding the gold, silver and experience reward for one day of a login streak,
 * so a list of these forms the whole streak table.
 */
package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * Sign-in reward of one streak day (SellWrap.signs).
 */
public class SignDo implements Serializable {
	private static final long serialVersionUID = 1L;
	int day; // 连续登录第几天 1..7
	/**
	 * Setters store any value as given, and nothing here checks that amounts are non-negative or
	 * that day stays in its range.
	 */
	long gold;
	long silver;
	long exp;

	public int getDay() {
		return day;
	}
	public void setDay(int day) {
		this.day = day;
	}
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
	public long getExp() {
		return exp;
	}
	public void setExp(long exp) {
		this.exp = exp;
	}
}
