/*
 * Describes one discussion group as a serializable bean with plain accessors and no checks;
 * GroupWrap nests it in the /group/info reply.
 */
package com.yq.mmya.dao.domain.group;

import java.io.Serializable;

/**
 * A discussion group.
 */
public class GroupDo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * id identifies the group itself; members are not held here, only the creator's uid.
	 */
	int id;
	int uid;	// creator
	String gnick;
	String gface;
	String introduce;
	long ctime;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUid() {
		return uid;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public String getGnick() {
		return gnick;
	}
	public void setGnick(String gnick) {
		this.gnick = gnick;
	}
	public String getGface() {
		return gface;
	}
	public void setGface(String gface) {
		this.gface = gface;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
