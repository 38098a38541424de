package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * The user's radio limits (SellWrap.rlimit), copied to F.Radio_TEXT_LENGTH and F.Radio_AT_NUM.
 */
public class RadioLimitDo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * For example count 50 allows 50 characters of radio text. Both limits read 0 if not set.
	 */
	int count; // 广播文字长度上限
	int num; // 可@的人数上限

	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
}
