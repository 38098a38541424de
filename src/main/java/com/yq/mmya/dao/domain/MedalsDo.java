package com.yq.mmya.dao.domain;

import com.yq.mmya.dao.domain.user.UserMedalDo;
import java.io.Serializable;
import java.util.List;

/**
 * Carries a profile's medal list to MedalActivity in a Bundle (key "medal").
 */
public class MedalsDo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * getMedals returns the stored list itself, not a copy.
	 */
	List<UserMedalDo> medals;

	public List<UserMedalDo> getMedals() {
		return medals;
	}
	public void setMedals(List<UserMedalDo> medals) {
		this.medals = medals;
	}
}
