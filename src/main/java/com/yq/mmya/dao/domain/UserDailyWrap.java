package com.yq.mmya.dao.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The /user/daily reply: today's chats and the quota per level range.
 */
public class UserDailyWrap implements Serializable {
	private static final long serialVersionUID = 1L;
	UserDailyDo daily;
	/**
	 * Today's quota comes from the entry whose min..max range holds the user's level.
	 */
	List<TalkLimitDo> tls;

	public UserDailyDo getDaily() {
		return daily;
	}
	public void setDaily(UserDailyDo daily) {
		this.daily = daily;
	}
	public List<TalkLimitDo> getTls() {
		return tls;
	}
	public void setTls(List<TalkLimitDo> tls) {
		this.tls = tls;
	}
}
