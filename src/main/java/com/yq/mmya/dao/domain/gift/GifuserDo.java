/*
 * Records one gift or prop exchange as a serializable bean, carrying the item's name and image
 * beside its id, the count and the time.
 */
package com.yq.mmya.dao.domain.gift;

import java.io.Serializable;

/**
 * A gift or prop a user gave or received.
 */
public class GifuserDo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * gid is read against type: the same number names a gift when type is 0 and a prop when type
	 * is 1.
	 */
	int gid;	// gift or prop id
	int type;	// 0 gift, 1 prop
	long ctime;
	String name;
	String imageurl;
	int count;

	public int getGid() {
		return gid;
	}
	public void setGid(int gid) {
		this.gid = gid;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
}
