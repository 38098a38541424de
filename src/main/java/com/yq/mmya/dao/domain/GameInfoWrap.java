package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * Profile game statistics (UserV2Wrap.ginfo): morra results, game earnings and the gift and feed
 * counts shown on the profile.
 */
public class GameInfoWrap implements Serializable {
	private static final long serialVersionUID = 1L;
	int suc; // 警匪斗胜场
	int peer; // 平局
	int fail; // 负场
	/**
	 * total is carried as sent; nothing in this class checks that it equals suc + peer + fail.
	 */
	int total; // 总场数
	/**
	 * Signed: for example -500 is a net loss of 500 silver, and 300 is a gain.
	 */
	long earn; // 游戏盈亏（银币）
	int gifts; // 收到礼物数
	int msgs; // 动态数
	String remark; // 守护说明

	public int getSuc() {
		return suc;
	}
	public void setSuc(int suc) {
		this.suc = suc;
	}
	public int getPeer() {
		return peer;
	}
	public void setPeer(int peer) {
		this.peer = peer;
	}
	public int getFail() {
		return fail;
	}
	public void setFail(int fail) {
		this.fail = fail;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public long getEarn() {
		return earn;
	}
	public void setEarn(long earn) {
		this.earn = earn;
	}
	public int getGifts() {
		return gifts;
	}
	public void setGifts(int gifts) {
		this.gifts = gifts;
	}
	public int getMsgs() {
		return msgs;
	}
	public void setMsgs(int msgs) {
		this.msgs = msgs;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
