/*
 * Holds one application to join a family as a serializable bean whose fields are read and written
 * only through plain accessors, with no checks on any value.
 */
package com.yq.mmya.dao.domain.family;

import java.io.Serializable;

/**
 * A request to join a family.
 */
public class FamilyApplyDo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * id identifies the application itself, while familyid names the family applied to and uid the
	 * applicant.
	 */
	int id;
	int familyid;
	int uid;
	String reason;
	byte state;	// FamilyApplyState
	long ctime;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getFamilyid() {
		return familyid;
	}
	public void setFamilyid(int familyid) {
		this.familyid = familyid;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getReason() {
		return reason;
	}
	public void setReason(String reason) {
		this.reason = reason;
	}
	public byte getState() {
		return state;
	}
	public void setState(byte state) {
		this.state = state;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
