package com.yq.mmya.dao.domain.chat;

import java.io.Serializable;

/**
 * Content of a feed notice message (type 102): a comment or like on a feed message.
 */
public class ChatMessageDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int mid;	// feed message id
	/**
	 * Compare with 0 to tell whether the notice refers to a comment.
	 */
	int cid;	// comment id, 0 when none
	int likes;
	String nick;
	String face;
	String content;
	/**
	 * A JSON string nested inside the message content, so it is parsed a second time.
	 */
	String dynamic;	// JSON of the feed's MessageContentDo

	public int getMid() {
		return mid;
	}
	public void setMid(int mid) {
		this.mid = mid;
	}
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public int getLikes() {
		return likes;
	}
	public void setLikes(int likes) {
		this.likes = likes;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getDynamic() {
		return dynamic;
	}
	public void setDynamic(String dynamic) {
		this.dynamic = dynamic;
	}
}
