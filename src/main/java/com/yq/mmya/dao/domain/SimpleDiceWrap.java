package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * Summary of the running 鱼虾蟹 round on the game tab (/game/dice/info/simple).
 */
public class SimpleDiceWrap implements Serializable {
	private static final long serialVersionUID = 1L;
	int rid; // 期号
	/**
	 * Example: restime 25000 leaves 15 seconds of betting before the 10-second draw begins.
	 */
	long restime; // 本期剩余毫秒，最后10秒为开奖
	long silver; // 本期总下注银币

	public int getRid() {
		return rid;
	}
	public void setRid(int rid) {
		this.rid = rid;
	}
	public long getRestime() {
		return restime;
	}
	public void setRestime(long restime) {
		this.restime = restime;
	}
	public long getSilver() {
		return silver;
	}
	public void setSilver(long silver) {
		this.silver = silver;
	}
}
