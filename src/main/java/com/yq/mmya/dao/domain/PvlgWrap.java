package com.yq.mmya.dao.domain;

import com.yq.mmya.dao.domain.user.UserDo;
import java.io.Serializable;

/**
 * The /user/pvlg reply shown in the level privilege dialog.
 */
public class PvlgWrap implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * pvlgs counts the privileges of this user's current level.
	 */
	UserDo user;
	int pvlgs; // 当前等级的特权数

	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
	public int getPvlgs() {
		return pvlgs;
	}
	public void setPvlgs(int pvlgs) {
		this.pvlgs = pvlgs;
	}
}
