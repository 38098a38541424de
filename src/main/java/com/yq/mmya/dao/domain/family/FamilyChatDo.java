/*
 * Holds one family chat message as a serializable bean; TransFamilySo pairs it with its sender's
 * UserDo, and content stays an unparsed JSON string here.
 */
package com.yq.mmya.dao.domain.family;

import java.io.Serializable;

/**
 * A family chat message; content is JSON as in ChatDo.
 */
public class FamilyChatDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int familyid;
	int uid;
	/**
	 * type is a plain int with no enum bound here, so any value the server sends is kept as is.
	 */
	int type;
	String content;
	long ctime;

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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
