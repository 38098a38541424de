/*
 * Serializable bundle holding a UserDo together with that user's family membership record and
 * application record. Each of the three stays null until its setter is called.
 */
package com.yq.mmya.dao.domain.family;

import com.yq.mmya.dao.domain.user.UserDo;

import java.io.Serializable;

public class FamilyUserWrap implements Serializable {
	private static final long serialVersionUID = 1L;

	FamilyfuserDo member;
	FamilyApplyDo applier;
	UserDo user;
	public FamilyfuserDo getMember() {
		return member;
	}
	public void setMember(FamilyfuserDo member) {
		this.member = member;
	}
	public FamilyApplyDo getApplier() {
		return applier;
	}
	public void setApplier(FamilyApplyDo applier) {
		this.applier = applier;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}

}
