/*
 * Stores one discussion group message as a row handled by GroupChatDao, extending Entity and
 * adding flags for reading, receipt and state.
 */
package com.yq.mmya.dao.domain.group;

import com.yq.mmya.dao.domain.Entity;

/**
 * A discussion group message as stored by GroupChatDao; content is JSON as in ChatDo.
 */
public class GroupChatDo extends Entity {

	private static final long serialVersionUID = 1L;
	/**
	 * _id, uid and type are boxed and may be null, while gid and ctime are primitives that default
	 * to 0.
	 */
	Long _id;
	int gid;
	Integer uid;	// sender
	Integer type;
	String content;
	long ctime;
	boolean read;
	boolean receive;
	boolean state;

	public Long get_id() {
		return _id;
	}
	public void set_id(Long _id) {
		this._id = _id;
	}
	public int getGid() {
		return gid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public Integer getUid() {
		return uid;
	}
	public void setUid(Integer uid) {
		this.uid = uid;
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
	/**
	 * The boolean accessors are named get rather than is, so bean-based mappers derive the
	 * property names read, receive and state from them; renaming them changes those names.
	 */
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
