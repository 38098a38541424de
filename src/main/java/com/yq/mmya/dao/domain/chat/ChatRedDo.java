package com.yq.mmya.dao.domain.chat;

import java.io.Serializable;

/**
 * Content of a red bag message (type 88).
 */
public class ChatRedDo implements Serializable {

	/**
	 * Fixed at 1L; changing it makes previously serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	int rid;	// red bag id
	/**
	 * Null until set; nothing here defaults it to an empty string.
	 */
	String content;

	public int getRid() {
		return rid;
	}
	public void setRid(int rid) {
		this.rid = rid;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
