package com.yq.mmya.dao.domain.anonymous;

import java.io.Serializable;

/**
 * Whether a like was given to a user of the anonymous chat.
 */
public class AnonyLike implements Serializable {

	private static final long serialVersionUID = 1L;
	int uid;
	/**
	 * Reads false when the reply omits it, so a missing field counts as not liked.
	 */
	boolean like;

	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public boolean isLike() {
		return like;
	}
	public void setLike(boolean like) {
		this.like = like;
	}
}
