/*
 * A serializable record of one share taken from a red bag. It holds the taker's tuid, nick and
 * face, separate long gold and silver amounts, and a long ctime.
 */
package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * One share taken from a red bag: who took it, how much and when.
 */
public class RedRecordDo implements Serializable {
	private static final long serialVersionUID = 1L;
	int tuid; // 领取者
	String nick;
	String face;
	/**
	 * gold and silver are independent fields; nothing here stops both being non-zero or both zero.
	 */
	long gold;
	long silver;
	long ctime;

	public int getTuid() {
		return tuid;
	}
	public void setTuid(int tuid) {
		this.tuid = tuid;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getFace() {
		return face;
	}
	public void setFace(String face) {
		this.face = face;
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
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
