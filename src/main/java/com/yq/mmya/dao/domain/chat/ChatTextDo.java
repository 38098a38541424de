/*
 * Serializable payload of a plain text message: the text plus an int bubble number that reads 0
 * when unset.
 */
package com.yq.mmya.dao.domain.chat;

import java.io.Serializable;

/**
 * Content of a text message (type 1).
 */
public class ChatTextDo implements Serializable {

	private static final long serialVersionUID = 1L;
	String content;
	int bubble;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getBubble() {
		return bubble;
	}
	public void setBubble(int bubble) {
		this.bubble = bubble;
	}
}
