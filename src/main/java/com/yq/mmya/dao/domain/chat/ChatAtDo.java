/*
 * Serializable payload of an @-mention message, pairing an int user id with the text; an unset uid
 * reads as 0.
 */
package com.yq.mmya.dao.domain.chat;

import java.io.Serializable;

/**
 * Content of an @-mention message (type 7).
 */
public class ChatAtDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int uid;
	String content;

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
