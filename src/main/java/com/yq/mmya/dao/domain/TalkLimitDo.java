package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * Daily stranger chat quota for the levels min..max (UserDailyWrap.tls).
 */
public class TalkLimitDo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Example: min 1, max 5 and num 10 let users of levels 1 to 5 chat with 10 strangers a day.
	 */
	int min; // 等级下限（含）
	int max; // 等级上限（含）
	int num; // 每天可私聊的陌生人数

	public int getMin() {
		return min;
	}
	public void setMin(int min) {
		this.min = min;
	}
	public int getMax() {
		return max;
	}
	public void setMax(int max) {
		this.max = max;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
}
