/*
 * A plain Serializable holder for one comment. It keeps the author's uid, nick and face, the
 * replied-to tuid and tnick, the text and a long ctime. There is no logic, so every String field
 * stays null until its setter runs.
 */
package com.yq.mmya.dao.domain;

import java.io.Serializable;

/**
 * One comment on a feed message (MessageWrap.comment): author, the user replied to and the text.
 */
public class CommentDo implements Serializable {
	/**
	 * Fixed at 1, so instances saved with Java serialization still load after a field is added.
	 * Changing a field's type still makes loading fail.
	 */
	private static final long serialVersionUID = 1L;
	int uid;
	String nick;
	String face;
	/**
	 * Nothing here ties tuid to tnick, so callers must set both together.
	 */
	int tuid; // 被回复的用户，0 为直接评论
	String tnick; // 被回复者昵称，空则不是回复
	String content;
	long ctime;

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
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
	public int getTuid() {
		return tuid;
	}
	public void setTuid(int tuid) {
		this.tuid = tuid;
	}
	public String getTnick() {
		return tnick;
	}
	public void setTnick(String tnick) {
		this.tnick = tnick;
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
}
