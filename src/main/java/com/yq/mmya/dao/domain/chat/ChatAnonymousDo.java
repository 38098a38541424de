/*
 * Serializable message row for the anonymous chat with the same fields and accessor names as
 * ChatDo, except that it implements Serializable directly rather than extending Entity.
 */
package com.yq.mmya.dao.domain.chat;

import java.io.Serializable;

/**
 * A message of the anonymous chat (ChatAnonymousDao); same fields as ChatDo (Protocol converts both ways).
 */
public class ChatAnonymousDo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * _id is a boxed Long so an unstored message can carry null, whereas uid is a primitive and
	 * reads 0 when unset.
	 */
	Long _id;
	int uid;
	/**
	 * fuid and type are boxed Integers that may be null, unlike the primitive fsex.
	 */
	Integer fuid;
	int fsex;
	Integer type;
	String content;
	long ctime;
	/**
	 * The three flags use get-style accessors (getRead rather than isRead), the same names ChatDo
	 * uses, so field-for-field copying between the two classes lines up.
	 */
	boolean read;
	boolean receive;
	boolean state;

	public Long get_id() {
		return _id;
	}
	public void set_id(Long _id) {
		this._id = _id;
	}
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
	public int getFsex() {
		return fsex;
	}
	public void setFsex(int fsex) {
		this.fsex = fsex;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	public boolean getRead() {
		return read;
	}
	public void setRead(boolean read) {
		this.read = read;
	}
	public boolean getReceive() {
		return receive;
	}
	public void setReceive(boolean receive) {
		this.receive = receive;
	}
	public boolean getState() {
		return state;
	}
	public void setState(boolean state) {
		this.state = state;
	}
}
