package com.yq.mmya.dao.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The /web/getAdverts reply: the banner list and the time it was last changed.
 */
public class AdvertWrap implements Serializable {
	private static final long serialVersionUID = 1L;
	long ctime; // 横幅版本时间，与 SpKey.Banner_time 比较
	/**
	 * getAdverts returns this list itself, not a copy, in reply order.
	 */
	List<AdvertDo> adverts;

	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	public List<AdvertDo> getAdverts() {
		return adverts;
	}
	public void setAdverts(List<AdvertDo> adverts) {
		this.adverts = adverts;
	}
}
