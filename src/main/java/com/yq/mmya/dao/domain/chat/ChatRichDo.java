/*
 * Serializable payload of a rich text message: marked-up text, an optional picture URL, its
 * downloaded copy and a bubble number.
 */
package com.yq.mmya.dao.domain.chat;

import java.io.Serializable;

/**
 * Content of a rich text message (type 4): marked-up text with an optional picture.
 */
public class ChatRichDo implements Serializable {

	private static final long serialVersionUID = 1L;
	String content;
	/**
	 * picUrl and localUrl may both stay null when there is no picture; localUrl matches the
	 * downloaded-copy field of ChatPhotoDo and ChatVoiceDo.
	 */
	String picUrl;
	String localUrl;
	int bubble;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getLocalUrl() {
		return localUrl;
	}
	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}
	public int getBubble() {
		return bubble;
	}
	public void setBubble(int bubble) {
		this.bubble = bubble;
	}
}
