/*
 * Serializable record of how user fuid stands toward user tuid: a remark plus three boolean
 * relation flags, each stored next to its own long time field. It holds no logic, and every field
 * starts at Java's default (0, false or null) until a setter runs.
 */
package com.yq.mmya.dao.domain.user;

import java.io.Serializable;

public class RelationLinkDo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Plain int ids; nothing here checks that they are set or that fuid and tuid differ.
	 */
	int fuid;
	int tuid;
	String remark;
	boolean follow; //是否已经关注对方
	/**
	 * Each flag and its time field have separate setters, so a caller that changes one must change
	 * the other too or they will disagree.
	 */
	long futime;
	boolean followed;
	long fedutime;
	boolean black; //是否已经关拉黑对方
	long butime;
	boolean blacked; //是否被撞拉黑到黑名单中
	long bedutime;
	
	public int getFuid() {
		return fuid;
	}
	public void setFuid(int fuid) {
		this.fuid = fuid;
	}
	public int getTuid() {
		return tuid;
	}
	public void setTuid(int tuid) {
		this.tuid = tuid;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public boolean isFollow() {
		return follow;
	}
	public void setFollow(boolean follow) {
		this.follow = follow;
	}
	public long getFutime() {
		return futime;
	}
	public void setFutime(long futime) {
		this.futime = futime;
	}
	public boolean isFollowed() {
		return followed;
	}
	public void setFollowed(boolean followed) {
		this.followed = followed;
	}
	public long getFedutime() {
		return fedutime;
	}
	public void setFedutime(long fedutime) {
		this.fedutime = fedutime;
	}
	public boolean isBlack() {
		return black;
	}
	public void setBlack(boolean black) {
		this.black = black;
	}
	public long getButime() {
		return butime;
	}
	public void setButime(long butime) {
		this.butime = butime;
	}
	public boolean isBlacked() {
		return blacked;
	}
	public void setBlacked(boolean blacked) {
		this.blacked = blacked;
	}
	public long getBedutime() {
		return bedutime;
	}
	public void setBedutime(long bedutime) {
		this.bedutime = bedutime;
	}
	
	
}
