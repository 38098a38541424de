package com.yq.mmya.dao.domain;

import com.yq.mmya.dao.domain.user.UserDo;
import java.io.Serializable;

/**
 * One row of the dark room list (/sns/blackhouse): the punished user and when the entry was made;
 * ctime is the paging cursor of the next request.
 */
public class BlackWrap implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * If the reply leaves user out, it stays null, so check it before reading.
	 */
	UserDo user;
	long ctime; // 进入小黑屋的时间，分页游标

	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
