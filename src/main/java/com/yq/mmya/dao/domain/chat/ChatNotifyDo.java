package com.yq.mmya.dao.domain.chat;

import java.io.Serializable;

/**
 * Content of a system notice message (NotifyEnum id; -1 = blacklisted).
 */
public class ChatNotifyDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int id;
	/**
	 * Null when the JSON omits it; id then reads 0, not -1.
	 */
	String content;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
