/*
 * Serializable holder for one album photo: its id, the owner's uid, the photo URL and the two int
 * fields w and h, each reached through a plain getter and setter with no checks or conversion.
 */
package com.yq.mmya.dao.domain.user;

import java.io.Serializable;

/**
 * A photo of a user's album.
 */
public class UserPhotoDo implements Serializable {

	private static final long serialVersionUID = 1L;
	int id;
	int uid;	// owner
	String photo;	// url
	int w;
	int h;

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
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public int getW() {
		return w;
	}
	public void setW(int w) {
		this.w = w;
	}
	public int getH() {
		return h;
	}
	public void setH(int h) {
		this.h = h;
	}
}
