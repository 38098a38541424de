package com.yq.mmya.dao.domain.chat;

import java.io.Serializable;

/**
 * One conversation of the message list: the newest message of a private chat (gid null)
 * or of a group (gid set), with the number of unread messages.
 */
public class ChatFo implements Serializable {

	private static final long serialVersionUID = 1L;
	int uid;
	Integer fuid;
	/**
	 * Check gid first: null marks a private chat keyed by fuid, and a set value marks a group.
	 */
	Integer gid;
	int type;
	String fnick;
	String fface;
	int fsex;
	/**
	 * Boxed, so it has three states: true, false, or null when the reply lacks it.
	 */
	Boolean sfz;
	long ctime;
	/**
	 * 0 once every message in the conversation has been read.
	 */
	int news;	// unread count

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public Integer getFuid() {
		return fuid;
	}
	public void setFuid(Integer fuid) {
		this.fuid = fuid;
	}
	public Integer getGid() {
		return gid;
	}
	public void setGid(Integer gid) {
		this.gid = gid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getFnick() {
		return fnick;
	}
	public void setFnick(String fnick) {
		this.fnick = fnick;
	}
	public String getFface() {
		return fface;
	}
	public void setFface(String fface) {
		this.fface = fface;
	}
	public int getFsex() {
		return fsex;
	}
	public void setFsex(int fsex) {
		this.fsex = fsex;
	}
	public Boolean getSfz() {
		return sfz;
	}
	public void setSfz(Boolean sfz) {
		this.sfz = sfz;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	public int getNews() {
		return news;
	}
	public void setNews(int news) {
		this.news = news;
	}
}
