package com.yq.mmya.dao.domain.user;

import java.io.Serializable;

/**
 * A medal a user holds (UserV2Wrap.medals), shown as an image in the profile medal grids.
 */
public class UserMedalDo implements Serializable {

	/**
	 * Keep at 1L, since changing it makes Java reject copies serialized before.
	 */
	private static final long serialVersionUID = 1L;
	int id;
	String name;
	String imageurl;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
}
