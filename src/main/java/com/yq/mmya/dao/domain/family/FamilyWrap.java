/*
 * Serializable view of one family. It combines the family record, the owner's user record, a
 * membership record held as me, a list of wrapped members, plus position, persons and week
 * experience. Nothing here computes values. setMembers stores the given list reference as it is,
 * so later changes to that list show through getMembers.
 */
package com.yq.mmya.dao.domain.family;

import com.yq.mmya.dao.domain.user.UserDo;

import java.io.Serializable;
import java.util.List;

public class FamilyWrap implements Serializable {
	private static final long serialVersionUID = 1L;

	FamilyDo family;
	UserDo owner;
	FamilyfuserDo me;
	List<FamilyUserWrap> members;
	int position;
	int persons;

	/**
	 * 本周家族经验以及贡献经验
	 */
	long weekExp;

	public FamilyDo getFamily() {
		return family;
	}

	public void setFamily(FamilyDo family) {
		this.family = family;
	}

	public UserDo getOwner() {
		return owner;
	}

	public void setOwner(UserDo owner) {
		this.owner = owner;
	}

	public FamilyfuserDo getMe() {
		return me;
	}

	public void setMe(FamilyfuserDo me) {
		this.me = me;
	}

	public List<FamilyUserWrap> getMembers() {
		return members;
	}

	public void setMembers(List<FamilyUserWrap> members) {
		this.members = members;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPersons() {
		return persons;
	}

	public void setPersons(int persons) {
		this.persons = persons;
	}

	public long getWeekExp() {
		return weekExp;
	}

	public void setWeekExp(long weekExp) {
		this.weekExp = weekExp;
	}
}
