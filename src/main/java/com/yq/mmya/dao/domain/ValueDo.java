package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * Rank values of a user (UserWrap.value), read according to the rank list shown.
 */
public class ValueDo implements Serializable {
	private static final long serialVersionUID = 1L;
	String reward; // 榜单奖励说明
	long access; // 魅力（总）
	long charm; // 周期魅力
	long exp; // 周期财富
	/**
	 * Signed, so it goes negative when the period ended in a loss.
	 */
	long earn; // 周期盈亏

	public String getReward() {
		return reward;
	}
	public void setReward(String reward) {
		this.reward = reward;
	}
	public long getAccess() {
		return access;
	}
	public void setAccess(long access) {
		this.access = access;
	}
	public long getCharm() {
		return charm;
	}
	public void setCharm(long charm) {
		this.charm = charm;
	}
	public long getExp() {
		return exp;
	}
	public void setExp(long exp) {
		this.exp = exp;
	}
	public long getEarn() {
		return earn;
	}
	public void setEarn(long earn) {
		this.earn = earn;
	}
}
