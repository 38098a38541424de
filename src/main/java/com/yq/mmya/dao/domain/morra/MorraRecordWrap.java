/*
 * Pairs one MorraRecordDo with one UserDo in a Serializable holder; both stay null until their
 * setters are called.
 */
package com.yq.mmya.dao.domain.morra;

import com.yq.mmya.dao.domain.user.UserDo;

import java.io.Serializable;

public class MorraRecordWrap implements Serializable{
	private static final long serialVersionUID = 1L;
	MorraRecordDo record;
	UserDo user ;
	public MorraRecordDo getRecord() {
		return record;
	}
	public void setRecord(MorraRecordDo record) {
		this.record = record;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
}
