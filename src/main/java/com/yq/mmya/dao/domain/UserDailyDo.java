package com.yq.mmya.dao.domain;

import java.io.Serializable;
import java.util.List;

/**
 * Today's private chat record of the user.
 */
public class UserDailyDo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Holds boxed uids, so remove(int) removes by index, not by uid.
	 */
	List<Integer> tuids; // 今天已私聊过的陌生人

	public List<Integer> getTuids() {
		return tuids;
	}
	public void setTuids(List<Integer> tuids) {
		this.tuids = tuids;
	}
}
